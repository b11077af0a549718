/* Stand-in for SwipeBackHelper (com.jude.swipbackhelper), not served by any registry here: only the members this app calls. */
package com.jude.swipbackhelper;

/**
 * Told about a swipe-back gesture on a page.
 */
public interface SwipeListener {

    /** The page moved: percent of the width (0..1) and the same in pixels. */
    void onScroll(float percent, int px);

    /** A touch went down in the edge area where a swipe can start. */
    void onEdgeTouch();

    /** The swipe went far or fast enough; the page slides out and is finished. */
    void onScrollToClose();
}
