/*
 * A data holder for one activity entry. It stores fields as read, with no parsing or validation.
 * Times stay as strings. The two counts that are ints start at -1 instead of 0, while collectNum
 * and praiseNum are kept as strings.
 */
package com.elritia.cloud.beijing.model;

public class ActivityModel {

    /**
     * Starts at -1, so a reader can tell a count that was never set apart from a real zero.
     */
    private int accessNum =-1;
    private int pubId;
    private String address;
    /**
     * Stored next to poster as a separate image value. Neither one falls back to the other.
     */
    private String appPoster;
    /**
     * beginTime and endTime are kept as raw strings. Any formatting or comparison is left to
     * callers.
     */
    private String beginTime;
    /**
     * Like accessNum, it defaults to -1 and not 0, so 0 bookable slots is a value that was
     * actually set.
     */
    private int bookableNum=-1;
    /**
     * Held as a String, unlike the int accessNum, so callers must parse it before doing
     * arithmetic.
     */
    private String collectNum;
    private String endTime;
    private String labels;
    private String poster;
    private String praiseNum;
    private String pubTime;
    private String resType;
    private String title;

    /**
     * Set and read through plain accessors, independent of every other field.
     */
    private String appLink;

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public int getAccessNum() {
        return accessNum;
    }

    public void setAccessNum(int accessNum) {
        this.accessNum = accessNum;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public void setAppPoster(String appPoster) {
        this.appPoster = appPoster;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getBookableNum() {
        return bookableNum;
    }

    public void setBookableNum(int bookableNum) {
        this.bookableNum = bookableNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
