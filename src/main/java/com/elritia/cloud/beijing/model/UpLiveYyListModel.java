/*
 * Read-only holder of one calendar activity: it has no setters or constructor, so only
 * deserialization fills its fields. pubId is the one numeric field and stays 0 when no value
 * arrives.
 */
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

    public String getResType() {
        return resType;
    }

    public String getResName() {
        return resName;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getResPosterUrl() {
        return resPosterUrl;
    }
}
