package com.elritia.cloud.beijing.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.WelComeActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import cn.droidlover.xdroidmvp.net.XApi;
import stubserver.CoreRoutes;
import stubserver.LoginRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the sign-in and account tests share: the app's network set-up, a clean signed-out state, screens and input. */
public final class LoginSupport {
    public static final String[] KEYS = {"accessToken", "refreshToken", "USER_INFO", "USER_UP_INFO", "pwdLevel"};
    public static StubServer server;
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private LoginSupport() {
    }

    /**
     * Starts the stand-in backend, lets the splash screen register the app's network settings (the DataInterceptor
     * with its token header) as it does at every start, signs out, and keeps the state the main screen leaves:
     * the theme colour and the login mode from the dictionary.
     */
    public static StubServer start() throws Exception {
        server = StubServer.startForApp();
        if (XApi.getCommonProvider() == null) Robolectric.buildActivity(WelComeActivity.class).setup();
        reset();
        AppSetting s = prefs();
        s.setStringPreferences("themeColor", "#D15E4F");
        s.setStringPreferences("loginfs", "1");
        return server;
    }

    /** Leaves the stored state as a fresh install has it (the preferences outlive a test). */
    public static void reset() {
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();   // and so off the app's event bus
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        OPENED.clear();
        AppSetting s = prefs();
        for (String k : KEYS) s.removePreferences(k);
        s.removePreferences("themeColor");
        s.removePreferences("loginfs");
    }

    public static AppSetting prefs() {
        return AppSetting.Initial(MyApplication.getContext());
    }

    /** Signs the user in as a login presenter leaves it: both tokens and the user info. */
    public static void signIn(String userId) {
        Map<String, Object> t = CoreRoutes.issue(server, userId);
        prefs().setStringPreferences("accessToken", (String) t.get("accessToken"));
        prefs().setStringPreferences("refreshToken", (String) t.get("refreshToken"));
        String json = new Gson().toJson(LoginRoutes.view(CoreRoutes.findUser(server, userId)));
        prefs().setStringPreferences("USER_INFO", json);
        prefs().setStringPreferences("USER_UP_INFO", json);
    }

    /** A plain screen to start others from. */
    public static Activity host() {
        return track(Robolectric.buildActivity(Activity.class).setup()).get();
    }

    public static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return track(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    public static <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        OPENED.add(c);
        return c;
    }

    /** The next screen the activity started, opened. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        return open(intent);
    }

    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks and runs what the click posted (a bound click listener takes no second click before that). */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then lets the answer from the server arrive. */
    public static void send(Activity a, int id) throws InterruptedException {
        click(a, id);
        settle(1500);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper in real time for a while, so answers from the server and delayed posts arrive. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Waits (running the looper) until the value is there, e.g. the captcha the screen's picture asked for. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T v = value.get();
            if (v != null) return v;
            settle(100);
        }
        throw new AssertionError("timed out");
    }

    /** The picture captcha the screen shows for the number after the trigger (typing the number, opening the screen). */
    public static String captcha(String mobile, Runnable trigger) throws InterruptedException {
        server.table("login_captcha").removeIf(c -> mobile.equals(c.get("mobile")));
        trigger.run();
        return await(() -> LoginRoutes.captcha(server, mobile));
    }
}
