package com.elritia.cloud.beijing.entity;

/**
 * One OA notice row (oa/notifyList). notifyId and id are both handed to the notice detail screen.
 */
public class OaNotifyBean {

    private String id;
    private String notifyId;
    private String notifyTitle;
    private String pubTime;
    private String pubName;

    public String getId() {
        return id;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getPubName() {
        return pubName;
    }
}
