package com.elritia.cloud.beijing.model;

/**
 * Activity or venue of the booking tab (res/list). The booking state and times sit in the nested
 * res object.
 */
public class ActivityYyResListModel {

    private int pubId;
    private String resType;
    private String title;
    private String appPoster;
    private String labels;
    private Res res;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public void setAppPoster(String appPoster) {
        this.appPoster = appPoster;
    }

    /**
     * Comma separated label names.
     */
    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public Res getRes() {
        return res;
    }

    public void setRes(Res res) {
        this.res = res;
    }

    public static class Res {
        /**
         * "1" open for booking, "2" booking, "3" full, "4" ended.
         */
        private String activityState;
        private String beginTime;
        private String endTime;
        private String openTime;
        private String address;

        public String getActivityState() {
            return activityState;
        }

        public void setActivityState(String activityState) {
            this.activityState = activityState;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
