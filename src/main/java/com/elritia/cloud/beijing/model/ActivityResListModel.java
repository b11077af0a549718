package com.elritia.cloud.beijing.model;

/**
 * Activity of the home activity tab (res/list). res carries the H5 link of the activity page.
 */
public class ActivityResListModel {

    private int pubId;
    private String resType;
    private String appPoster;
    private ResBean res;

    public int getPubId() {
        return pubId;
    }

    public String getResType() {
        return resType;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public ResBean getRes() {
        return res;
    }
}
