package com.elritia.cloud.beijing.model;

/**
 * A banner entry: title, app poster and what a tap opens. resType "link" opens appLink; other
 * types open the resource pubId ("collection" entries are told apart by collectionType, 1 = book).
 */
public class BannerModel {

    private String title;
    private String appPoster;
    private String resType;
    private int pubId;
    private int collectionType;
    private String appLink;

    public String getTitle() {
        return title;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public String getResType() {
        return resType;
    }

    public int getPubId() {
        return pubId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getAppLink() {
        return appLink;
    }
}
