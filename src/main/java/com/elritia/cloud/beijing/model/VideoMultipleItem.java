package com.elritia.cloud.beijing.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class VideoMultipleItem implements MultiItemEntity {
    /**
     * Codes 1 to 5 that getItemType can return; static getters exist only for the first two.
     */
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int FIVE = 5;
    private int itemType;
    List<VideoAndPicModel> data ;
    /**
     * Left at 0 by the two-argument constructor.
     */
    private int spanSize;

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public VideoMultipleItem(int itemType, int spanSize, List<VideoAndPicModel> data) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.data = data;
    }

    public VideoMultipleItem(int itemType, List<VideoAndPicModel> data) {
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

    public List<VideoAndPicModel> getData() {
        return data;
    }

    public void setData(List<VideoAndPicModel> data) {
        this.data = data;
    }

    public static int getFirstType() {
        return FIRST_TYPE;
    }

    public static int getSecondType() {
        return SECOND_TYPE;
    }
}
