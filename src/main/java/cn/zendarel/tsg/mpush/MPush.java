/*
 * Provides the static entry point of a push SDK that hands every operation to an IPushInitor
 * implementation, which is loaded by reflection on each call. initSdk only registers activity
 * lifecycle callbacks, five seconds later and only in the main process. initPushWithCallBack
 * caches the Application, binds the connection service, starts the vendor initialisation and
 * registers the notification channel. Result callbacks are kept under fixed integer keys (10000
 * init, 10001 alias, 10002 account) as soft references, and removeCallBackHandler hands each one
 * out once. The class also opens notification settings and builds HarmonyOS-style live score
 * notifications.
 */
package cn.zendarel.tsg.mpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.zendarel.tsg.mpush.base.IPushInitor;
import cn.zendarel.tsg.mpush.base.OnResultHandler;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.ProcessUtil;
import cn.zendarel.tsg.mpush.base.util.ShareUtil;
import cn.zendarel.tsg.mpush.bean.NotificationConfig;
import cn.zendarel.tsg.mpush.huawei.HuaWei;
import cn.zendarel.tsg.mpush.manufacturer.FacturerUtil;
import cn.zendarel.tsg.mpush.meizu.MeiZu;
import cn.zendarel.tsg.mpush.oppo.Oppo;
import cn.zendarel.tsg.mpush.service.MainConnectFact;
import cn.zendarel.tsg.mpush.util.ApplicationCallBack;
import cn.zendarel.tsg.mpush.util.CommonUtil;
import cn.zendarel.tsg.mpush.util.NotificationManagerController;
import cn.zendarel.tsg.mpush.util.PushNotificationManager;
import cn.zendarel.tsg.mpush.util.PushUtil;
import cn.zendarel.tsg.mpush.xiaomi.XiaoMi;
import cn.zendarel.tsg.ohttp.utils.StringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPush {
    public static final String PUSH_TITLE = "pushTitle";
    public static final String PUSH_DESC = "pushDesc";
    public static final String PUSH_BODY = "pushBody";
    public static final String PUSH_LIVE_NOTIFICATION_OPTIONS = "liveNotificationOptions";
    public static final String PUSH_MSG_FROM_PLATFORM = "push_msg_from";
    public static final String PUSH_MSG_TYPE = "msgType";
    public static final int MSG_FROM_ONLINE = 0;
    public static final int MSG_FROM_HUAWEI = 1;
    public static final int MSG_FROM_XIAOMI = 2;
    public static final int MSG_FROM_MEIZU = 3;
    public static final int MSG_FROM_VIVO = 4;
    public static final int MSG_FROM_OPPO = 5;
    /**
     * Read at init time and passed unchanged as the last argument of startInitPush.
     */
    @Deprecated
    public static boolean initRequestPermission = false;
    /**
     * Cached on the first initPushWithCallBack or stopPush call that supplies one and never
     * replaced afterwards, so later calls without an Activity can still run against it.
     */
    private static Application mApplication;
    /**
     * Handlers are held softly, so the garbage collector may clear one before it is retrieved;
     * removeCallBackHandler then returns null for that key.
     */
    private static Map<Integer, SoftReference<OnResultHandler>> mHandlerMap = new HashMap<>();
    /**
     * Passed to ProcessUtil.getProcessName by isMainProcess, so it must be set through
     * setAppListFlag before initSdk to affect the main-process check.
     */
    private static int getAppListFlag = 0;

    /**
     * Returns at once and does nothing outside the main process. In the main process a DelayThread
     * waits five seconds and then calls pushOnCreate. Every Exception and Error is swallowed, so a
     * failed start is silent apart from the missing log line.
     */
    public static void initSdk(Application application) {
        try {
            if (application != null) {
                if (isMainProcess(application)) {
                    if (application != null) {
                        new DelayThread(application) {
                            @Override
                            public void delay(Application application) {
                                Log.v("MIGU_PUSH >>>", "init sdk execute!!!!");
                                pushOnCreate(application);
                            }
                        }.start();
                    }
                }
            }
        } catch (Exception ignored) {

        } catch (Error err) {

        }
    }


    @Deprecated
    public static void initPush(Activity activity, String appKey) {
        initPushWithCallBack(activity, appKey, (OnResultHandler) null);
    }

    public static void initPushWithCallBack(Activity activity, String appKey, OnResultHandler callback) {
        initPushWithCallBack(activity, appKey, null, callback);
    }

    @Deprecated
    public static void initPush(Activity activity, String appKey, String appChannel) {
        initPushWithCallBack(activity, appKey, appChannel, (OnResultHandler) null);
    }

    /**
     * Parameters map by position to vendors rather than by name: API_APP_ID goes to HuaWei,
     * API_APP_ID2 and API_APP_KEY go to XiaoMi, API_APP_KEY2 and API_APP_SECRET go to Oppo, and
     * API_APP_ID3 and API_APP_KEY3 go to MeiZu. Each value is set both on the static vendor field
     * and in ShareUtil storage, so it remains available after a process restart.
     */
    public static void initManSupportConfig(Context context, String API_APP_ID, String API_APP_ID2, String API_APP_KEY, String API_APP_KEY2, String API_APP_SECRET, String API_APP_ID3, String API_APP_KEY3) {
        HuaWei.API_APP_ID = API_APP_ID;
        XiaoMi.API_APP_ID = API_APP_ID2;
        XiaoMi.API_APP_KEY = API_APP_KEY;
        Oppo.API_APP_KEY = API_APP_KEY2;
        Oppo.API_APP_SECRET = API_APP_SECRET;
        MeiZu.API_APP_ID = API_APP_ID3;
        MeiZu.API_APP_KEY = API_APP_KEY3;
        ShareUtil shareUtil = new ShareUtil(context);
        shareUtil.saveString("apiHwAPPId", API_APP_ID);
        shareUtil.saveString("apiXmAPPId", API_APP_ID2);
        shareUtil.saveString("apiXmAPPKey", API_APP_KEY);
        shareUtil.saveString("apiOpAPPKey", API_APP_KEY2);
        shareUtil.saveString("apiOpAPPSecret", API_APP_SECRET);
        shareUtil.saveString("apiMzAPPId", API_APP_ID3);
        shareUtil.saveString("apiMzAPPKey", API_APP_KEY3);
    }

    /**
     * Creates the connection factory singleton first, then installs the shared lifecycle callback.
     * Both initSdk and initPushWithCallBack reach this method.
     */
    private static void pushOnCreate(Application application) {
        try {
            MainConnectFact.getFactInstance();
            if (application != null) {
                // Removing the callback before adding it leaves a single registration, so
                // lifecycle events are not delivered twice when this method runs more than once.
                application.unregisterActivityLifecycleCallbacks(ApplicationCallBack.getCallBack());
                application.registerActivityLifecycleCallbacks(ApplicationCallBack.getCallBack());
                // Stamps the callback with the current time and hands it the Application; both are
                // overwritten on each call.
                ApplicationCallBack.getCallBack().setLastCheckTime(System.currentTimeMillis());
                ApplicationCallBack.getCallBack().setApplication(application);

                Log.v("MIGU_PUSH >>>", "application set callbacks successful");
            }
        } catch (Exception ex) {
        } catch (Error err) {
        }
    }

    public static void setAppListFlag(int getAppListFlag) {
        MPush.getAppListFlag = getAppListFlag;
    }

    //设置是否需要注册荣耀推送
    public static void setHonorFlag(int HonorFlag) {
        // The value is stored on FacturerUtil and is only read there.
        FacturerUtil.needHonor = HonorFlag;
    }

    /**
     * Compares the app package name with the current process name; a secondary process such as
     * "pkg:remote" does not match. A null application counts as the main process.
     */
    public static boolean isMainProcess(Application application) {
        if (application != null) {
            return application.getApplicationContext().getPackageName().equals(ProcessUtil.getProcessName(application, getAppListFlag));
        }

        return true;
    }

    /**
     * Steps run in a fixed order: logging flag, callback storage, Application caching, appKey
     * check, initor lookup, lifecycle setup, service bind, vendor init, channel registration. The
     * callback is stored before any validation, so it stays in the map even when initialisation
     * returns early. With a null activity the call still proceeds if an earlier call cached
     * mApplication.
     */
    public static void initPushWithCallBack(Activity activity, String appKey, String appChannel, OnResultHandler callback) {
        try {
            Logger.canLogged = CommonUtil.canLoggable(activity);
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }

        try {
            // A null callback is not stored, so any handler left under 10000 by an earlier call
            // stays in place.
            addHandle(10000, callback);
            if (activity == null && mApplication == null) {
                Log.e("MIGU_PUSH >>>", "migu push init failed, activity is null");
                return;
            }

            // Caching happens only once; a later activity from another Application instance does
            // not replace the cached one.
            if (mApplication == null && activity != null) {
                mApplication = activity.getApplication();
            }

            // The empty-key check comes after caching, so even a rejected call leaves mApplication
            // set.
            if (TextUtils.isEmpty(appKey)) {
                Log.e("MIGU_PUSH >>>", "migu push init failed, appKey is null");
                return;
            }

            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {

                if (activity != null) {
                    pushOnCreate(activity.getApplication());
                } else {
                    if (mApplication != null) {
                        pushOnCreate(mApplication);
                    }
                }
                // Prefers the Activity as the context for vendor initialisation and falls back to
                // the cached Application.
                Context runContext = null;
                if (activity != null) {
                    runContext = activity;
                } else {
                    if (mApplication != null) {
                        runContext = mApplication;
                    }
                }

                if (runContext != null) {
                    //尝试绑定服务
                    MainConnectFact.getFactInstance().tryBindService(mApplication);
                    // The activity is passed as given and may be null here; runContext is always
                    // non-null at this point.
                    pushInitor.startInitPush(activity, runContext, appKey, appChannel, initRequestPermission);
                }
                if (runContext != null) {
                    // The channel is registered on the application context so that it does not
                    // hold a reference to the Activity.
                    PushNotificationManager.getManager().registerNotificationChannel(runContext.getApplicationContext());
                }

            } else {
                Logger.logE("MIGU_PUSH >>>", "沒找到启动引擎实现类");
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        } catch (Error err) {
            Logger.logException(err);
        }
    }


    /**
     * The null check recreates the map if needed. Storing under an existing key replaces the
     * previous handler.
     */
    private static void addHandle(Integer type, OnResultHandler daemon) {
        try {
            if (mHandlerMap == null) {
                mHandlerMap = new HashMap<>();
            }

            if (daemon != null) {
                mHandlerMap.put(type, new SoftReference<>(daemon));
            }

        } catch (Exception ex) {
            Logger.logE(ex);
        }
    }

    /**
     * Removes the entry as it returns it, so a handler is delivered at most once per registration.
     * Returns null if nothing was stored, if the soft reference was cleared, or if the lookup
     * throws.
     */
    public static OnResultHandler removeCallBackHandler(Integer type) {

        try {
            if (mHandlerMap == null) {
                mHandlerMap = new HashMap<>();
            }

            SoftReference<OnResultHandler> reference = mHandlerMap.remove(type);

            if (reference != null) {
                return reference.get();
            } else {
                return null;
            }

        } catch (Exception ex) {
            Logger.logE(ex);
            return null;
        }

    }

    //添加标签接口
    public static void setAlias(Context ctx, String pushAlias) {
        setAliasWithCallBack(ctx, pushAlias, null);
    }

    /**
     * Stores the callback under 10001 before checking anything. The alias is only sent when
     * getPushId returns a non-empty id; otherwise an error is logged and the callback stays
     * registered.
     */
    public static void setAliasWithCallBack(Context ctx, String pushAlias, OnResultHandler callback) {

        try {
            addHandle(10001, callback);
            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {
                String pushId = getPushId(ctx);

                if (!TextUtils.isEmpty(pushId)) {
                    pushInitor.setClientSign(ctx, pushId, pushAlias);
                } else {
                    Logger.logE("PUSH", "设置客户端标记失败，没找到本地pushId");
                }
            }
        } catch (Exception e) {
            Logger.logE(e);
        }

    }

    //删除标签接口
    public static void deleteAlias(Context context) {
        // Does nothing when no IPushInitor implementation can be loaded; the failed load is logged
        // in getPushInitor.
        try {
            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {
                pushInitor.deleteClientSign(context);
            }
        } catch (Exception ex) {
            Logger.logE(ex);
        }
    }

    //绑定用户账号
    public static void setAccount(Context context, String uaId) {
        setAccountWithCallBack(context, uaId, null);
    }

    /**
     * Registers the callback under 10002 and passes the account id to the initor as is; a null or
     * empty id is not filtered here.
     */
    public static void setAccountWithCallBack(Context context, String uaId, OnResultHandler callback) {

        try {
            addHandle(10002, callback);
            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {
                pushInitor.setUserAccount(context, uaId);
            }

        } catch (Exception e) {
            Logger.logE(e);
        }

    }

    //清除用户账号
    public static void clearAccount(Context context) {

        // No callback key is used, so no result is queued for this operation.
        try {
            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {
                pushInitor.clearUserAccount(context);
            }
        } catch (Exception e) {
            Logger.logE(e);
        }

    }

    /**
     * The argument is used only when no Application is cached yet; otherwise the cached
     * mApplication is the one stopped, even if a different context is passed.
     */
    public static void stopPush(Application context) {

        try {
            if (context == null && mApplication == null) {
                return;
            }

            if (mApplication == null && context != null) {
                mApplication = context;
            }

            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {
                pushInitor.stopPush(mApplication);
            }

        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * Thin wrapper; the decision is made entirely in NotificationManagerController.
     */
    public static boolean appNotificationEnabled(Context context) {
        return NotificationManagerController.isCanShowNotification(context);
    }

    /**
     * Package name and uid come from the application context, but the Activity is started from the
     * context passed in. Any Throwable, including one from a null context or a missing settings
     * screen, is logged rather than thrown.
     */
    public static void openSettingNotificationPage(Context context) {

        try {
            Context context1 = context.getApplicationContext();
            Intent localIntent = new Intent();
            // On API 26 and above this opens the settings page for the "cn.zendarel.tsg.push.receiver"
            // channel. On 21 to 25 it opens the app details page, and below 21 the general
            // settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context1.getPackageName());
                localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "cn.zendarel.tsg.push.receiver");
                localIntent.putExtra("app_uid", context1.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", context1.getPackageName(), null));
                localIntent.putExtra("app_package", context1.getPackageName());
                localIntent.putExtra("app_uid", context1.getApplicationInfo().uid);
            } else {
                localIntent = new Intent(Settings.ACTION_SETTINGS);
            }

            // NEW_TASK is needed because the passed context may not be an Activity.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);

        } catch (Throwable ignored) {
            Logger.logE(ignored);
        }

    }

    //清除通知
    public static void clearNotification(Context context) {
        // Vendor notifications are cleared through the initor when one loads; the locally built
        // notifications are cleared in either case.
        try {
            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {
                pushInitor.clearNotification(context);
            }

            PushNotificationManager.getManager().clearNotification(context);
        } catch (Exception ex) {
            Logger.logE(ex);
        }
    }

    /**
     * Returns null when the initor cannot be loaded or its lookup throws; callers use an empty or
     * null result as "not registered yet".
     */
    public static String getPushId(Context context) {
        String pushId = null;

        try {
            IPushInitor pushInitor = getPushInitor();

            if (pushInitor != null) {
                pushId = pushInitor.getPushId(context);
            }

        } catch (Exception e) {

        }

        return pushId;
    }

    /**
     * Reports whether a marker file named mgEvnTest exists in the app cache directory. This is an
     * instance method, so it needs an MPush object. A null context or a failed file check gives
     * false.
     */
    public boolean isTestEvn(Context context) {

        try {
            if (context != null) {

                File file = new File(context.getCacheDir(), "mgEvnTest");
                return file.exists();

            }
        } catch (Throwable e) {
            Logger.logE(e);
        }

        return false;
    }


    /**
     * Forwards the test/production switch to the initor; any exception is discarded without
     * logging.
     */
    public static void switchApiConfig(Activity activity, boolean isNeedTest) {
        try {
            IPushInitor pushInitor = getPushInitor();
            if (pushInitor != null) {
                pushInitor.switchApiConfig(activity, isNeedTest);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the class by name and builds a new instance on every call, so no initor state survives
     * between calls here. It returns null and logs when the class is absent or cannot be
     * instantiated, and every public method checks for that null.
     */
    private static IPushInitor getPushInitor() {
        IPushInitor pushInitor = null;

        try {
            pushInitor = (IPushInitor) Class.forName("cn.zendarel.tsg.mpush.PushInitor").newInstance();
        } catch (Exception ex) {
            Logger.logE(ex);
        }

        return pushInitor;
    }

    /**
     * Scans the running app processes for the entry whose pid equals this process's pid. It
     * returns an empty string when none matches, when the ActivityManager is unavailable, or on
     * any failure.
     */
    private static String getCurrentProcessName(Application application) {
        try {
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager = (ActivityManager) application.getApplicationContext().getSystemService(Application.ACTIVITY_SERVICE);
            if (manager != null) {
                Logger.logI("KKKKKKKK", "调用:MPush 454");
                List<ActivityManager.RunningAppProcessInfo> runningProcessList = manager.getRunningAppProcesses();
                Log.e("getRunningAppProcesses", "MPush   getCurrentProcessName");
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
                    if (processInfo.pid == pid) {
                        processName = processInfo.processName;
                    }
                }
            }
            return processName;
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }

        return "";
    }

    /**
     * Base thread for work that must run after a fixed delay. Subclasses supply delay(), which
     * receives the Application captured in the constructor.
     */
    private static abstract class DelayThread extends Thread {
        protected final Application application;

        public DelayThread(Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            try {
                // If the sleep is interrupted, the exception is swallowed and delay() is never
                // called.
                sleep(5 * 1000);
                if (application != null) {
                    delay(application);
                }
            } catch (Exception ignored) {
            } catch (Error ignored) {
            }
        }

        public abstract void delay(Application application);
    }



    /**
     * True only when notifications can be shown, the system is HarmonyOS, and the major version is
     * at least 4. For example, "4.0.0" splits to "4", giving true, while "3.1" gives false. Every
     * other device returns false. A non-numeric major part throws NumberFormatException to the
     * caller.
     */
    public static boolean appLiveNotificationEnabled(Context context) {
        boolean enabled = NotificationManagerController.isCanShowNotification(context);
        if (enabled && PushUtil.isHarmonyOs()) {
            String harmonyVersion = PushUtil.getHarmonyVersion();
            Log.i("push_test", "harmonyVersion: " + harmonyVersion);
            String[] versions = harmonyVersion.split("\\.");
            Log.i("push_test", "is: " + (Integer.parseInt(versions[0]) >= 3));
            return Integer.parseInt(versions[0]) >= 4;
        }
        return false;
    }


    /**
     * Sends a live score notification only when this device has a push id; otherwise it returns
     * false without building anything. The host and guest columns map to the col1 and col2
     * arguments, and the two middle lines map to competitionDesc and competitionTime. The return
     * value is the result of sendLiveNotification.
     */
    public static boolean subscribeLiveNotification(Context context, int notifId, String title, String content,
                                                    String subTitle, Icon col1Start, String col1Content, String col1Weight,
                                                    Icon col2Start, String col2Content, String col2Weight,
                                                    String lineOneContent, String lineTwoContent) {
        String pushId = getPushId(context);

        if (StringUtils.isNotEmpty(pushId)) {
            Bundle bundle = new Bundle();
            bundle.putString(PUSH_TITLE, title); // title
            bundle.putString(PUSH_DESC, content);//desc
            bundle.putString(PUSH_BODY, subTitle); //body
            // Type 3, operation 0, event SCORE and live type 7 are fixed here, so every call
            // produces the same kind of live notification.
            bundle.putInt("pushType", 3);
            bundle.putInt("notification.live.operation", 0);
            bundle.putString("notification.live.event", "SCORE");
            bundle.putInt("notification.live.type", 7);

            Bundle features = new Bundle();

            // Icon objects are only put in the bundle on API 23 and up, where
            // android.graphics.drawable.Icon is available; on older devices the columns carry text
            // only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                features.putParcelable("notification.live.feature.hostIcon", col1Start);
                features.putParcelable("notification.live.feature.guestIcon", col2Start);
            }
            features.putString("notification.live.feature.hostName", col1Content);
            features.putString("notification.live.feature.hostScore", col1Weight);
            features.putString("notification.live.feature.guestName", col2Content);
            features.putString("notification.live.feature.guestScore", col2Weight);
            features.putString("notification.live.feature.competitionDesc", lineOneContent);
            features.putString("notification.live.feature.competitionTime", lineTwoContent);

            bundle.putBundle("notification.live.feature", features);

            NotificationConfig config = new NotificationConfig();
            // Turning auto-cancel off keeps the notification in place when it is tapped, so it can
            // be updated under the same notifId.
            config.autoCancel = false;

            Notification notification = PushNotificationManager.getManager().buildDefaultNotification(context, bundle, config);

            return PushNotificationManager.getManager().sendLiveNotification(context, notification, bundle, notifId);
        }

        return false;
    }




    /**
     * 封装为外链通知
     *
     * @param context
     * @param notifId                自定义通知id
     * @param title                  通知标题
     * @param content                通知内容
     * @param subTitle               通知子内容
     * @param col1Start              左一数据-开始 图标
     * @param col1Content            左一数据-开始 内容
     * @param col1Weight             左一数据-开始 比分
     * @param col2Start              右一数据-开始图标
     * @param col2Content            右一数据-开始内容
     * @param col2Weight             右一数据-开始比分
     * @param lineOneContent         中间分割区一行4~5个文字
     * @param lineTwoContent         中间分割区二行4~5个文字
     * @param pushId                 外链通知宣传点
     * @param pushTitle
     * @param externalType
     * @param externalShowBackground
     * @param externalBackground
     * @return
     */
    public static boolean subscribeLiveNotificationV2(Context context, int notifId, String title, String content,
                                                      String subTitle, Icon col1Start, String col1Content, String col1Weight,
                                                      Icon col2Start, String col2Content, String col2Weight,
                                                      String lineOneContent, String lineTwoContent,
                                                      boolean externalSwitch, String pushId, String pushTitle,
                                                      int externalType, int externalShowBackground, Icon externalBackground) {
        // The device push id only decides whether to send; the pushId argument is a separate
        // value, written into the bundle as the external body text.
        String ppsId = getPushId(context);

        if (StringUtils.isNotEmpty(ppsId)) {
            Bundle bundle = new Bundle();
            bundle.putString(PUSH_TITLE, title); // title
            bundle.putString(PUSH_DESC, content);//desc
            bundle.putString(PUSH_BODY, subTitle); //body
            bundle.putInt("pushType", 3);
            bundle.putInt("notification.live.operation", 0);
            bundle.putString("notification.live.event", "SCORE");
            bundle.putInt("notification.live.type", 7);

            Bundle features = new Bundle();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                features.putParcelable("notification.live.feature.hostIcon", col1Start);
                features.putParcelable("notification.live.feature.guestIcon", col2Start);
            }
            features.putString("notification.live.feature.hostName", col1Content);
            features.putString("notification.live.feature.hostScore", col1Weight);
            features.putString("notification.live.feature.guestName", col2Content);
            features.putString("notification.live.feature.guestScore", col2Weight);
            features.putString("notification.live.feature.competitionDesc", lineOneContent);
            features.putString("notification.live.feature.competitionTime", lineTwoContent);

            bundle.putBundle("notification.live.feature", features);

            // 外链通知 externals attrs
            bundle.putBoolean("notification.live.externalEnable", externalSwitch);
            bundle.putString("notification.live.externalTitle", pushTitle);
            bundle.putString("notification.live.externalBody", pushId);
            bundle.putInt("notification.live.externalType", externalType);
            bundle.putInt("notification.live.externalBgColor", externalShowBackground);
            // As with the column icons, the background image is only attached on API 23 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bundle.putParcelable("notification.live.externalBgImage", externalBackground);
            }
            //外链通知结束

            NotificationConfig config = new NotificationConfig();
            config.autoCancel = false;

            Notification notification = PushNotificationManager.getManager().buildDefaultNotification(context, bundle, config);

            // The same builder and sender as the first version, so both variants produce the same
            // notification apart from the extra external attributes.
            return PushNotificationManager.getManager().sendLiveNotification(context, notification, bundle, notifId);
        }

        return false;
    }


}
