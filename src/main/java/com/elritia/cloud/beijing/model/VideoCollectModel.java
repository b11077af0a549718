package com.elritia.cloud.beijing.model;

public class VideoCollectModel {

    private int collectNum;
    private int pubId;

    /**
     * isCollect is a String, not a boolean, so compare it against the exact string value.
     */
    private String isCollect;

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
