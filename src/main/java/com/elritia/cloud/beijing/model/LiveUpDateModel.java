package com.elritia.cloud.beijing.model;

/**
 * One day of the week strip. allDate is the full date (yyyy-MM-dd) sent to the server, date the
 * short form shown (MM.dd) and week the weekday label (周一 ... 周日).
 */
public class LiveUpDateModel {

    private String allDate;
    private String date;
    private String week;

    public String getAllDate() {
        return allDate;
    }

    public void setAllDate(String allDate) {
        this.allDate = allDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
