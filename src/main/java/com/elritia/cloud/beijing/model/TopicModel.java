package com.elritia.cloud.beijing.model;

/**
 * A topic (专题) entry: posters and what a tap opens (resType "link" opens appLink or link,
 * other types open the resource pubId).
 */
public class TopicModel {

    private String poster;
    private String appPoster;
    private String resType;
    private String pubId;
    private String appLink;
    private String link;

    public String getPoster() {
        return poster;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public String getResType() {
        return resType;
    }

    public String getPubId() {
        return pubId;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getLink() {
        return link;
    }
}
