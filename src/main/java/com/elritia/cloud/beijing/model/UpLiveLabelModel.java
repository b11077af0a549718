package com.elritia.cloud.beijing.model;

/**
 * Live category from pub/category. id is the catId of the live list; pid is the parent category.
 */
public class UpLiveLabelModel {

    private int id;
    private int pid;
    private String name;

    public int getId() {
        return id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
