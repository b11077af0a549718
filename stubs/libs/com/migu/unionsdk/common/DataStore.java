/* Stand-in for the union SDK's DataStore (com.migu.unionsdk.common), not served by any registry here; the vendor service itself is not rebuilt: only the members this app calls, keeping the values in the app's SharedPreferences. */
package com.migu.unionsdk.common;

import android.content.Context;

public class DataStore {

    private static final String SHARE_NAME = "unionsdk_internal_data";

    public static void setInternalData(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
