/*
 * Wraps a NoticeModel for a list adapter that shows several kinds of row. getItemType, required by
 * MultiItemEntity, tells the adapter which layout to use, and spanSize holds a grid width chosen
 * by the caller.
 */
package com.elritia.cloud.beijing.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CultureInfoNewMultipleItem implements MultiItemEntity {


    /**
     * The three type constants are the values passed as itemType.
     */
    public  final  static  int FIRST_TYPE=1;
    public  final  static  int SECOND_TYPE=2;
    public  final  static  int THIRD_TYPE=3;
    /**
     * The two-argument constructor leaves this at 0, so callers that use a grid must set it.
     */
    private int spanSize;
    private int itemType;

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    NoticeModel data;

    public CultureInfoNewMultipleItem(int itemType,int spanSize,NoticeModel data) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.data = data;
    }

    public CultureInfoNewMultipleItem(int itemType,NoticeModel data) {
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

    public NoticeModel getData() {
        return data;
    }

    public void setData(NoticeModel data) {
        this.data = data;
    }

    /**
     * Returns the literal 1, equal to FIRST_TYPE but not read from it. No static getter exists for
     * THIRD_TYPE.
     */
    static  public int getFirstType(){
        return 1;
    };

    static  public int getSecondType(){
        return 2;
    };


}
