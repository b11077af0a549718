package com.elritia.cloud.beijing.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WenLvInfoNewMultipleItem implements MultiItemEntity {
    /**
     * Three type codes; only the first two have static getters.
     */
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int THIRD_TYPE = 3;
    private int itemType;
    WenlvModel data ;
    /**
     * Stays 0 when the two-argument constructor is used, since only the three-argument one sets
     * it.
     */
    private int spanSize;

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public WenLvInfoNewMultipleItem(int itemType, int spanSize, WenlvModel data) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.data = data;
    }

    public WenLvInfoNewMultipleItem(int itemType, WenlvModel data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public WenlvModel getData() {
        return data;
    }

    public void setData(WenlvModel data) {
        this.data = data;
    }

    public static int getFirstType() {
        return FIRST_TYPE;
    }

    public static int getSecondType() {
        return SECOND_TYPE;
    }
}
