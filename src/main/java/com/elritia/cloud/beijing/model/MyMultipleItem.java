package com.elritia.cloud.beijing.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;
import java.util.List;

/**
 * One row of GCBJRecommendAdapter. itemType picks the layout (1, 2, 4 or 5); every row carries the
 * whole list it was built from, and the adapter reads the entry at the row's own position.
 */
public class MyMultipleItem implements MultiItemEntity {

    private int itemType;
    private List<HashMap<String, Object>> data;

    public MyMultipleItem(int itemType, List<HashMap<String, Object>> data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<HashMap<String, Object>> getData() {
        return data;
    }
}
