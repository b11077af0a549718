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

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public String getResPosterUrl() {
        return resPosterUrl;
    }

    public void setResPosterUrl(String resPosterUrl) {
        this.resPosterUrl = resPosterUrl;
    }

    public String[] getImageList() {
        return imageList;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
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

        public void setRawSourceUrl(String rawSourceUrl) {
            this.rawSourceUrl = rawSourceUrl;
        }

        public String getLowSourceUrl() {
            return lowSourceUrl;
        }

        public void setLowSourceUrl(String lowSourceUrl) {
            this.lowSourceUrl = lowSourceUrl;
        }
    }
}
