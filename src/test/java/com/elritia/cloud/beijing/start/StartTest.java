/*
 * Drives app start-up and the main shell in Robolectric against a stub server started for the app.
 * It covers the splash privacy dialog, the splash ad, the main tabs, the update dialog, the home
 * ad, care mode and the web shell. setUp copies the row lists of four tables and keeps the advert
 * route, and restore puts them back after each test, so tests can add rows or swap that route.
 * Async work is waited on with until, StartApp.settle or the main looper, and started intents are
 * followed with open. main builds MainUpActivity on a tab and keeps its controller so later
 * intents can be delivered to the same instance.
 */
package com.elritia.cloud.beijing.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elritia.cloud.beijing.MainActivity;
import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.NewMainActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.StartApp;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.WelComeActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewGhmsHomeFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpReservationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, privacy consent, splash ad, main shell, update, home ad, care mode, web main shell. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;
    private Application app;
    /**
     * Holds each table's row list as it was in setUp, keyed by table name.
     */
    private final Map<String, List<Map<String, Object>>> saved = new HashMap<>();
    /**
     * The original handler for advert/getAdvertList, put back after every test.
     */
    private StubServer.Route adverts;

    @Before public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        // Copies each list, so rows added or removed later leave the saved list unchanged.
        for (String t : new String[]{"adverts", "versions", "settings", "homeAdverts"}) saved.put(t, new ArrayList<>(server.table(t)));
        adverts = server.route("advert/getAdvertList");
        // Grants storage read and write before any test, so the app's checks for those permissions
        // pass.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After public void restore() {
        // Empties and refills the live list rather than swapping in a new one, so the server keeps
        // the same list object.
        saved.forEach((t, rows) -> { server.table(t).clear(); server.table(t).addAll(rows); });
        server.on("advert/getAdvertList", adverts);
    }

    private Activity splash() {
        return Robolectric.buildActivity(WelComeActivity.class).setup().get();
    }

    /**
     * Returns the newest dialog and fails unless one exists and is showing.
     */
    private Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Polls up to 60 times with a 100 ms settle each, about 6 s at most, and stops as soon as the
     * condition holds. It never fails by itself, so callers assert afterwards.
     */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) StartApp.settle(100);
    }

    /**
     * Builds whatever activity class the intent names, handing it that intent. An unknown class
     * name becomes an AssertionError, and a class that is not an Activity makes asSubclass throw.
     */
    private Activity open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test public void privacyCancelFinishesWithoutConsent() {
        Activity a = splash();
        latestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(a.isFinishing());
        // Cancelling leaves the consent flag false.
        assertFalse(AppSetting.Initial(app).getBooleanPreferences("is_first_install"));
    }

    @Test public void aVolumeKeyLeavesThePrivacyDialogAndTheSplashOpen() {
        Activity a = splash();
        Dialog d = latestDialog();
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test public void agreeShowsTheAdWithItsCountdownThenTheMainScreen() throws Exception {
        Activity a = splash();
        latestDialog().findViewById(R.id.dialog_agree).performClick();
        // Agreeing stores the consent flag before the ad is shown.
        assertTrue(AppSetting.Initial(app).getBooleanPreferences("is_first_install"));
        TextView skip = a.findViewById(R.id.show_wel_skip);
        until(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // After one second the skip label shows the countdown, ending in "s跳过".
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(skip.getText().toString().endsWith("s跳过"));
        // Five more seconds run the countdown out, which starts the main screen and finishes the
        // splash.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainUpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test public void tappingTheAdOpensTheMainScreenAndThenTheAdsLink() throws Exception {
        // Sets the consent flag that agreeing stores, then opens the splash.
        AppSetting.Initial(app).setBooleanPreferences("is_first_install", true);
        Activity a = splash();
        View skip = a.findViewById(R.id.show_wel_skip);
        until(() -> skip.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.iv_splash).performClick();
        ShadowLooper.idleMainLooper();
        Map<String, Intent> started = new HashMap<>();
        // Drains every started intent into a map keyed by class name, because the ad tap starts
        // both the main screen and the web page.
        for (Intent x; (x = shadowOf(a).getNextStartedActivity()) != null; ) started.put(x.getComponent().getClassName(), x);
        assertTrue(started.containsKey(MainUpActivity.class.getName()));
        assertTrue(String.valueOf(started.get(DetailWebViewActivity.class.getName()).getExtras()).contains("/pages/activity/spring"));
    }

    /** WelComePresent's failure path: a refused ad request still leads to the main screen, 2 s later. */
    @Test public void aFailedAdRequestReachesTheMainScreenAfterTwoSeconds() throws Exception {
        // Every advert request is answered with failure code "500".
        server.on("advert/getAdvertList", req -> StubServer.fail("500", "维护中"));
        AppSetting.Initial(app).setBooleanPreferences("is_first_install", true);
        Activity a = splash();
        StartApp.settle(300);
        // 300 ms after opening, nothing has been started yet.
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainUpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Set by main and used to deliver later intents to the same activity.
     */
    private org.robolectric.android.controller.ActivityController<MainUpActivity> controller;

    private MainUpActivity main(int index) throws Exception {
        Intent i = new Intent(app, MainUpActivity.class).putExtra("SELECT_INDEX", index);
        controller = Robolectric.buildActivity(MainUpActivity.class, i).setup();
        // Gives the shell 1.5 s for its start-up requests and dialogs.
        StartApp.settle(1500);
        return controller.get();
    }

    private Fragment shown(FragmentActivity a) {
        // Returns the fragment currently in the main container.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test public void mainShellSwitchesTabsSavesTheLoginStyleAndAsksTwiceBeforeLeaving() throws Exception {
        MainUpActivity m = main(0);
        // Opening the shell stores login style "1".
        assertEquals("1", AppSetting.Initial(app).getStringPreferences("loginfs"));
        // A new intent with SELECT_INDEX 1 switches the same activity to the reservation tab.
        controller.newIntent(new Intent().putExtra("SELECT_INDEX", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(m) instanceof NewUpReservationFragment);
        // A single back press only shows the leave prompt and leaves the activity running.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
    }

    @Test public void greyModeFromTheServerGreysTheWindow() throws Exception {
        // Sets the server's grey-mode setting before the shell loads it.
        setting("bgcolorGray", "true");
        MainUpActivity m = main(0);
        // Grey mode is detected by the decor view having a hardware layer.
        assertEquals(View.LAYER_TYPE_HARDWARE, m.getWindow().getDecorView().getLayerType());
    }

    @Test public void aNewerForcedVersionOpensTheUpdateWithoutCancelAndInstallsTheDownload() throws Exception {
        // Copies the first version row so the original stays unchanged, then adds it as a newer
        // forced version (verCode 2).
        Map<String, Object> v = new HashMap<>(server.table("versions").get(0));
        v.put("verCode", 2);
        v.put("verContent", "修复已知问题");
        v.put("isForceUpdate", "1");
        v.put("filePath", "/files/app-2.apk");
        server.table("versions").add(v);
        MainUpActivity m = main(0);
        Dialog d = latestDialog();
        assertEquals("修复已知问题", ((TextView) d.findViewById(R.id.update_content)).getText().toString());
        // The cancel area is hidden for a forced update.
        assertEquals(View.GONE, d.findViewById(R.id.details_dialog_ll).getVisibility());
        d.findViewById(R.id.update_now).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        // If a separate confirm dialog appeared, it is accepted so the download goes ahead.
        if (wifi != d && wifi instanceof androidx.appcompat.app.AlertDialog) {   // not on Wi-Fi: the code asks first
            ((androidx.appcompat.app.AlertDialog) wifi).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent install = null;
        // Waits up to 40 × 100 ms for the install intent.
        for (int i = 0; i < 40 && install == null; i++) {
            StartApp.settle(100);
            install = shadowOf(m).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test public void backLeavesAForcedUpdateOpen() throws Exception {
        Map<String, Object> v = new HashMap<>(server.table("versions").get(0));
        v.put("verCode", 2);
        v.put("isForceUpdate", "1");
        server.table("versions").add(v);
        main(0);
        Dialog d = latestDialog();
        // Back on a forced update leaves the dialog showing.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
    }

    @Test public void noUpdateShowsTheHomeAdWhoseTapOpensItsPage() throws Exception {
        // With the versions table left as it was, the dialog shown is the home ad.
        MainUpActivity m = main(0);
        Dialog d = latestDialog();
        d.findViewById(R.id.ad_pic).performClick();
        Intent web = shadowOf(m).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(String.valueOf(web.getExtras()).contains("/pages/topic/1"));
    }

    @Test public void careModeHomeShowsTheLargeFontHomeWithItsBanner() throws Exception {
        // Turns care mode on before the shell opens.
        AppSetting.Initial(app).setIntPreferences("ghmsbtn", 1);
        MainUpActivity m = main(0);
        assertTrue(shown(m) instanceof NewGhmsHomeFragment);
        // Care mode's home requests pub/index for its banner.
        assertTrue(server.log.stream().anyMatch(r -> "pub/index".equals(r.path)));
        m.findViewById(R.id.ll_ghms_hzx).performClick();
        Activity page = open(shadowOf(m).getNextStartedActivity());
        assertTrue(page instanceof com.elritia.cloud.beijing.ui.activity.web.DetailGhmsWebViewActivity);
        // The wrapper's inner view is the platform WebView, so its shadow can report the loaded
        // URL.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web_detail)).getView();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("isAccessibility=1"));
    }

    @Test public void careModePageGivesItsTokenToNoOtherSite() throws Exception {
        AppSetting.Initial(app).setIntPreferences("ghmsbtn", 1);
        MainUpActivity m = main(0);
        m.findViewById(R.id.ll_ghms_hzx).performClick();
        Activity page = open(shadowOf(m).getNextStartedActivity());
        // The token is stored only after the care page has opened.
        AppSetting.Initial(app).setStringPreferences("accessToken", "care-token");
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.web_detail);
        String link = "https://www.example.org/story.html";
        // Sends an outside link through the page's URL handling, which starts a separate page for
        // it.
        web.getWebViewClient().shouldOverrideUrlLoading(web, link);
        Activity apart = open(shadowOf(page).getNextStartedActivity());
        assertEquals(link, apart.getIntent().getStringExtra("URL"));
        com.tencent.smtt.sdk.WebView other = apart.findViewById(R.id.web_detail);
        // The separate page registers no "android" JavaScript interface and sets no cookie for the
        // link.
        assertNull(shadowOf((android.webkit.WebView) other.getView()).getJavascriptInterface("android"));
        assertNull(com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(link));
    }

    @Test public void careModeSwitchAsksBeforeTurningOn() {
        Activity a = Robolectric.buildActivity(com.elritia.cloud.beijing.ui.activity.mine.SettingGhmsActivity.class).setup().get();
        a.findViewById(R.id.txt_on_ghms).performClick();
        assertTrue(latestDialog() instanceof com.elritia.cloud.beijing.ui.dialog.TsGhmsDialog);
        // Tapping "on" shows the prompt but leaves ghmsbtn at 0.
        assertEquals(0, AppSetting.Initial(app).getIntPreferences("ghmsbtn"));
    }

    @Test public void webMainShellOpensOnItsTab() throws Exception {
        // A plain activity serves only as the context that launches the web shell.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.launch(host, 2);
        Intent i = shadowOf(host).getNextStartedActivity();
        Activity shell = open(i);
        assertTrue(shell instanceof NewMainActivity);
        StartApp.settle(500);
        // The shell's pager opens on the tab index passed to launch.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) shell.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private void setting(String key, String value) {
        // Updates every settings row whose key matches; if none matches, nothing is added.
        for (Map<String, Object> c : server.table("settings")) if (key.equals(c.get("key"))) c.put("value", value);
    }
}
