package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout of the search history and attachment rows: children left to right, wrapping to a
 * new line (the same layout as the tag flow layout's).
 */
public class FlowLayout extends com.elritia.cloud.beijing.widget.tagflowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
