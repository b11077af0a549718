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

    public String getResType() {
        return resType;
    }

    public String getTitle() {
        return title;
    }

    public String getAppPoster() {
        return appPoster;
    }

    /**
     * Comma separated label names.
     */
    public String getLabels() {
        return labels;
    }

    public Res getRes() {
        return res;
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

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getAddress() {
            return address;
        }
    }
}
