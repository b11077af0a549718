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

    public String getResType() {
        return resType;
    }

    public String getResName() {
        return resName;
    }

    public String getResPosterUrl() {
        return resPosterUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getAccessNum() {
        return accessNum;
    }

    public String getState() {
        return state;
    }
}
