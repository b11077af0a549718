/* Stand-in for UpdateAppUtils (com.vector.update_app), not served by any registry here: only the members this app calls. */
package com.vector.update_app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUpdateUtils {

    private AppUpdateUtils() {
    }

    /** This app's versionCode from the PackageManager, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
