package cn.zendarel.tsg.mpush;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.service.MainConnectFact;
import cn.zendarel.tsg.mpush.util.PushNotificationManager;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the push tests (test code only). */
public final class PushTestSupport {

    public static final String CLICK = "cn.zendarel.tsg.push.notification.click";
    public static final String RECEIVE = "cn.zendarel.tsg.push.receiver";

    private PushTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each test gets a new Application, but the library's singletons live on in the test class loader: start them
     * afresh as a new process would.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(MPush.class, "mApplication", null);
        ReflectionHelpers.setStaticField(MainConnectFact.class, "mFact", null);
        ReflectionHelpers.setStaticField(PushNotificationManager.class, "manager", null);
        FacturerEngine.lastUploadErrEventTime = 0;
    }

    /**
     * Signs user 1 in as the login screens leave it: tokens and the profile JSON in AppSetting, and the theme colour the
     * mine screen saves (the home list parses it).
     */
    public static void signIn(StubServer server) {
        Map<String, Object> t = CoreRoutes.issue(server, "1");
        AppSetting s = AppSetting.Initial(app());
        s.setStringPreferences("accessToken", (String) t.get("accessToken"));
        s.setStringPreferences("refreshToken", (String) t.get("refreshToken"));
        s.setStringPreferences("USER_UP_INFO", "{\"id\":1,\"nickname\":\"张晓\",\"mobile\":\"13800000001\"}");
        s.setStringPreferences("themeColor", "#C8161E");
    }

    /** The app's task on top (PushUtil.isAppAlive → 1), or no task of the app at all (→ 0). */
    public static void appInForeground(boolean on) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (on) {
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(app(), MainUpActivity.class);
            tasks.add(top);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The OA message the push server puts in "pushBody". */
    public static String body(String id, String procInsType, String procStatus) throws Exception {
        return new JSONObject().put("id", id).put("procInsType", procInsType).put("executionId", "ex" + id)
                .put("recordId", "rec" + id).put("procStatus", procStatus).toString();
    }

    /** A message for the app's MessageReceiver, broadcast the way BroadcastUtil sends it. */
    public static void broadcast(String action, Bundle extras) {
        Intent intent = new Intent(action).putExtras(extras).addCategory(app().getPackageName()).setPackage(app().getPackageName());
        app().sendBroadcast(intent, app().getPackageName() + ".MPUSH");
    }

    /** Runs the main looper (and the clock of delayed posts) until the condition holds or the time is up. */
    public static boolean settle(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return true;
    }

    /** The activity starts the app makes in that time, waiting for at least n of them. */
    public static List<Intent> awaitStarts(int n, long millis) throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        settle(millis, () -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(i);
            return started.size() >= n;
        });
        return started;
    }

    public static Intent awaitStart() throws InterruptedException {
        List<Intent> l = awaitStarts(1, 8000);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The push events the library recorded (AmberEventEmit), as "event:msgId". */
    public static List<String> events() {
        List<String> out = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(app().getSharedPreferences("mpush_amber_event", Context.MODE_PRIVATE).getString("events", "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject e = a.getJSONObject(i);
                out.add(e.getString("event") + ":" + e.optString("msgId", e.optString("msg")));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return out;
    }
}
