/*
 * Exercises DataInterceptor on its own in a plain OkHttpClient against the stub server, fetching
 * user/info with tokens placed in AppSetting beforehand. The tests check the token the server
 * recorded for a request, the jump to the one-key login screen with both tokens cleared on HTTP
 * 401, and that an expired access token leads to one session/refresh call and one retry with the
 * new token. server.log records every request in order, so tests count and index the entries added
 * after their own call.
 */
package com.elritia.cloud.beijing.net;

import android.app.Activity;
import android.content.Intent;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataInterceptorTest {
    private StubServer server;
    /**
     * A bare Activity given to the interceptor as its context; the login screen is started from
     * it, and its shadow records that start.
     */
    private Activity activity;
    private OkHttpClient client;
    private AppSetting setting;

    @Before public void setUp() throws Exception {
        server = StubServer.startForApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No other interceptor or base URL handling is added, so every header and retry seen by
        // the server comes from DataInterceptor.
        client = new OkHttpClient.Builder().addInterceptor(new DataInterceptor(activity)).build();
        // Built on MyApplication's context, the store the interceptor reads tokens from and
        // clears.
        setting = AppSetting.Initial(MyApplication.getContext());
    }

    private Response userInfo() throws Exception {
        return client.newCall(new Request.Builder().url(Api.getServerUrl() + "user/info").build()).execute();
    }

    @Test public void sendsClientTypeAndBearerToken() throws Exception {
        // CoreRoutes.issue registers a token pair for user 1 on the server, so the request is
        // answered as that user.
        Map<String, Object> t = CoreRoutes.issue(server, "1");
        setting.setStringPreferences("accessToken", (String) t.get("accessToken"));
        Response r = userInfo();
        JSONObject body = new JSONObject(r.body().string());
        assertEquals("0", body.getString("code"));
        assertEquals("张晓", body.getJSONObject("data").getString("nickname"));
        // The last log entry is this request, and its token is what the server recorded from it.
        assertEquals(t.get("accessToken"), server.log.get(server.log.size() - 1).token);
    }

    @Test public void http401OpensLoginAndClearsTokens() throws Exception {
        // A token the server never issued gets HTTP 401; the interceptor still hands back the
        // response and clears both tokens to empty strings.
        setting.setStringPreferences("accessToken", "no-such-token");
        setting.setStringPreferences("refreshToken", "r");
        Response r = userInfo();
        assertEquals(401, r.code());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginOneKeyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", setting.getStringPreferences("accessToken"));
        assertEquals("", setting.getStringPreferences("refreshToken"));
    }

    @Test public void code3003RefreshesOnceAndRetriesWithTheNewToken() throws Exception {
        Map<String, Object> t = CoreRoutes.issue(server, "2");
        String old = (String) t.get("accessToken");
        CoreRoutes.expire(server, old);
        setting.setStringPreferences("accessToken", old);
        setting.setStringPreferences("refreshToken", (String) t.get("refreshToken"));
        // Marks where this test's requests start in the log, so the count below ignores earlier
        // traffic.
        int before = server.log.size();
        Response r = userInfo();
        JSONObject body = new JSONObject(r.body().string());
        assertEquals("0", body.getString("code"));
        assertEquals("李明", body.getJSONObject("data").getString("nickname"));
        String fresh = setting.getStringPreferences("accessToken");
        assertNotEquals(old, fresh);
        // the first call, one refresh, one retry with the new token
        assertEquals(3, server.log.size() - before);
        // Entry before is the first call, before+1 the refresh and before+2 the retry, which must
        // carry the token now saved in preferences.
        assertEquals("session/refresh", server.log.get(before + 1).path);
        assertEquals(fresh, server.log.get(before + 2).token);
        // refreshTokens maps refresh tokens to user ids; after the refresh, a token for user 2 is
        // still held.
        assertTrue(server.refreshTokens.containsValue("2"));
    }

    @Test public void aNumericSuccessCodeFromTheRefreshStillRetries() throws Exception {
        Map<String, Object> t = CoreRoutes.issue(server, "2");
        CoreRoutes.expire(server, (String) t.get("accessToken"));
        setting.setStringPreferences("accessToken", (String) t.get("accessToken"));
        setting.setStringPreferences("refreshToken", (String) t.get("refreshToken"));
        // Keeps the real refresh route so the wrapper can call it and the finally block can put it
        // back.
        StubServer.Route refresh = server.route("session/refresh");
        server.on("session/refresh", req -> {
            Map<String, Object> m = (Map<String, Object>) refresh.handle(req);
            // Turns the string code "0" into the number 0, so the retry only happens if the
            // interceptor also accepts a numeric success code.
            if ("0".equals(m.get("code"))) m.put("code", 0);
            return m;
        });
        try {
            JSONObject body = new JSONObject(userInfo().body().string());
            assertEquals("李明", body.getJSONObject("data").getString("nickname"));
        } finally {
            server.on("session/refresh", refresh);
        }
    }
}
