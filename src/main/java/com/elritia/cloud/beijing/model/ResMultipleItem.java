package com.elritia.cloud.beijing.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class ResMultipleItem implements MultiItemEntity {
    /**
     * Type codes 1 to 5 that getItemType can return; only the first two have static getters.
     */
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int FIVE = 5;
    private int itemType;
    /**
     * Package-private, so classes in this package can read or replace the list without going
     * through the setter.
     */
    List<LinkedTreeMap<String,Object>> data ;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int spanSize;

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public ResMultipleItem(int itemType, int spanSize, List<LinkedTreeMap<String,Object>> data) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.data = data;
    }

    public ResMultipleItem(int itemType, List<LinkedTreeMap<String,Object>> data) {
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

    public List<LinkedTreeMap<String,Object>> getData() {
        return data;
    }

    public void setData(List<LinkedTreeMap<String,Object>> data) {
        this.data = data;
    }

    public static int getFirstType() {
        return FIRST_TYPE;
    }

    public static int getSecondType() {
        return SECOND_TYPE;
    }
}
