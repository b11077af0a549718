/*
 * Counts started activities to detect the app returning to the foreground and then, at most once
 * per CHECK_INTERVAL, asks MainConnectFact to register its command receiver. Only
 * onActivityStarted and onActivityStopped do any work, and they fire only once the instance is
 * registered with the Application. setApplication supplies the context that is passed on.
 */
package cn.zendarel.tsg.mpush.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.service.MainConnectFact;

/**
 * APP 页面生命周期监听。APP 从后台回到前台、且距上次检查超过 CHECK_INTERVAL 时，
 * 重新检查推送服务连接（MainConnectFact.tryBindService）。
 */
public class ApplicationCallBack implements Application.ActivityLifecycleCallbacks {

    /**
     * 两次连接检查的最小间隔：5 分钟
     */
    private static final long CHECK_INTERVAL = 5 * 60 * 1000L;

    private static volatile ApplicationCallBack mCallBack;

    private Application application;
    private long lastCheckTime;
    /**
     * The number of activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedCount;

    public static ApplicationCallBack getCallBack() {
        if (mCallBack == null) {
            synchronized (ApplicationCallBack.class) {
                if (mCallBack == null) {
                    mCallBack = new ApplicationCallBack();
                }
            }
        }
        return mCallBack;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 counts as coming to the foreground. Moving from activity A to
        // B starts B before A stops, so the count goes 1, 2, 1 and no check runs.
        if (startedCount == 1) {
            checkConnect(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below 0 if a stop arrives without a matching start.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    private void checkConnect(Activity activity) {
        try {
            long now = System.currentTimeMillis();
            // lastCheckTime starts at 0, so the first foreground always checks unless
            // setLastCheckTime moved it; a check at time t blocks further checks until t + 300000
            // ms.
            if (now - lastCheckTime < CHECK_INTERVAL) {
                return;
            }
            // The time is stamped before binding, so a failed bind still waits out the full
            // interval.
            lastCheckTime = now;
            // The Application from setApplication is preferred; otherwise the starting activity's
            // Application is used.
            Application app = application != null ? application : activity.getApplication();
            if (app != null) {
                Logger.logI("MIGU_PUSH >>>", "APP回到前台，检查推送服务连接");
                MainConnectFact.getFactInstance().tryBindService(app);
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
