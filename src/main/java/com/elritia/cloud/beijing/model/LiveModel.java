/*
 * Holds one live-stream entry as read. labels and liveState start as empty strings, so their
 * getters return "" rather than null until set. accessNum starts at -1. Here collectNum and
 * praiseNum are ints, while ActivityModel keeps the same-named counts as strings.
 */
package com.elritia.cloud.beijing.model;

public class LiveModel {
    /**
     * Defaults to 0, unlike accessNum, so a missing collect count reads as zero.
     */
    private int collectNum;
    /**
     * Starts as "", so callers can split or compare it before any value arrives without a null
     * check, unless a setter passes null.
     */
    private String labels="";
    /**
     * Also starts as "". Its values are plain strings with no constants defined in this class.
     */
    private String liveState="";
    private String poster;
    private int praiseNum;
    private int pubId;
    private String pubTime;
    private String beginTime;
    private String resType;
    private String title;
    /**
     * -1 marks a count that was never set, so 0 stays a real value.
     */
    private int accessNum =-1;
    private String appPoster;
    /**
     * Stored next to poster and appPoster with no rule linking them.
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

    public String getAppPoster() {
        return appPoster;
    }

    public void setAppPoster(String appPoster) {
        this.appPoster = appPoster;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getLiveState() {
        return liveState;
    }

    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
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
