/*
 * Holds eight int counters, one per content category, with plain getters and setters. Nothing is
 * totalled, checked or derived. Each counter starts at Java's default of 0, so a count that was
 * never set reads the same as a real zero.
 */
package com.elritia.cloud.beijing.model;

public class CultrueBjModel {

    /**
     * Unlike the -1 defaults in ActivityModel and LiveModel, these start at 0, so 0 can mean
     * either "none" or "not set".
     */
    private int activityCount;
    private int areaVenueCount;
    private int cityVenueCount;
    private int courseCount;
    private int culturalResCount;
    private int liveCount;
    private int theaterCount;
    private int topicCount;

    /**
     * The getters return stored values only. A sum across categories has to be computed by the
     * caller.
     */
    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getAreaVenueCount() {
        return areaVenueCount;
    }

    public void setAreaVenueCount(int areaVenueCount) {
        this.areaVenueCount = areaVenueCount;
    }

    public int getCityVenueCount() {
        return cityVenueCount;
    }

    public void setCityVenueCount(int cityVenueCount) {
        this.cityVenueCount = cityVenueCount;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public int getCulturalResCount() {
        return culturalResCount;
    }

    public void setCulturalResCount(int culturalResCount) {
        this.culturalResCount = culturalResCount;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public int getTheaterCount() {
        return theaterCount;
    }

    public void setTheaterCount(int theaterCount) {
        this.theaterCount = theaterCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
}
