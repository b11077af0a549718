package com.elritia.cloud.beijing.event;

/**
 * EventBus event asking the subscribed screens to reload. The type uses the same numbers as the
 * LiveEventBus keys: 100001 logged in, 100002 user info changed or logged out, 100003 a WeChat
 * authorisation code (carried in data) to log in with.
 */
public class ReloadEvent {
    private final int type;
    private final String data;

    public ReloadEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
