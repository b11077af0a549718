/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Logging helper. The message is a format string when it holds a % conversion and arguments
 * are given; otherwise the arguments are appended to it, so calls like
 * {@code XLog.e("tag", "text")} keep the text.
 */
public class XLog {

    public static final String TAG = "XLog";

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        if (msg != null && msg.indexOf('%') >= 0) {
            try {
                return String.format(msg, args);
            } catch (IllegalFormatException ignored) {
                // Not a usable format string: fall through and append the arguments.
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            if (arg instanceof Object[] && ((Object[]) arg).length == 0) {
                continue;
            }
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
