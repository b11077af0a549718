package com.elritia.cloud.beijing.model;

/**
 * The user profile as stored under the "USER_UP_INFO" preference (the JSON of the user info
 * response data). Gson reads it back in BaseActivity.getUpUserInfo; field names are the server's
 * keys. Here isOrgan and position arrive as strings ("1"/"2"), unlike UserEntity.
 */
public class UserUpEntity {

    private Integer id;
    private String userName;
    private String nickname;
    private String realname;
    private String mobile;
    private String headerUrl;
    private String gender;  // DIC_SEX_1 / DIC_SEX_2
    private String birth;
    private String cardNo;
    private String isCertification;  // "0" pending, "1" certified, "9" failed
    private String isOrgan;  // "1" organisation, "2" venue
    private Integer userType;
    private String position;  // "1" staff, "2" supervisor
    private String positionStr;  // title shown on the profile
    private String department;
    private int oaDepartmentId;  // OA department, 0 when none
    private int isBindWechat;  // 0 not bound
    private int pwdStatus;  // 0 password set, 1 not set

    public Integer getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getBirth() {
        return birth;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getIsCertification() {
        return isCertification;
    }

    public String getIsOrgan() {
        return isOrgan;
    }

    public Integer getUserType() {
        return userType;
    }

    public String getPosition() {
        return position;
    }

    public String getPositionStr() {
        return positionStr;
    }

    public String getDepartment() {
        return department;
    }

    public int getOaDepartmentId() {
        return oaDepartmentId;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }
}
