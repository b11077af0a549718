/*
 * Holds the Application and tracks activities through lifecycle callbacks that init registers, so
 * init must run before getApp and before any tracking happens. Created activities are appended to
 * sActivityList and removed when destroyed. The weak top-activity reference follows the latest
 * created, started or resumed activity. getFriendlyDistance turns a distance in metres into a
 * metre or kilometre string.
 */
package com.elritia.cloud.beijing.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 应用级工具类
 */
public final class Utils {
    /**
     * Keeps at least one integer digit and exactly one decimal; it is used only for kilometre
     * values.
     */
    private static DecimalFormat fnum = new DecimalFormat("##0.0");

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;

    /**
     * Strong references in creation order; an activity stays here from onActivityCreated until
     * onActivityDestroyed.
     */
    static List<Activity> sActivityList = new LinkedList<>();

    /**
     * 初始化工具类
     *
     * @param app 应用
     */
    public static void init(final Application app) {
        Utils.sApplication = app;
        app.registerActivityLifecycleCallbacks(mCallbacks);
    }

    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getApp() {
        // Throws NullPointerException with this message when init has not been called.
        Objects.requireNonNull(sApplication, "u should init first");
        return sApplication;
    }

    static WeakReference<Activity> sTopActivityWeakRef;

    private static void setTopActivityWeakRef(Activity activity) {
        // Replaces the reference only when it is empty or points to a different activity, so
        // repeated start or resume of the same activity keeps the existing WeakReference.
        if (sTopActivityWeakRef == null || !activity.equals(sTopActivityWeakRef.get())) {
            sTopActivityWeakRef = new WeakReference<>(activity);
        }
    }

    private static Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sActivityList.add(activity);
            setTopActivityWeakRef(activity);
            Log.e("TAG", "onActivityCreated: " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sActivityList.remove(activity);
            Log.e("TAG", "onActivityDestroyed: " + activity);
        }
    };


    /**
     * 获取友好的距离
     *
     * @param i 距离
     * @return String
     */
    public static String getFriendlyDistance(int i) {
        String dis = "";
        // Values below 1000, including zero and negatives, stay in metres: 999 gives 999米. Larger
        // values are divided by 1000 and formatted with one decimal: 1234 gives 1.234 and then
        // 1.2公里, and 1000 gives 1.0公里.
        if (i < 1000) {
            dis = i + "米";
        } else {
            float i2 = i / 1000F;
            dis = fnum.format(i2) + "公里";
        }
        return dis;
    }
}
