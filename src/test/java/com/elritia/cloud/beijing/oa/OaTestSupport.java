package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.widget.NormalProgressItem;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the OA tests: signing in as an OA user of the stand-in, running the main looper, a user's own calls. */
public final class OaTestSupport {
    private OaTestSupport() {}

    /**
     * Signs the user in the way the login presenters leave it: tokens and the user's info in AppSetting. The app's
     * launcher is started once first, as on a device: it registers the network provider that sends the token.
     */
    public static void signIn(StubServer server, String userId) {
        if (cn.droidlover.xdroidmvp.net.XApi.getCommonProvider() == null)
            Robolectric.buildActivity(com.elritia.cloud.beijing.ui.activity.WelComeActivity.class).setup();
        Map<String, Object> tokens = CoreRoutes.issue(server, userId);
        AppSetting s = AppSetting.Initial(RuntimeEnvironment.getApplication());
        s.setStringPreferences("accessToken", String.valueOf(tokens.get("accessToken")));
        s.setStringPreferences("refreshToken", String.valueOf(tokens.get("refreshToken")));
        String info = new Gson().toJson(CoreRoutes.findUser(server, userId));
        s.setStringPreferences("USER_UP_INFO", info);
        s.setStringPreferences("USER_INFO", info);
        // what the OA home keeps from cloud/getStsCredential (the forms strip it from attachment URLs)
        s.setStringPreferences("bucket", server.host() + "/" + stubserver.UploadRoutes.BUCKET + "/");
    }

    /** Runs the main looper in real time, so the server's answers and delayed posts arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(40); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Settles until the condition holds (at most 6 s). */
    public static boolean await(java.util.function.BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 6000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            settle(150);
        }
        return true;
    }

    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked") T a = (T) Robolectric.buildActivity(c, intent).setup().visible().get();
            settle(800);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A form screen's launch intent, as its launch(aty, procDefId, deploymentId, launchType, traceId, actId) builds it. */
    public static Intent form(Class<? extends Activity> c, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("procDefId", procDefId).putExtra("deploymentId", deploymentId)
                .putExtra("launchType", launchType).putExtra("traceId", traceId).putExtra("actId", actId);
    }

    /** Clicks a view guarded by the app's fast-click check (one click a second). */
    public static void click(View v) {
        settle(1050);
        v.performClick();
        settle(300);
    }

    /** The rows of one of the user's lists (oa/myTaskList, oa/listToDoTask, ...), as the stand-in answers it. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(StubServer server, String userId, String list) {
        return (List<Map<String, Object>>) call(server, userId, list, "pageNumber", "1", "pageSize", "100").get("data");
    }

    /** The row of that list whose procInsName contains the text, or null. */
    public static Map<String, Object> row(StubServer server, String userId, String list, String name) {
        for (Map<String, Object> r : rows(server, userId, list)) if (String.valueOf(r.get("procInsName")).contains(name)) return r;
        return null;
    }

    public static String id(Object n) { return new java.text.DecimalFormat("0").format(n); }

    public static String toast() { return org.robolectric.shadows.ShadowToast.getTextOfLatestToast(); }

    /** The intent the activity started last (its next one), or null. */
    public static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    public static void type(Activity a, int itemId, String text) {
        ((NormalProgressItem) a.findViewById(itemId)).getEtFieldInfo().setText(text);
    }

    /** Every visible text under the view, joined with newlines. */
    public static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("\n", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** A call to the stand-in as the given user (a form another user sends, seen from this one's side). */
    public static Map<String, Object> call(StubServer server, String userId, String path, String... kv) {
        try {
            String token = String.valueOf(CoreRoutes.issue(server, userId).get("accessToken"));
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2)
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(server.host() + StubServer.API + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                @SuppressWarnings("unchecked") Map<String, Object> m = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
                return m;
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
