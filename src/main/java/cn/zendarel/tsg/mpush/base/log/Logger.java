/*
 * Wraps android.util.Log and prints only while the public static canLogged flag is true. A null
 * tag falls back to the shared default tag, and String.valueOf turns a null message into "null"
 * rather than throwing.
 */
package cn.zendarel.tsg.mpush.base.log;

import android.util.Log;

/**
 * 推送SDK日志。只有 canLogged 为 true 时才输出。
 */
public class Logger {

    private static final String DEFAULT_TAG = "MIGU_PUSH >>>";

    /**
     * 是否输出日志，默认关闭。初始化时由 CommonUtil / FacturerUtil 按APP是否可调试来设置。
     */
    public static boolean canLogged = false;

    public static void logI(String msg) {
        logI(DEFAULT_TAG, msg);
    }

    public static void logI(String tag, String msg) {
        if (canLogged) {
            Log.i(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void logE(String tag, String msg) {
        if (canLogged) {
            Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the throwable's message. Use logException instead for its toString, which adds the
     * class name.
     */
    public static void logE(Throwable t) {
        if (canLogged && t != null) {
            Log.e(DEFAULT_TAG, String.valueOf(t.getMessage()), t);
        }
    }

    public static void logException(Throwable t) {
        if (canLogged && t != null) {
            Log.e(DEFAULT_TAG, "exception: " + t, t);
        }
    }
}
