package com.elritia.cloud.beijing.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.WelComeActivity;
import com.google.gson.Gson;

import cn.droidlover.xdroidmvp.net.XApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home, booking and video tests: the app's main screen on the stand-in server, and taps. */
public final class HomeTests {
    private HomeTests() {
    }

    /** The server, and the splash's network settings (the DataInterceptor with the token header) as at every start. */
    public static StubServer server() throws Exception {
        StubServer s = StubServer.startForApp();
        if (XApi.getCommonProvider() == null) Robolectric.buildActivity(WelComeActivity.class).setup();
        return s;
    }

    /** Signs user 1 in the way the login presenters leave it: tokens and USER_UP_INFO. */
    public static void signIn(StubServer s) {
        Map<String, Object> t = CoreRoutes.issue(s, "1");
        AppSetting setting = AppSetting.Initial(MyApplication.getContext());
        setting.setStringPreferences("accessToken", (String) t.get("accessToken"));
        setting.setStringPreferences("refreshToken", (String) t.get("refreshToken"));
        setting.setStringPreferences("USER_UP_INFO", new Gson().toJson(CoreRoutes.findUser(s, "1")));
    }

    public static void signOut() {
        AppSetting setting = AppSetting.Initial(MyApplication.getContext());
        setting.setStringPreferences("accessToken", "");
        setting.setStringPreferences("USER_UP_INFO", "");
    }

    /** The main screen as the splash opens it, with its first answers in. */
    public static MainUpActivity main() throws InterruptedException {
        MainUpActivity a = Robolectric.buildActivity(MainUpActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainUpActivity.class)).setup().visible().get();
        settle(2500);
        return a;
    }

    /** Runs the main looper in real time, so server answers and posted work arrive. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** Taps the bottom tab (0 首页, 1 预约, 2 短视频, 3 我的). */
    public static void bottomTab(Activity a, int index) throws InterruptedException {
        ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(id("tab"))).getChildAt(0);
        bar.getChildAt(index).performClick();
        settle(2500);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (T) c;
        }
        return null;
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Fragment f, String name) {
        return (V) f.getView().findViewById(id(name));
    }

    /** The items of a list's adapter. */
    public static List<?> items(Fragment f, String list) {
        RecyclerView rv = view(f, list);
        return rv.getAdapter() == null ? java.util.Collections.emptyList() : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Taps the list's item at the position, as a finger would. */
    public static void tapItem(RecyclerView rv, int position) throws InterruptedException {
        rv.scrollToPosition(position);
        settle(300);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(1500);
    }

    public static void tap(Fragment f, String name) throws InterruptedException {
        view(f, name).performClick();
        settle(1500);
    }

    /**
     * Drags the refresh layout: up (-1) past its footer to load more, or down (1) past its header to refresh, starting
     * where nothing under the finger can still scroll that way (the layout hands such drags to the content).
     */
    public static void pull(ViewGroup refresh, int direction) throws InterruptedException {
        if (direction < 0) scrollToEnd(refresh);
        float x = refresh.getWidth() / 2f, y = 5;
        while (y < refresh.getHeight() && scrolls(refresh, x, y, -direction)) y += 20;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + direction * i * 50, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + direction * 600, 0));
        settle(2000);
    }

    private static boolean scrolls(ViewGroup g, float x, float y, int direction) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
            if (c.getVisibility() != View.VISIBLE || cx < 0 || cy < 0 || cx >= c.getWidth() || cy >= c.getHeight()) continue;
            if (c.canScrollVertically(direction) || c instanceof ViewGroup && scrolls((ViewGroup) c, cx, cy, direction)) return true;
        }
        return false;
    }

    private static void scrollToEnd(View v) {
        if (v instanceof ScrollView) v.scrollTo(0, ((ScrollView) v).getChildAt(0).getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollToEnd(((ViewGroup) v).getChildAt(i));
    }

    /** The last screen the app started since the previous call, with its extras as text (e.g. "URL=..."). */
    public static String next(Activity a) {
        Intent i = null;
        for (Intent n; (n = shadowOf(a).getNextStartedActivity()) != null; ) i = n;
        if (i == null) return "";
        StringBuilder b = new StringBuilder(i.getComponent().getClassName());
        if (i.getExtras() != null) for (String k : i.getExtras().keySet()) b.append(' ').append(k).append('=').append(i.getExtras().get(k));
        return b.toString();
    }

    /** Opens the last screen the app started, of the given kind, with its intent, and waits for its answers. */
    public static <A extends Activity> A open(Activity from, Class<A> type) throws InterruptedException {
        Intent i = null;
        for (Intent n; (n = shadowOf(from).getNextStartedActivity()) != null; ) i = n;
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) throw new AssertionError("started: " + i);
        A a = Robolectric.buildActivity(type, i).setup().visible().get();
        settle(2500);
        return a;
    }

    /** What each item shows as its name (title, name, label or resName). */
    public static List<String> titles(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            for (String getter : new String[]{"getTitle", "getName", "getLabel", "getResName", "getAreaVenueName"}) {
                try {
                    out.add(String.valueOf(o.getClass().getMethod(getter).invoke(o)));
                    break;
                } catch (ReflectiveOperationException ignored) {
                    // the next name
                }
            }
        }
        return out;
    }

    public static List<String> titles(Fragment f, String list) {
        return titles(items(f, list));
    }

    /** Taps the item of the list that shows this name. */
    public static void tapItem(Fragment f, String list, String title) throws InterruptedException {
        int i = titles(f, list).indexOf(title);
        if (i < 0) throw new AssertionError(title + " not in " + titles(f, list));
        tapItem((RecyclerView) view(f, list), i);
    }

    /** Taps the entry of the popup list shown last (its RecyclerView show_type_recyler). */
    public static void tapPopupItem(String title) throws InterruptedException {
        RecyclerView rv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("show_type_recyler"));
        List<String> t = titles(((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData());
        if (!t.contains(title)) throw new AssertionError(title + " not in " + t);
        tapItem(rv, t.indexOf(title));
    }
}
