/* Stand-in for BannerViewPager 3.x (com.zhpan.bannerview / com.zhpan.indicator), not served by any registry here: only the members this app calls. */
package com.zhpan.indicator.base;

/**
 * An indicator that a BannerViewPager keeps informed about its pages. Every method has an empty
 * default, so any view can serve as an indicator and draw only what it needs.
 */
public interface IIndicator {

    /**
     * Number of (real) pages the banner shows.
     */
    default void setPageSize(int pageSize) {
    }

    /**
     * A real page became the current one.
     */
    default void onPageSelected(int position) {
    }

    /**
     * The banner scrolls from the real page position towards the next one by positionOffset.
     */
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
