/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/**
 * QQ login entry. The QQ app and its authorisation are not part of this build, so
 * {@link #login} never signs anyone in: it answers {@link IUiListener#onError} ("QQ登录不可用")
 * on the main thread, and the app stays on its other login choices.
 */
public class Tencent {

    private static final int ERROR_UNAVAILABLE = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ登录不可用", "QQ connect is not available in this build"));
            }
        });
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }
}
