/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package com.mob;

import android.content.Context;

/**
 * Keeps the application context for the share stand-in. No vendor service is contacted: there is
 * no account, key or policy server behind it.
 */
public class MobSDK {

    private static volatile Context context;
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** Records the user's answer to the privacy policy; the callback (may be null) is not used. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    /** The context given to {@link #init(Context)}, or null before it. */
    public static Context getContext() {
        return context;
    }
}
