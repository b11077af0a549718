/*
 * Builds the push notification and checks notification permission, choosing once per process
 * between SupportNotificationManager and a platform Notification.Builder path. On the platform
 * path, getNotification registers the channel and fills the title, text and icons from the message
 * bundle. A null config falls back to a default NotificationConfig, and any failure returns null.
 * isCanShowNotification leans toward true when it cannot tell.
 */
package cn.zendarel.tsg.mpush.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.bean.NotificationConfig;

/**
 * 通知栏构建入口。APP 打包了 androidx NotificationCompat 时交给 SupportNotificationManager，
 * 否则用系统 Notification.Builder 构建同样的通知（标题、内容、图标、渠道）。
 */
public class NotificationManagerController {

    /**
     * Evaluated once when the class loads, so every call takes the same branch for the life of the
     * process.
     */
    private static final boolean SUPPORT_COMPAT = PushUtil.isClassExist("androidx.core.app.NotificationCompat");

    /**
     * 是否允许APP显示通知。检查失败时视为允许。
     */
    public static boolean isCanShowNotification(Context context) {
        if (context == null) {
            return false;
        }
        if (SUPPORT_COMPAT) {
            return SupportNotificationManager.isCanShowNotification(context);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A missing manager counts as allowed; below API 24 no check is made and the
                // method falls through to true.
                return manager == null || manager.areNotificationsEnabled();
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
        return true;
    }

    /**
     * 注册推送通知渠道（API 26+）。
     */
    public static void registerNotificationChannel(NotificationManager notificationManager) {
        if (notificationManager == null) {
            return;
        }
        try {
            if (SUPPORT_COMPAT) {
                SupportNotificationManager.registerChannel(notificationManager);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(PushNotificationManager.NOTIFICATION_CHANNEL_ID,
                        PushNotificationManager.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 按消息内容与配置构建通知，失败时返回 null。
     */
    public static Notification getNotification(Context context, NotificationManager notificationManager,
                                               Bundle message, NotificationConfig dialogNt) {
        if (context == null || message == null) {
            return null;
        }
        if (dialogNt == null) {
            dialogNt = new NotificationConfig();
        }
        if (SUPPORT_COMPAT) {
            return SupportNotificationManager.getNotification(context, notificationManager, message, dialogNt);
        }
        try {
            // Creating an existing channel id again only updates its name and description and
            // keeps the user's settings, so this runs before every platform-path notification.
            registerNotificationChannel(notificationManager);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the builder must name the channel, or the system does not show the
                // notification.
                builder = new Notification.Builder(context, PushNotificationManager.NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            String pushTitle = message.getString("pushTitle");
            String pushDesc = message.getString("pushDesc");
            if (!TextUtils.isEmpty(pushTitle)) {
                builder.setContentTitle(pushTitle);
            }
            if (!TextUtils.isEmpty(pushDesc)) {
                builder.setContentText(pushDesc);
                // BigTextStyle lets the full description show when the notification is expanded,
                // not just one line.
                builder.setStyle(new Notification.BigTextStyle().bigText(pushDesc));
            }
            int appIcon = PushUtil.getAppIcon(context);
            // 0 and -1 both mean the app icon: for example, smallIconResId -1 with app icon R
            // gives R, while any other id is used as it is.
            int smallIcon = (dialogNt.smallIconResId == 0 || dialogNt.smallIconResId == -1) ? appIcon : dialogNt.smallIconResId;
            // When neither the config nor the app supplies an icon, no small icon is set.
            if (smallIcon != 0) {
                builder.setSmallIcon(smallIcon);
            }
            // getInt returns 0 when pushType is absent, so such messages take the large-icon
            // branch.
            if (message.getInt("pushType") != 3) {
                int largeIcon = (dialogNt.largeIconResId == 0 || dialogNt.largeIconResId == -1) ? appIcon : dialogNt.largeIconResId;
                if (largeIcon != 0) {
                    // decodeResource can return null for resources that are not bitmaps, such as
                    // vector drawables.
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
                }
            } else {
                // Type 3 pushes carry the whole message in the notification extras.
                builder.setExtras(message);
            }
            // The timestamp is the build time, not any time carried in the message.
            builder.setWhen(System.currentTimeMillis());
            return builder.build();
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
        return null;
    }
}
