package com.elritia.cloud.beijing.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;

/**
 * Like CultureInfoNewMultipleItem, but the row holds the raw server map (as Gson reads it) instead
 * of a NoticeModel. The item type picks the row layout.
 */
public class CultureInfoMultipleItem implements MultiItemEntity {

    private int itemType;
    private HashMap<String, Object> data;

    public CultureInfoMultipleItem(int itemType, HashMap<String, Object> data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
