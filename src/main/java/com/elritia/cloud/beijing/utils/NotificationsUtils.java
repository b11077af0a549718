package com.elritia.cloud.beijing.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification permission state of this app.
 */
public class NotificationsUtils {

    /**
     * Whether the user lets this app post notifications (the system "允许通知" switch of the app).
     */
    public static boolean isPermissionOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
