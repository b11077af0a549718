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

    public int getPubCatId() {
        return pubCatId;
    }

    public String getResType() {
        return resType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Comma separated label names, e.g. "免费,亲子".
     */
    public String getLabels() {
        return labels;
    }

    public String getAppPoster() {
        return appPoster;
    }

    /**
     * Publish time as "yyyy-MM-dd HH:mm:ss".
     */
    public String getPubTime() {
        return pubTime;
    }

    public int getAccessNum() {
        return accessNum;
    }

    public Res getRes() {
        return res;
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

        /**
         * "0" coming, "1" on air, anything else a replay.
         */
        public String getLiveState() {
            return liveState;
        }

        public String getAuthor() {
            return author;
        }

        public String getAddress() {
            return address;
        }

        public String getStoreTitle() {
            return storeTitle;
        }

        public String getStoreLogoUrl() {
            return storeLogoUrl;
        }

        public String getSignUserSum() {
            return signUserSum;
        }

        public String getSignUpBegin() {
            return signUpBegin;
        }

        public String getSignUpEnd() {
            return signUpEnd;
        }
    }
}
