/*
 * Holds one recommended item as plain mutable properties: a title, a resource type, a poster, an
 * app link, a publication id and a publish time kept as an unparsed string. String fields stay
 * null and the id stays 0 until their setters run.
 */
package com.elritia.cloud.beijing.model;

public class RecommendModel {

    private String appLink;
    private String appPoster;
    private String pubTime;
    private String resType;
    private String title;
    private int pubId;

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public void setAppPoster(String appPoster) {
        this.appPoster = appPoster;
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

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }
}
