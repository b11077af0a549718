package com.elritia.cloud.beijing.model;

/**
 * The signed-in user as stored under the "USER_INFO" preference (the JSON of the login/user info
 * response data, or the one built from the Jingtong login page). Gson reads it back in
 * BaseActivity.getUserInfo, so the field names are the server's keys.
 */
public class UserEntity {

    private int id;
    private String username;
    private String realname;
    private String nickname;
    private String mobile;
    private String orgName;
    private String isCertification;  // "0" pending, "1" certified, "9" failed
    private String header;  // avatar url
    private String createTime;  // yyyy-MM-dd HH:mm:ss
    private String gender;  // DIC_SEX_1 / DIC_SEX_2
    private String cardNo;
    private String birth;
    private String token;
    private int isOrgan;  // 1 organisation account
    private int userType;
    private int position;  // 1 staff, 2 supervisor
    private Integer venueId;  // venue the user checks tickets for, null when none
    private String department;
    private int admin;  // 1 OA administrator
    private int goOA;  // 1 may open OA

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getIsCertification() {
        return isCertification;
    }

    public void setIsCertification(String isCertification) {
        this.isCertification = isCertification;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsOrgan() {
        return isOrgan;
    }

    public int getUserType() {
        return userType;
    }

    public int getPosition() {
        return position;
    }

    public Integer getVenueId() {
        return venueId;
    }

    public String getDepartment() {
        return department;
    }

    public int getAdmin() {
        return admin;
    }

    public int getGoOA() {
        return goOA;
    }
}
