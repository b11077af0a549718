package com.elritia.cloud.beijing.model;

/**
 * Category label from pub/category or pub/categoryChildren. id is used as the catId of the list
 * request; naviShow "1" marks a label that is shown in the navigation row.
 */
public class UpHzxLabelModel {

    private int id;
    private String name;
    private String naviShow;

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

    public String getNaviShow() {
        return naviShow;
    }
}
