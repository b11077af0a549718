package com.elritia.cloud.beijing.model;

/**
 * Recommended resource of a home column (res/recommend). A "link" item opens appLink, every other
 * type opens by pubId.
 */
public class RecommendUpModel {

    private int pubId;
    private String resType;
    private String title;
    private String appPoster;
    private String appLink;
    private int accessNum;
    private String pubTime;

    public int getPubId() {
        return pubId;
    }

    public String getResType() {
        return resType;
    }

    public String getTitle() {
        return title;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public String getAppLink() {
        return appLink;
    }

    public int getAccessNum() {
        return accessNum;
    }

    public String getPubTime() {
        return pubTime;
    }
}
