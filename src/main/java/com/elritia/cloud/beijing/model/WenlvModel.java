package com.elritia.cloud.beijing.model;

/**
 * A wenlvhao (文旅号) account from the home data's "wenBrigadeList": id, name, avatar (picStr)
 * and whether the user follows it (focus, 1 = followed).
 */
public class WenlvModel {

    private String id;
    private String name;
    private String picStr;
    private double focus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicStr() {
        return picStr;
    }

    public double getFocus() {
        return focus;
    }
}
