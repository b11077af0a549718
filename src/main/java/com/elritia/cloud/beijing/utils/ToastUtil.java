/*
 * Shows a toast from any thread: show ignores a null context or empty message, prefers the
 * application context, and shows the toast at once on the main thread or posts it to the shared
 * main-thread handler otherwise.
 */
package com.elritia.cloud.beijing.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread (upload callbacks call them off the main thread).
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final String message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only the main looper's thread shows the toast directly; any other thread hands the same
        // work to MAIN.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, duration).show();
                }
            });
        }
    }
}
