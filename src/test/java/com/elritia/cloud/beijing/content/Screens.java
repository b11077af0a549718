package com.elritia.cloud.beijing.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.setting.AppSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the content screen tests: the signed-in state, opening screens, waiting, reading lists. */
public final class Screens {
    private Screens() {
    }

    /** The state the app's start leaves: the splash screen registers the network setup (the interceptor that sends
     *  the token), and the main screen stores the login kind ("loginfs") from the first entry of the
     *  beijing_sys_user_sms_verify dictionary (MainUpActivity), which the login gates read. */
    static StubServer start() throws java.io.IOException {
        StubServer server = StubServer.startForApp();
        // AppSetting keeps its preferences across tests in this class loader: start signed out, as after a fresh install
        AppSetting settings = AppSetting.Initial(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"USER_INFO", "accessToken", "refreshToken", "loginfs"}) settings.removePreferences(key);
        Robolectric.buildActivity(com.elritia.cloud.beijing.ui.activity.WelComeActivity.class).create();
        for (Map<String, Object> d : server.table("dicts")) {
            if ("beijing_sys_user_sms_verify".equals(d.get("dictType"))) {
                AppSetting.Initial(RuntimeEnvironment.getApplication()).setStringPreferences("loginfs", String.valueOf(d.get("value")));
                break;
            }
        }
        return server;
    }

    /** Signs the user in the way the login screens leave it: the tokens and the user info in AppSetting. */
    static void login(StubServer server, String userId) {
        Map<String, Object> tokens = CoreRoutes.issue(server, userId);
        Map<String, Object> user = CoreRoutes.findUser(server, userId);
        AppSetting s = AppSetting.Initial(RuntimeEnvironment.getApplication());
        s.setStringPreferences("accessToken", (String) tokens.get("accessToken"));
        s.setStringPreferences("refreshToken", (String) tokens.get("refreshToken"));
        s.setStringPreferences("USER_INFO", "{\"id\":" + userId + ",\"nickname\":\"" + user.get("nickname") + "\"}");
    }

    static <A extends Activity> A open(Class<A> cls, Intent intent) throws InterruptedException {
        A a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle(2500);
        return a;
    }

    /** A plain screen to start others from with their own launch(...) methods. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the activity that the given one has just started. */
    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** Runs the main looper until the condition holds (an answer has arrived), for at most five seconds. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) settle(100);
    }

    /** The texts of all visible TextViews below the view, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The texts of every row of the list, each row bound as the list binds it when scrolled to (not only the rows on screen). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter a = rv.getAdapter();
        if (a == null) return out;
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.addAll(texts(h.itemView));
        }
        return out;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A finger pull up at the bottom of the layout (after its list is scrolled to the end): the load-more gesture. */
    public static void pullUp(View layout, RecyclerView list) throws InterruptedException {
        if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle(300);
        }
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10f;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
        settle(2000);
    }
}
