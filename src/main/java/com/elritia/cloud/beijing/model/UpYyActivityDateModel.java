package com.elritia.cloud.beijing.model;

/**
 * Activity count for one statDate. The date is kept as the raw string and is not parsed.
 */
public class UpYyActivityDateModel {

    private int activityCount;
    private String statDate;

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public String getStatDate() {
        return statDate;
    }

    public void setStatDate(String statDate) {
        this.statDate = statDate;
    }
}
