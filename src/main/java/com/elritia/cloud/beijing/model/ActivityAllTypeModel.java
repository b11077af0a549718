package com.elritia.cloud.beijing.model;

/**
 * An activity type or status chip: id (category id), name, and poster. The status chips built on
 * the client keep the status value ("1", "2", "3" or "" for all) in poster.
 */
public class ActivityAllTypeModel {

    private int id;
    private String name;
    private String poster;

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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
