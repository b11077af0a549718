/*
 * Builds the Notification for a push message with the AndroidX compat builder, first creating a
 * high-importance channel under PushNotificationManager's channel id on Android 8.0 and later.
 * Title and text come from the message bundle. Small and large icons are chosen from the
 * NotificationConfig, a local image path or the app's icon, and an existing local picture file
 * becomes a big-picture style. registerChannel creates the same channel without the config's light
 * and vibration choices, and isCanShowNotification reports whether the user allows this app's
 * notifications.
 */
package cn.zendarel.tsg.mpush.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.bean.NotificationConfig;

import java.io.File;

public class SupportNotificationManager {

    public static Notification getNotification(Context context, NotificationManager notificationManager,
                                               Bundle message, NotificationConfig dialogNt) {
        // dialogNt must be non-null: it is dereferenced unconditionally further down, so a null
        // config ends in the catch and the method returns null, as does any other failure.
        try {
            NotificationChannel channel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.logI("MIGU_PUSH >>>", "使用NotificationChannel");
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Channel behaviour is fixed once the channel exists, and calling
                // createNotificationChannel again with the same id leaves lights and vibration as
                // first created. Whichever of this method or registerChannel runs first therefore
                // decides them.
                channel = new NotificationChannel(PushNotificationManager.NOTIFICATION_CHANNEL_ID, PushNotificationManager.NOTIFICATION_CHANNEL_NAME, importance);
                channel.enableVibration(true);
                boolean hasSound = dialogNt.hasSound;
                int importance1 = notificationManager.getImportance();
            }
            if (dialogNt != null && channel != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel.enableLights(dialogNt.lights);
                    channel.enableVibration(dialogNt.vibrate);
                }
            }
            if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushNotificationManager.NOTIFICATION_CHANNEL_ID);
            // A missing or empty title or description is simply left unset.
            String pushTitle = message.getString("pushTitle");
            String pushDesc = message.getString("pushDesc");
            if (!TextUtils.isEmpty(pushTitle)) {
                builder.setContentTitle(pushTitle);
            }
            if (!TextUtils.isEmpty(pushDesc)) {
                builder.setContentText(pushDesc);
                // BigTextStyle lets long descriptions expand in full; a big picture set further
                // down replaces this style.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(pushDesc);
                builder.setStyle(bigTextStyle);
            }
            // getInt returns 0 when pushType is absent. Type 3 skips large-icon handling and
            // copies the whole bundle into the notification extras.
            int pushType = message.getInt("pushType");
            //获取开发者APP的icon
            int appIcon = PushUtil.getAppIcon(context);

            //图标显示规则 优先显示notificationConfig中设置的图标，然后按照 APP内传过来的图标 二者都不存在时显示APP icon
            //小图标设置
            if (dialogNt.smallIconResId == -1 || dialogNt.smallIconResId == 0) {
                //走正常的显示逻辑 无论是否透传图片数据都显示appIcon
                if (appIcon != 0 && dialogNt.smallIconResId != -1) {
                    // Both branches set appIcon, so a config id of 0 or -1 gives the app icon
                    // whenever it is non-zero. With no app icon either, no small icon is set.
                    builder.setSmallIcon(appIcon);
                } else if (appIcon != 0) {
                    builder.setSmallIcon(appIcon);
                }
            } else {
                //APP内设置可用的图标
                builder.setSmallIcon(dialogNt.smallIconResId);
            }


            //大图标设置
            if (pushType != 3) {
                // largeIconUrl is treated as a local file path and used only if that file exists.
                // It is decoded and cropped through PushUtil.localFileToLargeIcon, with the app
                // icon as fallback when decoding gives nothing.
                String largeIconUrl = message.getString("largeIconUrl");
                if (!TextUtils.isEmpty(largeIconUrl) && new File(largeIconUrl).exists()) {
                    Bitmap mLargeIcon = null;
                    try {
                        mLargeIcon = PushUtil.localFileToLargeIcon(largeIconUrl);
                    } catch (Exception ignored) {

                    }
                    //不使用透传而使用本地的Icon
                    if (mLargeIcon != null && !mLargeIcon.isRecycled()) {
                        builder.setLargeIcon(mLargeIcon);
                    } else if (appIcon != 0) {
                        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appIcon));
                    }
                } else {
                    if (dialogNt.largeIconResId == -1 || dialogNt.largeIconResId == 0) {
                        // As with the small icon, a config id of 0 or -1 means the app icon, if
                        // there is one.
                        if (dialogNt.largeIconResId != -1 && appIcon != 0) {
                            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appIcon));
                        } else if (appIcon != 0) {
                            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appIcon));
                        }
                    } else {
                        //为了防止图片文件异常导致Notification无法显示 此处需要做个异常捕获与可用性检查
                        Bitmap bitmap = null;
                        try {
                            // decodeResource returns null for resources it cannot decode as a
                            // bitmap, such as vector drawables, and the app icon is used in that
                            // case.
                            bitmap = BitmapFactory.decodeResource(context.getResources(), dialogNt.largeIconResId);
                        } catch (Exception ignored) {

                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            builder.setLargeIcon(bitmap);
                        } else if (appIcon != 0) {
                            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appIcon));
                        }
                    }
                }
            }
            String picUrl = message.getString("picUrl");
            // picUrl must also be an existing local file. When it decodes, BigPictureStyle
            // replaces the big-text style set above.
            if (picUrl != null && new File(picUrl).exists()) {
                //设置大图样式 非本地图片做出可用性检测 不可用不添加BigPicture
                Bitmap picBitmap = BitmapFactory.decodeFile(picUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (picBitmap != null && !picBitmap.isRecycled()) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(picBitmap);
                        builder.setStyle(bigPictureStyle);
                    }
                }
            }
            // 直投
            if (pushType == 3) {
                Logger.logI("MIGU_PUSH >>>", "添加参数");
                // For direct-delivery pushes the full message bundle rides along in the
                // notification's extras.
                builder.addExtras(message);
            }
            // Priority drives heads-up display before Android 8.0; from 8.0 on, the channel
            // importance governs instead.
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setWhen(System.currentTimeMillis());
            Notification notify = builder.build();
            return notify;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    protected static void registerChannel(NotificationManager notificationManager) {
        // Creates the shared channel with high importance and vibration only. Config-based lights
        // and vibration are applied only by getNotification, and only when it creates the channel
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.logI("MIGU_PUSH >>>", "注册NotificationChannel");
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(PushNotificationManager.NOTIFICATION_CHANNEL_ID, PushNotificationManager.NOTIFICATION_CHANNEL_NAME, importance);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 是否允许app显示通知
     *
     * @return 是否允许显示通知
     */
    public static boolean isCanShowNotification(Context context) {
        try {
            // Reflects whether the user has blocked this app's notifications; any exception is
            // treated as allowed, so the method returns true.
            NotificationManagerCompat compat = NotificationManagerCompat.from(context);
            boolean enabled = compat.areNotificationsEnabled();
            Log.e("AAAA", "supportV4:" + enabled);
            return enabled;
        } catch (Exception e) {
            return true;
        }
    }

}
