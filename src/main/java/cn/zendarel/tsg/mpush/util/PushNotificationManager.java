/*
 * Builds, posts and clears push notifications through one process-wide instance that caches the
 * system NotificationManager. buildDefaultNotification gets a base Notification from
 * NotificationManagerController and overlays flags, sound, vibration and lights from a
 * NotificationConfig. sendNotification or sendLiveNotification then attach a click PendingIntent
 * that broadcasts the message bundle back to this app, and post the notification. The cached
 * manager field is set only by getNotificationManager, which the build, clear and channel methods
 * call, so the send methods need one of those to have run first. Ids for ordinary pushes come from
 * a counter persisted in SharedPreferences, so they keep increasing across restarts.
 */
package cn.zendarel.tsg.mpush.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import cn.zendarel.tsg.mpush.OnlinePushAct;
import cn.zendarel.tsg.mpush.base.amber.AmberEventEmit;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.bean.NotificationConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Notification工具类
 */
public class PushNotificationManager {

    /**
     * Channel id shared with SupportNotificationManager, which creates the channel under this id
     * and builds its notifications against it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "cn.zendarel.tsg.push.receiver";
    public static final String NOTIFICATION_CHANNEL_NAME = "咪咕推送";
    /**
     * Public, mutable flags for the click PendingIntent. getPendingIntent overwrites the value
     * with FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on Android 12 (S) and later. Below S it resets the
     * value to FLAG_UPDATE_CURRENT only when a caller has set it to 0.
     */
    public static int flags = PendingIntent.FLAG_UPDATE_CURRENT;

    /**
     * Lazily created singleton; getManager uses double-checked locking on the class object.
     */
    private static PushNotificationManager manager;

    private NotificationManager notificationManager;
    /**
     * In-memory copy of the persisted notification counter; 0 means it has not yet been loaded
     * from SharedPreferences in this process.
     */
    private int notificationId = 0;

    private PushNotificationManager() {
    }

    public static PushNotificationManager getManager() {
        if (manager == null) {
            synchronized (PushNotificationManager.class) {
                if (manager == null) {
                    manager = new PushNotificationManager();
                }
            }
        }
        return manager;
    }


    /**
     * 清除通知栏的消息(notify的通知)
     */
    public void clearNotification(Context context) {
        try {
            // cancelAll removes every notification this app has posted, including live ones posted
            // with caller-chosen ids.
            NotificationManager notificationManager = getNotificationManager(context);
            notificationManager.cancelAll();
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    /**
     * 获取NotificationManager
     */
    public synchronized NotificationManager getNotificationManager(Context context) {
        // Fetched once and reused afterwards. The method is synchronized so that concurrent first
        // calls don't race, and whichever Context arrives first supplies the service.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    //注册适配8.0新特性的通道
    public void registerNotificationChannel(Context context) {
        NotificationManagerController.registerNotificationChannel(getNotificationManager(context));
    }

    private int getIntentReqCode() {
        // Request code for the click PendingIntent is taken from the clock: 12345678901 ms gives
        // 345678901. The modulus keeps the value below 1,000,000,000, so it fits an int. Two calls
        // in the same millisecond get the same code, and with FLAG_UPDATE_CURRENT the second call
        // refreshes the first PendingIntent's extras instead of creating a new one.
        return (int) (System.currentTimeMillis() % 1000000000);
    }


    /**
     * 显示默认的通知栏
     * <p>
     * 将需要展示的参数传入
     *
     * @param context
     * @param message  透传的消息内容
     * @param dialogNt 通知样式和功能配置
     */
    public Notification buildDefaultNotification(Context context, Bundle message, NotificationConfig dialogNt) {
        try {
            NotificationManager notificationManager = getNotificationManager(context);
            // Returns null when the controller yields no notification or when anything throws,
            // including a null dialogNt.
            Notification notification = NotificationManagerController.getNotification(context, notificationManager, message, dialogNt);
            if (notification != null) {
                if (dialogNt.autoCancel) {
                    // This is plain assignment, so any flags already on the notification are
                    // replaced. Auto-cancel dismisses the notification on tap; ongoing keeps it
                    // until it is cancelled in code.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                } else {
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                }
                if (dialogNt.hasSound) {
                    // A custom sound URI is used when given; otherwise the system default sound
                    // bit is added.
                    if (dialogNt.notificationVoiceUri != null) {
                        notification.sound = dialogNt.notificationVoiceUri;
                    } else {
                        Logger.logI("MIGU_PUSH >>>", "添加通知声音");
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                }
                if (dialogNt.vibrate) {
                    Logger.logI("MIGU_PUSH >>>", "添加通知震動");
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                if (dialogNt.lights) {
                    Logger.logI("MIGU_PUSH >>>", "添加通知呼吸灯");
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                }
                return notification;
            }
        } catch (Exception e) {
            Logger.logE(e);
        }
        return null;
    }

    //发送普通通知
    public void sendNotification(Context context, Notification notification, Bundle message) {
        try {
            if (context == null || notification == null) {
                return;
            }
            // The permission state only decides whether the display event is reported; notify is
            // called either way.
            boolean canShow = NotificationManagerController.isCanShowNotification(context);
            Logger.logI("MIGU_PUSH >>>", "是否有通知权限:" + canShow);

            //获取pendingIntent
            PendingIntent contentIntent = getPendingIntent(context, message);
            // Replaces any content intent the builder set with the broadcast built from message.
            notification.contentIntent = contentIntent;
            // Each ordinary push gets a fresh id, so notifications stack instead of replacing one
            // another.
            int notificationId = initNotificationId(context);
            Logger.logI("MIGU_PUSH >>>", "notificationId = " + notificationId);
            // Uses the cached field, so getNotificationManager must have run earlier, for example
            // through buildDefaultNotification.
            notificationManager.notify(notificationId, notification);
            if (canShow) {
                // message must be non-null here; msgId defaults to an empty string and
                // push_msg_from to 0 when absent.
                String msgId = message.getString("msgId", "");
                int msgFrom = message.getInt("push_msg_from");
                AmberEventEmit.getEvent().messageDisplay(context, msgId, msgFrom);
            }
            Logger.logI("MIGU_PUSH >>>", "显示通知");
        } catch (Exception e) {
            Logger.logE(e);
        }
    }


    //根据与Notification中，Intent自带的内容获取PendingIntent
    private PendingIntent getPendingIntent(Context context, Bundle message) {
        // Builds a broadcast aimed at this app's own package, with the click action, the package
        // name as category and the whole message bundle as extras. Returns null on a null context
        // or any failure.
        if (context == null) {
            return null;
        }
        try {
            //点击行为
            Intent intent = new Intent();
            //定义点击行为
            intent.setAction("cn.zendarel.tsg.push.notification.click");
            // Because the category and explicit package are both set, only receivers inside this
            // app whose filter lists the package name as a category can take the click.
            intent.addCategory(context.getApplicationContext().getPackageName());
            intent.setPackage(context.getApplicationContext().getPackageName());
            if (null != message) {
                intent.putExtras(message);
            }
            int pendingIntentCode = getIntentReqCode();
            // Android 12 and later require an explicit mutability flag, so IMMUTABLE is added
            // there; the result is written back to the shared static.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                if (flags == 0) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                }
            }
            Logger.logI("MIGU_PUSH >>>", "pendingIntentCode = " + pendingIntentCode);
            return PendingIntent.getBroadcast(context, pendingIntentCode, intent, flags);
        } catch (Exception e) {
            Logger.logE(e);
        }
        return null;
    }

    /**
     * Uses the same flag handling as getPendingIntent. On Huawei and Honor devices the tap opens
     * OnlinePushAct directly as an activity instead of sending the broadcast; other devices get
     * the same broadcast intent.
     */
    private PendingIntent getPendingIntentV2(Context context, Bundle message) {
        if (context == null) {
            return null;
        }
        try {
            int pendingIntentCode = getIntentReqCode();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                if (flags == 0) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                }
            }
            // The manufacturer comparison ignores case, so "HUAWEI" and "Huawei" both match.
            if (checkManufacturer(HUAWEI) || checkManufacturer(HONOR)) {
                // 华为/荣耀设备直接打开Activity
                Intent intent = new Intent(context, OnlinePushAct.class);
                if (null != message) {
                    intent.putExtras(message);
                }
                return PendingIntent.getActivity(context, pendingIntentCode, intent, flags);
            } else {
                //点击行为
                Intent intent = new Intent();
                //定义点击行为
                intent.setAction("cn.zendarel.tsg.push.notification.click");
                intent.addCategory(context.getApplicationContext().getPackageName());
                intent.setPackage(context.getApplicationContext().getPackageName());
                if (null != message) {
                    intent.putExtras(message);
                }
                Logger.logI("MIGU_PUSH >>>", "pendingIntentCode = " + pendingIntentCode);
                return PendingIntent.getBroadcast(context, pendingIntentCode, intent, flags);
            }
        } catch (Exception e) {
            Logger.logE(e);
        }
        return null;
    }

    /**
     * True only when the given name equals Build.MANUFACTURER ignoring case; null yields false.
     */
    private static boolean checkManufacturer(String manufacturer) {
        if (manufacturer == null) {
            return false;
        }
        if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static final String HUAWEI = "huawei";

    public static final String HONOR = "honor";

    /**
     * Returns the app's display label, or null if the lookup throws.
     */
    private String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Gives the current time as 24-hour hours and minutes in the default time zone, such as 09:05,
     * or an empty string on failure.
     */
    private String getCurrentTime() {
        try {
            return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The counter lives in the "mvpush" preferences under "nt_id" and is read only while the
     * in-memory value is 0, that is once per process. With nothing stored it starts from 5000, so
     * the first id is 5001. If the read throws, the counter stays 0 and the id returned is 1.
     */
    private int initNotificationId(Context context) {
        SharedPreferences pre = null;
        try {
            if (notificationId == 0) {
                pre = context.getSharedPreferences("mvpush", Context.MODE_PRIVATE);
                notificationId = pre.getInt("nt_id", 5000);
            }
        } catch (Exception ignored) {
        }

        // Wraps after passing 1,000,000,000: a counter at 1000000000 becomes 1000000001, is reset,
        // and 5000 is returned.
        notificationId++;
        if (notificationId > 1000000000) {
            notificationId = 5000;
        }

        try {
            if (pre == null) {
                pre = context.getSharedPreferences("mvpush", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = pre.edit();
            editor.putInt("nt_id", notificationId);
            // The commit after apply writes synchronously, so the new counter is persisted before
            // the id is returned.
            editor.apply();
            editor.commit();
        } catch (Exception ignored) {

        }
        return notificationId;
    }

    //显示直播通知
    public boolean sendLiveNotification(Context context, Notification notification, Bundle message, int liveNotificationId) {
        // Live notifications use a caller-chosen id, so posting again with the same
        // liveNotificationId updates the existing entry instead of adding one. Unlike
        // sendNotification, no display event is reported.
        if (context == null || notification == null) {
            return false;
        }
        try {
            boolean canShow = NotificationManagerController.isCanShowNotification(context);
            Logger.logI("MIGU_PUSH >>>", "是否有通知权限:" + canShow);
            //获取pendingIntent
            PendingIntent contentIntent = getPendingIntent(context, message);
            notification.contentIntent = contentIntent;
            Logger.logI("MIGU_PUSH >>>", "liveNotificationId = " + liveNotificationId);
            // Depends on the cached manager in the same way as sendNotification. Returns true once
            // notify returns, whatever the permission check said.
            notificationManager.notify(liveNotificationId, notification);
            Logger.logI("MIGU_PUSH >>>", "显示通知");
            return true;
        } catch (Exception e) {
            Logger.logE(e);
        }
        return false;
    }
}
