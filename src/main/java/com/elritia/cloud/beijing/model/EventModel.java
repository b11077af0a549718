package com.elritia.cloud.beijing.model;

/**
 * EventBus message between account screens: ModificationPhoneNumberActivity posts the new phone
 * number in msg after a successful change, and EditInfoActivity shows it.
 */
public class EventModel {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
