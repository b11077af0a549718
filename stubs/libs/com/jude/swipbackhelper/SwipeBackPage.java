/* Stand-in for SwipeBackHelper (com.jude.swipbackhelper), not served by any registry here: only the members this app calls. */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.View;

/**
 * Swipe-back settings of one activity, set with the fluent setters.
 */
public class SwipeBackPage {

    final Activity activity;
    private final SwipeBackLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
        this.layout = new SwipeBackLayout(activity, this);
    }

    void attach() {
        layout.attachTo(activity);
    }

    /** The activity's own top view (moved along when a page above this one is swiped). */
    View getContentView() {
        return layout.getContentView();
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        layout.setEnableSwipe(enable);
        return this;
    }

    /** 0..1: higher values let a slower fling close the page. */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        layout.setSensitivity(sensitivity);
        return this;
    }

    /** Whether the page below moves along with the swipe. */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        layout.setRelateEnable(enable);
        return this;
    }

    /** Part of the width, from the left edge, in which a swipe can start (0..1). */
    public SwipeBackPage setSwipeEdgePercent(float percent) {
        layout.setEdgePercent(percent);
        return this;
    }

    /** How far (px) the page below is shifted left when the swipe starts. */
    public SwipeBackPage setSwipeRelateOffset(int offset) {
        layout.setRelateOffset(offset);
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        layout.addListener(listener);
        return this;
    }
}
