package com.elritia.cloud.beijing.model;

/**
 * One 直播分类 tab: its title and the category id its page loads. Index 0 of each tab list is the
 * "全部" entry holding the parent category id.
 */
public class LiveTypeBean {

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
