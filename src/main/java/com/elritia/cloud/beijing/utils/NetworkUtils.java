/*
 * Reports connectivity from ConnectivityManager's active network, reached through the application
 * context. Both public checks go through activeNetwork, which returns null when the context or the
 * manager is missing, so they answer false then.
 */
package com.elritia.cloud.beijing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elritia.cloud.beijing.base.MyApplication;

/**
 * Network state of the device, read from the ConnectivityManager.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which the checks also
        // treat as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Whether any network is connected.
     */
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * Whether the connected network is Wi-Fi.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
