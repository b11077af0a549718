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

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }
}
