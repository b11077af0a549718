/* Stand-in for the Heytap push SDK (com.heytap.msp.push), not served by any registry here; the vendor push service is not rebuilt: it reports "unsupported" and never has a register id, only the members this app calls. */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /**
     * Error code this stand-in reports: the vendor service is not available.
     */
    public static final int CODE_UNSUPPORTED = -1;

    /**
     * Nothing to set up: there is no vendor service to connect to.
     */
    public static void init(Context context, boolean debugMode) {
    }

    /**
     * The vendor push service does not exist in this build.
     */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            String packageName = context != null ? context.getPackageName() : null;
            callback.onError(CODE_UNSUPPORTED, "push service unsupported", packageName, null);
        }
    }

    public static void unRegister() {
    }

    /**
     * Never registered, so there is no register id.
     */
    public static String getRegisterID() {
        return null;
    }

    /**
     * The vendor service never shows notifications here, so there is nothing to clear.
     */
    public static void clearNotifications() {
    }
}
