/*
 * Builds an intent that opens this app's launcher activity. It asks the package manager for
 * MAIN/LAUNCHER activities limited to the app's own package, takes the first match, and returns a
 * new explicit intent for it. Any failure returns null.
 */
package cn.zendarel.tsg.mpush.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.zendarel.tsg.mpush.base.log.Logger;

import java.util.List;

/**
 * APP 相关工具
 */
public class AppUtils {

    /**
     * 查找本APP的启动页（MAIN + LAUNCHER），找不到时返回 null。
     */
    public static Intent getAppLaunchActivityIntent(Context context) {
        try {
            String packageName = context.getApplicationContext().getPackageName();
            Intent query = new Intent(Intent.ACTION_MAIN);
            query.addCategory(Intent.CATEGORY_LAUNCHER);
            query.setPackage(packageName);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(query, 0);
            // With several launcher activities the first one returned wins.
            if (list == null || list.isEmpty() || list.get(0).activityInfo == null) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageName, list.get(0).activityInfo.name));
            // NEW_TASK lets the intent start from a non-activity context. RESET_TASK_IF_NEEDED
            // resumes an existing task the way a launcher tap would.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return intent;
        } catch (Exception | Error e) {
            // Any failure, including a null context, ends in the null return below.
            Logger.logException(e);
        }
        return null;
    }
}
