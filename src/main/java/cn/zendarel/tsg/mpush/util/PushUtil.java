/*
 * Static helpers for the push module. They check whether a package is in the foreground or
 * background, read the app's icon resource, probe for a class, turn a local image file into a
 * cropped large icon, and detect HarmonyOS and read system properties through reflection. Each
 * method turns the exceptions it catches into a fallback value: 0, false, null or a default
 * string.
 */
package cn.zendarel.tsg.mpush.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.base.log.Logger;

import java.util.Iterator;
import java.util.List;

/**
 * 推送通用Util
 */
public class PushUtil {

    /**
     * 判断app是否处于：<br>
     *
     * @return 0:app不存在或未打开，1:APP处于前台，2:app处于后台
     */
    public static int isAppAlive(Context context, String packageName) {
        // Looks at up to 20 running tasks. The result is 1 when the topmost task's top activity
        // belongs to packageName, 2 when a later task's does, and 0 otherwise. An empty list makes
        // get(0) throw, which lands in the catch and yields 0.
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
                    .getRunningTasks(20);
            if (tasksInfo.get(0).topActivity.getPackageName().equals(packageName)) {
                return 1;
            }
            for (ActivityManager.RunningTaskInfo runningTaskInfo : tasksInfo) {
                if (runningTaskInfo.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    // 只检查第一个运行中的进程
    public static int isAppAliveV1(Context context, String packageName) {

        // Only the first listed process is inspected. It returns 1 when that entry is packageName
        // at foreground importance, and 2 when it is packageName at any other importance. It
        // returns 0 when the entry is another process, there is no list, the list is empty, or
        // the call throws.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
                if (appProcessInfos != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcessInfos.iterator();
                    if (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                        // processName is compared to the package name exactly, so a secondary
                        // process named like package:service does not match.
                        if (appProcess.processName.equals(packageName)
                                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return 1;
                        }
                        if (appProcess.processName.equals(packageName)) {
                            return 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    public static synchronized int getAppIcon(Context context) {
        try {
            // Returns the icon resource id of this app's own package. The value is 0 when no icon
            // is declared or the lookup throws, and callers treat 0 as no app icon.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isClassExist(String name) {
        boolean result = false;
        try {
            // forName also initialises the class and runs its static initialisers; a
            // ClassNotFoundException leaves result false.
            Class.forName(name);
            result = true;
        } catch (Exception ignored) {

        }
        return result;
    }

    public static Bitmap localFileToLargeIcon(String localFilePath) {
        try {
            // decodeFile gives null for a missing or undecodable file, and that null is returned.
            // A decoded bitmap is passed to ImageCenterCropUtil.transform with 196 by 196; when
            // that returns null, the uncropped bitmap is kept.
            Bitmap mLargeIcon = BitmapFactory.decodeFile(localFilePath);
            if (mLargeIcon != null && !mLargeIcon.isRecycled()) {
                Bitmap bmp = ImageCenterCropUtil.transform(mLargeIcon, 196, 196);
                if (bmp != null) {
                    mLargeIcon = bmp;
                }
            }
            return mLargeIcon;
        } catch (Exception e) {
            Logger.logE(e);
        }
        return null;
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is static, so the receiver passed to invoke is ignored. A missing class
            // or method, or a null brand, ends in the Throwable catch and gives false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        // Returns an empty string when the property is absent or empty.
        return getProp("hw_sc.build.platform.version", "");
    }

    public static String getProp(String property, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            // SystemProperties is reached by reflection. An empty or null result falls back to
            // defaultValue, as does any failure.
            String value = (String) spClz.getDeclaredMethod("get", String.class).invoke(spClz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

}
