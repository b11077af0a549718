/*
 * Builds each activity with Robolectric from the intent the previous one started, pumping the main
 * looper in real time between hops so that server replies arrive. The last activity's decor view
 * is then walked for its texts and drawn into a bitmap. The qualifiers give a 360x640 dp screen at
 * xhdpi, which is 720x1280 pixels.
 */
package com.elritia.cloud.beijing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's start. Starts the stand-in backend, points the app at it, launches the manifest's launcher
 * (MyApplication is already created by Robolectric), agrees to the privacy dialog, follows the screens that the app
 * opens on its own, prints the last screen's visible texts and saves a screenshot.
 * Run with  mvn -q test -Dtest=StartApp  (-Dscreenshot=out.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test public void start() throws Exception {
        StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        // There are at most five rounds, and a round that clicks the agree button counts as one.
        // Starts are read only from the current activity's shadow, so each newly opened activity
        // becomes the one watched; the loop stops early once an activity started nothing.
        for (int hop = 0; hop < 5; hop++) {
            settle(3000);
            Dialog d = ShadowDialog.getLatestDialog();
            // The id is looked up by name at run time. A dialog counts as the privacy dialog only
            // while it is showing and holds that view.
            int agree = app.getResources().getIdentifier("dialog_agree", "id", app.getPackageName());
            if (d != null && d.isShowing() && d.findViewById(agree) != null) {
                System.out.println("== privacy dialog: agree");
                d.findViewById(agree).performClick();
                continue;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = open(next);
        }
        settle(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root, 0);
        String out = System.getProperty("screenshot", "target/screenshot.png");
        // createBitmap throws on a zero width or height, so this step relies on the decor view
        // having been laid out.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot " + new File(out).getAbsolutePath());
    }

    /**
     * The class comes from the intent's explicit component, and asSubclass throws
     * ClassCastException if that class is not an Activity. The activity is made visible so that it
     * has a window to draw.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== started " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Runs the main looper for a while in real time, so answers from the server and delayed posts arrive. */
    public static void settle(long millis) throws InterruptedException {
        // This wait has no exit condition, so it always spends the whole time. Each round moves
        // the looper clock 100 ms and sleeps 50 ms, so 3000 ms of real time gives at most 60
        // rounds, or at most 6 s of clock for delayed posts.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * A view that is not VISIBLE or has no on-screen rectangle is skipped together with its
     * children. TextView subclasses such as buttons are printed too, indented two spaces per
     * level.
     */
    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
