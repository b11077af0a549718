/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    private ResHelper() {
    }

    /** dp to pixels on the context's screen, rounded. */
    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
