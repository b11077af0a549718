/* Stand-in for BannerViewPager 3.x (com.zhpan.bannerview / com.zhpan.indicator), not served by any registry here: only the members this app calls. */
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public class BannerUtils {

    /**
     * dp to pixels of the device screen, rounded.
     */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
