package com.elritia.cloud.beijing.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the OA form screens that start a multi-screen submit (drafting, incoming documents), so
 * the last step screen can close them all once the process has been sent. Screens are held
 * weakly, since nothing removes them when they close on their own.
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManagerUtil() {
    }

    public static synchronized ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every kept screen that is still open and forgets them all.
     */
    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
