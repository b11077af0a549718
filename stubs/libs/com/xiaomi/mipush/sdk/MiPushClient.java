/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by any registry here; the vendor push service is not rebuilt: it registers nothing and never has a regId, only the members this app calls. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * No vendor service: nothing is registered and no register result is ever delivered.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("Xiaomi push service is not available in this build, registerPush ignored");
    }

    public static void unregisterPush(Context context) {
        Logger.log("Xiaomi push service is not available in this build, unregisterPush ignored");
    }

    /**
     * Never registered, so there is no regId.
     */
    public static String getRegId(Context context) {
        return null;
    }

    /**
     * The vendor service never shows notifications here, so there is nothing to clear.
     */
    public static void clearNotification(Context context) {
    }
}
