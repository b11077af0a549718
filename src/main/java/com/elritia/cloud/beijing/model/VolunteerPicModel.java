/*
 * Read-only picture entry: it has no setters, so only deserialization fills its four fields, and
 * each getter returns its field unchanged.
 */
package com.elritia.cloud.beijing.model;

/**
 * Picture entry of the volunteer strip (res/recommendByLink).
 */
public class VolunteerPicModel {

    private int pubId;
    private String resType;
    private String appPoster;
    private String appLink;

    public int getPubId() {
        return pubId;
    }

    public String getResType() {
        return resType;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public String getAppLink() {
        return appLink;
    }
}
