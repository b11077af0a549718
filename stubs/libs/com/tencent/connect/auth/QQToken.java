/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.tencent.connect.auth;

/**
 * The app id and, after a login, the user's openid and access token.
 */
public class QQToken {
    @SuppressWarnings("unused")
    private final String appId;
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
