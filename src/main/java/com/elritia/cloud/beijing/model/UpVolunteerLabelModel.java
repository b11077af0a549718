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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public List<VolunteerChildrenLabel> getData() {
        return data;
    }

    public void setData(List<VolunteerChildrenLabel> data) {
        this.data = data;
    }
}
