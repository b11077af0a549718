/*
 * Holds one notice item, with fields stored as given. pubId is an int and pubTime a raw string.
 * CultureInfoNewMultipleItem carries this model as its row data.
 */
package com.elritia.cloud.beijing.model;

public class NoticeModel {

    private String appLink;

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    private String pubTime;
    /**
     * An int here, while some other models keep pubId as a String.
     */
    private int pubId;
    private String resType;
    private String title;
    /**
     * Only the app poster is kept. This model has no separate poster field.
     */
    private String appPoster;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
