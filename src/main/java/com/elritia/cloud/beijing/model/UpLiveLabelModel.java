package com.elritia.cloud.beijing.model;

/**
 * Live category from pub/category. id is the catId of the live list.
 */
public class UpLiveLabelModel {

    private int id;
    private String name;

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
}
