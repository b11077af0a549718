package com.elritia.cloud.beijing.model;

/**
 * Resource of the home tab lists (res/list): news, live, books, courses, venues, market and
 * volunteer items all come in this shape. The type-specific values sit in the nested res object.
 */
public class UpHzxListModel {

    private int pubId;
    private int pubCatId;
    private String resType;
    private String title;
    private String description;
    private String keywords;
    private String labels;
    private String appPoster;
    private String pubTime;
    private int accessNum;
    private Res res;

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getPubCatId() {
        return pubCatId;
    }

    public void setPubCatId(int pubCatId) {
        this.pubCatId = pubCatId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Comma separated label names, e.g. "免费,亲子".
     */
    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public void setAppPoster(String appPoster) {
        this.appPoster = appPoster;
    }

    /**
     * Publish time as "yyyy-MM-dd HH:mm:ss".
     */
    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public int getAccessNum() {
        return accessNum;
    }

    public void setAccessNum(int accessNum) {
        this.accessNum = accessNum;
    }

    public Res getRes() {
        return res;
    }

    public void setRes(Res res) {
        this.res = res;
    }

    /**
     * Type-specific part of a resource. Only the fields of the resource's own type are filled.
     */
    public static class Res {
        /**
         * "1" for a book collection; read directly by the course list.
         */
        public String collectionType;
        private String beginTime;
        private String liveState;
        private String author;
        private String address;
        private String storeTitle;
        private String storeLogoUrl;
        private String signUserSum;
        private String signUpBegin;
        private String signUpEnd;

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        /**
         * "0" coming, "1" on air, anything else a replay.
         */
        public String getLiveState() {
            return liveState;
        }

        public void setLiveState(String liveState) {
            this.liveState = liveState;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStoreTitle() {
            return storeTitle;
        }

        public void setStoreTitle(String storeTitle) {
            this.storeTitle = storeTitle;
        }

        public String getStoreLogoUrl() {
            return storeLogoUrl;
        }

        public void setStoreLogoUrl(String storeLogoUrl) {
            this.storeLogoUrl = storeLogoUrl;
        }

        public String getSignUserSum() {
            return signUserSum;
        }

        public void setSignUserSum(String signUserSum) {
            this.signUserSum = signUserSum;
        }

        public String getSignUpBegin() {
            return signUpBegin;
        }

        public void setSignUpBegin(String signUpBegin) {
            this.signUpBegin = signUpBegin;
        }

        public String getSignUpEnd() {
            return signUpEnd;
        }

        public void setSignUpEnd(String signUpEnd) {
            this.signUpEnd = signUpEnd;
        }
    }
}
