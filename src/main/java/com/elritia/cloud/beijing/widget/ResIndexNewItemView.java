package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.model.ResMultipleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the new 特色资源 index (NewResIndexFragment): its title with a "更多" link to the
 * channel's own page (ResSecondActivity) and a two-column grid of its resources
 * (ResIndexSectionView).
 */
public class ResIndexNewItemView extends ResIndexSectionView {

    public ResIndexNewItemView(Context context) {
        super(context);
    }

    public ResIndexNewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the grid from the section's resList. "歌唱北京" shows four equal cards; every other
     * channel shows its first resource across both columns and up to four cards below it.
     */
    public void setResItem(List<LinkedTreeMap<String, Object>> resList, String name) {
        showResItems(resList == null ? new ArrayList<>() : resList, name, ResMultipleItem.THIRD);
    }
}
