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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }
}
