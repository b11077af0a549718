/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The QQ user's profile. Without the QQ service there is no profile to fetch: getUserInfo answers
 * {@link IUiListener#onError} on the main thread.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-6, "QQ用户信息不可用",
                        token != null && token.isSessionValid() ? "QQ connect is not available in this build" : "not logged in"));
            }
        });
    }
}
