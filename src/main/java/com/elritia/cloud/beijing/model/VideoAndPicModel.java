package com.elritia.cloud.beijing.model;

/**
 * Entry of the short video feed (feed/listPage). resType "image" is a picture set (imageList),
 * anything else a video (videoInfo). isPraise / isCollect are 0 when the user has not praised /
 * collected it.
 */
public class VideoAndPicModel {

    private int pubId;
    private String resType;
    private String resName;
    private String resDesc;
    private String resPosterUrl;
    private String[] imageList;
    private VideoInfo videoInfo;
    private int praiseNum;
    private int collectNum;
    private int isPraise;
    private int isCollect;

    public int getPubId() {
        return pubId;
    }

    public String getResType() {
        return resType;
    }

    public String getResName() {
        return resName;
    }

    public String getResDesc() {
        return resDesc;
    }

    public String getResPosterUrl() {
        return resPosterUrl;
    }

    public String[] getImageList() {
        return imageList;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }

    /**
     * Play addresses of a video: the original source and a lower bit-rate copy.
     */
    public static class VideoInfo {
        private String rawSourceUrl;
        private String lowSourceUrl;

        public String getRawSourceUrl() {
            return rawSourceUrl;
        }

        public String getLowSourceUrl() {
            return lowSourceUrl;
        }
    }
}
