package com.elritia.cloud.beijing.model;

/**
 * Summary counts and details for one area venue.
 */
public class WhbjItemModel {
    /**
     * The field and both accessors are spelled acivityCount. A rename has to change all three
     * together, plus anything that maps the property by name.
     */
    private int acivityCount;
    private String address;
    private int areaVenueId;
    private String areaVenueName;
    private String poster;
    /**
     * recommendDict is kept as a plain string, and its format is not interpreted here.
     */
    private String recommendDict;
    private int resAccessNum;
    private int resCount;
    private int venueCount;

    public int getAcivityCount() {
        return acivityCount;
    }

    public void setAcivityCount(int acivityCount) {
        this.acivityCount = acivityCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAreaVenueId() {
        return areaVenueId;
    }

    public void setAreaVenueId(int areaVenueId) {
        this.areaVenueId = areaVenueId;
    }

    public String getAreaVenueName() {
        return areaVenueName;
    }

    public void setAreaVenueName(String areaVenueName) {
        this.areaVenueName = areaVenueName;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getRecommendDict() {
        return recommendDict;
    }

    public void setRecommendDict(String recommendDict) {
        this.recommendDict = recommendDict;
    }

    public int getResAccessNum() {
        return resAccessNum;
    }

    public void setResAccessNum(int resAccessNum) {
        this.resAccessNum = resAccessNum;
    }

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public int getVenueCount() {
        return venueCount;
    }

    public void setVenueCount(int venueCount) {
        this.venueCount = venueCount;
    }
}
