package com.elritia.cloud.beijing.entity;

/**
 * A venue category (场馆分类) shown as a tag: id and name. The screens put an "全部" entry of
 * their own in front of the server list.
 */
public class ChangGuanEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
