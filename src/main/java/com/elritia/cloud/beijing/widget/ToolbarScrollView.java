package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Page scroll view of the old home screens. It hands every scroll position to its title bar,
 * which fades in over the banner.
 */
public class ToolbarScrollView extends ScrollView {

    private TransparentScrollViewToolBar titleBar;

    public ToolbarScrollView(Context context) {
        super(context);
    }

    public ToolbarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleBar(TransparentScrollViewToolBar titleBar) {
        this.titleBar = titleBar;
        titleBar.onScrollChanged(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (titleBar != null) {
            titleBar.onScrollChanged(t);
        }
    }
}
