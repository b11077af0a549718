package com.elritia.cloud.beijing.model;

/**
 * Praise count for the item with this pubId. Both are 0 until set.
 */
public class VideoPraiseModel {

    private int praiseNum;
    private int pubId;

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }
}
