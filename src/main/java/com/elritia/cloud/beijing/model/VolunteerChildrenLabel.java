package com.elritia.cloud.beijing.model;

/**
 * Child label of a volunteer category (the data list of UpVolunteerLabelModel). resCount is the
 * number of resources filed under it.
 */
public class VolunteerChildrenLabel {

    private int id;
    private String name;
    private int resCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResCount() {
        return resCount;
    }
}
