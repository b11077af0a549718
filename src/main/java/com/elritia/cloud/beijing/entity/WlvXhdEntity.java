package com.elritia.cloud.beijing.entity;

/**
 * One topic of a "topicList" reply (文旅号 topics and the topic list). Gson fills the fields by
 * their JSON names: title, poster, addTime ("yyyy-MM-dd ..."), link (the page a tap opens).
 */
public class WlvXhdEntity {

    private String title;
    private String poster;
    private String addTime;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getLink() {
        return link;
    }
}
