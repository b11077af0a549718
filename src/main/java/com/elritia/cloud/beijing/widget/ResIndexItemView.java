package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.model.ResMultipleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the 特色资源 index: its title with a "更多" link to the section's own page
 * (ResSecondActivity) and a two-column grid of its resources (ResIndexSectionView).
 */
public class ResIndexItemView extends ResIndexSectionView {

    public ResIndexItemView(Context context) {
        super(context);
    }

    public ResIndexItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the grid from the section's resList (Gson maps). "歌唱北京" shows four equal cards; every
     * other section shows its first resource across both columns and up to four cards below it.
     */
    public void setResItem(List resList) {
        final List<LinkedTreeMap<String, Object>> data = new ArrayList<>();
        if (resList != null) {
            for (Object o : resList) {
                data.add((LinkedTreeMap<String, Object>) o);
            }
        }
        showResItems(data, dispName, ResMultipleItem.FIRST_TYPE);
    }
}
