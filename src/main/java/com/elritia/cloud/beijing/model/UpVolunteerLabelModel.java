package com.elritia.cloud.beijing.model;

import java.util.List;

/**
 * Volunteer category from pub/categoryChildren. The section is chosen by name, or by orderNo for
 * the last one; data holds its child labels.
 */
public class UpVolunteerLabelModel {

    private int id;
    private String name;
    private int orderNo;
    private List<VolunteerChildrenLabel> data;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public List<VolunteerChildrenLabel> getData() {
        return data;
    }
}
