package com.elritia.cloud.beijing.model;

/**
 * One culture-news item of the home index ("news" / "indexNewsList"). A resType of "link" opens
 * appLink; any other type opens the resource by pubId.
 */
public class NewsModel {
    private int pubId;
    private String resType;
    private String title;
    private String pubTime;
    private String appPoster;
    private String appLink;

    public int getPubId() {
        return pubId;
    }

    public String getResType() {
        return resType;
    }

    public String getTitle() {
        return title;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public String getAppLink() {
        return appLink;
    }
}
