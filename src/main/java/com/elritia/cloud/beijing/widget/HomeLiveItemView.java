package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Live card of the home live row. Same card as HomeLiveNewItemView; the begin time that the
 * "coming" countdown runs to can also be given on its own with setBeginTime.
 */
public class HomeLiveItemView extends HomeLiveNewItemView {

    public HomeLiveItemView(Context context) {
        super(context);
    }

    public HomeLiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the start time shown on the card and used by the countdown of setTagImg("0").
     */
    public void setBeginTime(String beginTime) {
        setTime(beginTime);
    }
}
