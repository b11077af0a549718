/* Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the carrier one-key login. The carrier's number check and its authorisation page
 * are not part of this build, so every {@link #loginAuth} answers with a failure result and no
 * token; the app then goes on with its own SMS / password login. No token is ever made up here.
 */
public class GenAuthnHelper {

    /**
     * Result code of this stand-in: one-key login is not available on this build.
     */
    private static final String RESULT_CODE_UNAVAILABLE = "200999";
    private static final String RESULT_DESC_UNAVAILABLE = "本机号码一键登录不可用，请使用其他方式登录";

    private static volatile GenAuthnHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GenAuthnHelper() {
    }

    public static GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GenAuthnHelper.class) {
                if (instance == null) {
                    instance = new GenAuthnHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Accepted and not used: there is no authorisation page to style.
     */
    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    /**
     * Accepted and never called back: no authorisation page comes up in this build.
     */
    public void setPageInListener(GenLoginPageInListener listener) {
    }

    /**
     * Answers on the main thread, as the real service does after its own work, with
     * {"resultCode":"200999","desc":"…"} and no "token".
     */
    public void loginAuth(String appId, String appKey, final GenTokenListener listener, final int requestCode) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("resultCode", RESULT_CODE_UNAVAILABLE);
                    result.put("desc", RESULT_DESC_UNAVAILABLE);
                } catch (JSONException e) {
                    // put only fails for non-finite numbers; both values are strings.
                }
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }

    /**
     * Closes the authorisation page; there is none in this build.
     */
    public void quitAuthActivity() {
    }
}
