/* Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry here: only the members this app calls. */
package com.lzy.okgo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Entry point: builds requests that run on one shared OkHttp client. */
public class OkGo {

    private static final long TIMEOUT_SECONDS = 60;

    private static OkHttpClient client;
    private static Handler mainHandler;

    private OkGo() {
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** The shared client (created on first use). */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Callbacks are delivered through this main-thread handler. */
    public static synchronized Handler getDelivery() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * The application context. The app never calls an init method, so it is taken from the running
     * process; null when that is not possible.
     */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        }
    }
}
