package com.elritia.cloud.beijing.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elritia.cloud.beijing.model.UserEntity;
import com.elritia.cloud.beijing.model.UserUpEntity;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the app context for static helpers, the WeChat API used by the login
 * screens and the list of login screens. The login screens register
 * themselves with addLoginActivity so that a finished login can close all of them at once with
 * closeLoginAllActivity.
 */
public class MyApplication extends Application {

    /** WeChat app id, the same one the web pages and the mini-program launch use. */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static Context context;

    public static IWXAPI mWxApi;

    private static final List<Activity> loginActivityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The environment picked in the settings ("DEBUG") takes effect on the next start, before
        // any service is built.
        Api.debug = AppSetting.Initial(this).getBooleanPreferences("DEBUG");
        registerToWx();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                // A destroyed screen leaves the list, so it never holds dead activities.
                loginActivityList.remove(activity);
            }
        });
    }

    private void registerToWx() {
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        try {
            // Without WeChat on the device the registration fails; the login screens then find
            // isWXAppInstalled false and say "未安装微信".
            mWxApi.registerApp(WX_APP_ID);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return context;
    }

    /** BaseActivity hands every screen here; nothing reads a list of them, so none is kept. */
    public static void addActivity(Activity activity) {
    }

    public static void addLoginActivity(Activity activity) {
        if (!loginActivityList.contains(activity)) {
            loginActivityList.add(activity);
        }
    }

    /**
     * Finishes every registered login screen that is still open.
     */
    public static void closeLoginAllActivity() {
        List<Activity> open = new ArrayList<>(loginActivityList);
        loginActivityList.clear();
        for (Activity activity : open) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The signed-in user from "USER_INFO", or null when nobody is signed in (same rules as
     * BaseActivity.getUserInfo).
     */
    public static UserEntity getUserInfo() {
        UserEntity data = null;
        try {
            String userinfo = AppSetting.Initial(context).getStringPreferences("USER_INFO");
            if (null != userinfo && !userinfo.equals("")) {
                data = new Gson().fromJson(userinfo, UserEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The user profile from "USER_UP_INFO", or null (same rules as BaseActivity.getUpUserInfo).
     */
    public static UserUpEntity getUpUserInfo() {
        UserUpEntity data = null;
        try {
            String userinfo = AppSetting.Initial(context).getStringPreferences("USER_UP_INFO");
            if (null != userinfo && !userinfo.equals("")) {
                data = new Gson().fromJson(userinfo, UserUpEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
