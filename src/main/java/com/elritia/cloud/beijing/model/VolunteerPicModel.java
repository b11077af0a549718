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

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public void setAppPoster(String appPoster) {
        this.appPoster = appPoster;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
