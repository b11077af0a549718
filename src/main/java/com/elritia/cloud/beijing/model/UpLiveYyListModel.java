package com.elritia.cloud.beijing.model;

/**
 * Activity of one day in the booking calendar (res/getActivityDataByDate).
 */
public class UpLiveYyListModel {

    private int pubId;
    private String resType;
    private String resName;
    private String venueName;
    private String pubTime;
    private String resPosterUrl;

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

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getResPosterUrl() {
        return resPosterUrl;
    }

    public void setResPosterUrl(String resPosterUrl) {
        this.resPosterUrl = resPosterUrl;
    }
}
