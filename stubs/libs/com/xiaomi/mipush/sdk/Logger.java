/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Keeps the logger the app installs; this stand-in logs its own calls through it.
 */
public class Logger {

    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String content) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content);
        }
    }
}
