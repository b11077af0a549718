/* Stand-in for the vivo push SDK (com.vivo.push), not served by any registry here; the vendor push service is not rebuilt: it reports "unsupported" and never has a regId, only the members this app calls. */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;

public class PushClient {

    /**
     * State / error code this stand-in reports: the vendor service is not available.
     */
    public static final int STATE_UNSUPPORTED = -1;

    private static volatile PushClient sInstance;

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushClient.class) {
                if (sInstance == null) {
                    sInstance = new PushClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Nothing to set up: there is no vendor service to connect to.
     */
    public void initialize(PushConfig config) {
    }

    /**
     * The vendor push service does not exist in this build.
     */
    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_UNSUPPORTED);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_UNSUPPORTED);
        }
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (listener != null) {
            listener.onFail(STATE_UNSUPPORTED);
        }
    }
}
