/*
 * Holds one process-wide main-thread Handler and a background HandlerThread that starts on first
 * use. getUtil builds the single instance with double-checked locking on a volatile field.
 */
package cn.zendarel.tsg.mpush.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程 Handler 与推送子线程 Handler。
 */
public class HandlerUtil {

    private static volatile HandlerUtil mUtil;

    private final Handler mainUIHandler;
    private HandlerThread childThread;
    private Handler childThreadHandler;

    private HandlerUtil() {
        mainUIHandler = new Handler(Looper.getMainLooper());
    }

    public static HandlerUtil getUtil() {
        if (mUtil == null) {
            synchronized (HandlerUtil.class) {
                if (mUtil == null) {
                    mUtil = new HandlerUtil();
                }
            }
        }
        return mUtil;
    }

    public Handler getMainUIHandler() {
        return mainUIHandler;
    }

    /**
     * 子线程在第一次使用时启动，之后一直复用。
     */
    public synchronized Handler getChildThreadHandler() {
        // A thread that has died is replaced with a fresh one, so callers never get a handler
        // whose looper has quit.
        if (childThreadHandler == null || childThread == null || !childThread.isAlive()) {
            childThread = new HandlerThread("mpush_child_thread");
            childThread.start();
            // getLooper blocks until the new thread's looper is ready, so the handler is usable as
            // soon as it returns.
            childThreadHandler = new Handler(childThread.getLooper());
        }
        return childThreadHandler;
    }
}
