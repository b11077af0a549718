package com.elritia.cloud.beijing.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.WelComeActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import cn.droidlover.xdroidmvp.net.XApi;
import stubserver.CoreRoutes;
import stubserver.LoginRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Mine and web page tests: signing in, opening screens, waiting, finding views. */
public final class MineScreens {
    /** The Mine test user of stubs/server/data/mine.json (a personal, certified volunteer). */
    public static final String USER = "60";

    private MineScreens() {
    }

    /**
     * Starts the stand-in backend and lets the splash screen register the app's network settings (the
     * DataInterceptor with its token header) as it does at every start of the app.
     */
    public static StubServer start() throws Exception {
        StubServer s = StubServer.startForApp();
        if (XApi.getCommonProvider() == null) Robolectric.buildActivity(WelComeActivity.class).setup();
        return s;
    }

    /** Signs the user in as the login presenters leave it: the tokens, then the user info under USER_INFO and USER_UP_INFO. */
    public static void signIn(StubServer server, String userId) {
        Map<String, Object> tokens = CoreRoutes.issue(server, userId);
        String user = new Gson().toJson(LoginRoutes.view(CoreRoutes.findUser(server, userId)));
        AppSetting s = AppSetting.Initial(RuntimeEnvironment.getApplication());
        s.setStringPreferences("accessToken", (String) tokens.get("accessToken"));
        s.setStringPreferences("refreshToken", (String) tokens.get("refreshToken"));
        s.setStringPreferences("USER_INFO", user);
        s.setStringPreferences("USER_UP_INFO", user);
    }

    /**
     * Signed out: no tokens and no stored user. AppSetting keeps one preferences object for the whole run, so each
     * test leaves this state behind it.
     */
    public static void signOut() {
        AppSetting s = AppSetting.Initial(RuntimeEnvironment.getApplication());
        for (String k : new String[]{"accessToken", "refreshToken", "USER_INFO", "USER_UP_INFO"}) s.removePreferences(k);
    }

    public static <A extends Activity> A open(Class<A> cls, Intent intent) throws InterruptedException {
        A a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle(1500);
        return a;
    }

    /** Opens the activity that the given one has just started. */
    public static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** The class name of the screen the activity has just started (null when none). */
    public static String started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** Runs the main looper in real time, so the server's answers and delayed posts arrive. */
    public static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(40))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The first visible view below root that shows exactly this text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
