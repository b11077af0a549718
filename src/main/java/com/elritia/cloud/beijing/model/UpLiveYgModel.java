package com.elritia.cloud.beijing.model;

/**
 * Live preview of one day (live/getLiveDataByDay). state is "0" for a coming live, "1" while it
 * is on air, anything else for a replay.
 */
public class UpLiveYgModel {

    private int pubId;
    private String resType;
    private String resName;
    private String resPosterUrl;
    private String beginTime;
    private int accessNum;
    private String state;

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResPosterUrl() {
        return resPosterUrl;
    }

    public void setResPosterUrl(String resPosterUrl) {
        this.resPosterUrl = resPosterUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getAccessNum() {
        return accessNum;
    }

    public void setAccessNum(int accessNum) {
        this.accessNum = accessNum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
