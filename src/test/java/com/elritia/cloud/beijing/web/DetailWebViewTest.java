/*
 * Robolectric tests drive DetailWebViewActivity the way its pages would. Each test opens the page
 * with a "URL" extra, takes the JavaScript object registered as "android" from the underlying
 * platform WebView, and calls its methods by name through reflection. The assertions then read
 * what the page left behind: the last loaded URL, the next started intent, preferences, dialogs,
 * toasts and the clipboard. setUp starts the stub server and signs in before every test, and
 * tearDown signs out, so each test starts from the same signed-in state.
 */
package com.elritia.cloud.beijing.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.mine.MineScreens;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic web page, its "android" JS bridge called as a page calls it, and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class DetailWebViewTest {
    /**
     * Stub backend started for each test; its host() prefixes the file URLs the tests hand to the
     * bridge.
     */
    private StubServer server;
    private AppSetting prefs;

    @Before public void setUp() throws Exception {
        server = MineScreens.start();
        prefs = AppSetting.Initial(RuntimeEnvironment.getApplication());
        // The "loginfs" preference is set to "2" before signing in; WebViewerTest.webTab removes
        // the same key to test the state where it is absent.
        prefs.setStringPreferences("loginfs", "2");
        MineScreens.signIn(server, MineScreens.USER);
    }

    @After public void tearDown() {
        MineScreens.signOut();
    }

    /** The page as a Mine link opens it, and the object it registered as "android". */
    static DetailWebViewActivity page(String url) throws Exception {
        // The target travels under the "URL" extra, the same key the tests read back from the
        // pages this activity starts.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class).putExtra("URL", url);
        return MineScreens.open(DetailWebViewActivity.class, i);
    }

    static android.webkit.WebView inner(Activity a) {
        // The layout holds the wrapper WebView, and its getView() gives the platform WebView that
        // Robolectric shadows; that shadow is what records loaded URLs and registered interfaces.
        return (android.webkit.WebView) ((WebView) a.findViewById(R.id.web_detail)).getView();
    }

    static Object bridge(Activity a) {
        // Null when the page registered no "android" object, which the other-site tests assert.
        return shadowOf(inner(a)).getJavascriptInterface("android");
    }

    static Object call(Object bridge, String method, Object... args) throws Exception {
        // Matches on name and argument count only, not on types, so arguments are passed as given.
        // A wrong arity ends in NoSuchMethodException, and anything the bridge throws arrives
        // wrapped in InvocationTargetException.
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(bridge, args);
        }
        throw new NoSuchMethodException(method);
    }

    @Test public void loadsTheCallersUrlWithTheDeviceTypeAndRoutesPageLinks() throws Exception {
        DetailWebViewActivity a = page(AppConstant.MINE_HOME_WDZJ);
        // The page appends "?deviceType=2" to the caller's URL, so MINE_HOME_WDZJ loads as
        // MINE_HOME_WDZJ?deviceType=2.
        assertEquals(AppConstant.MINE_HOME_WDZJ + "?deviceType=2", shadowOf(inner(a)).getLastLoadedUrl());
        Object js = bridge(a);

        call(js, "WebLinKNext", AppConstant.DETAIL_HOST + "/#/pages/tabBar/home");
        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by the call just before it.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elritia.cloud.beijing.MainUpActivity", home.getComponent().getClassName());
        // The home hash route selects tab index 0 and the appointment route index 1; the -1
        // default would reveal a missing extra.
        assertEquals(0, home.getIntExtra("SELECT_INDEX", -1));
        call(js, "WebLinKNext", AppConstant.DETAIL_HOST + "/#/pages/make_appointment/make_appointment");
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("SELECT_INDEX", -1));
        call(js, "WebLinKNext", AppConstant.DETAIL_HOST + "/#/pages/login/auth_login/pswlogin");
        // The password-login route is expected to open one-key login, compared as the class name
        // that MineScreens.started reports.
        assertEquals("com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity", MineScreens.started(a));
        call(js, "WebLinKNext", AppConstant.DETAIL_HOST + "/#/pages/news/detail?id=7");
        // Any other route on the app's host opens a new detail page carrying the full link, with
        // its hash part and query kept.
        assertEquals(AppConstant.DETAIL_HOST + "/#/pages/news/detail?id=7", shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
        call(js, "clickSearch");
        assertEquals("com.elritia.cloud.beijing.ui.activity.search.SearchActivity", MineScreens.started(a));
        call(js, "showTabbarTitle", "我的资讯");
        assertEquals("我的资讯", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        call(js, "webGoBack");
        // webGoBack is expected to finish the activity.
        assertTrue(a.isFinishing());
    }

    /** A link to another site opens in a page of its own, which has no bridge; links to the app's pages load in place. */
    @Test public void linkToAnotherSiteOpensApartWithoutTheBridge() throws Exception {
        String other = "https://www.other-site.example/news?id=7";
        DetailWebViewActivity a = page(AppConstant.MINE_HOME_WDZJ);
        WebView web = a.findViewById(R.id.web_detail);
        // Robolectric loads no pages itself, so the test calls the client's
        // shouldOverrideUrlLoading directly, as a tapped link would reach it.
        web.getWebViewClient().shouldOverrideUrlLoading(web, other);
        // The current page keeps its URL, so the foreign link did not load in place.
        assertEquals(AppConstant.MINE_HOME_WDZJ + "?deviceType=2", shadowOf(inner(a)).getLastLoadedUrl());
        Activity b = MineScreens.next(a);
        assertEquals(other, b.getIntent().getStringExtra("URL"));
        assertNull(bridge(b));
        web.getWebViewClient().shouldOverrideUrlLoading(web, AppConstant.MINE_HOME_WDSC);
        // A link to an app page loads in place and gets the same deviceType suffix as the first
        // load.
        assertEquals(AppConstant.MINE_HOME_WDSC + "?deviceType=2", shadowOf(inner(a)).getLastLoadedUrl());
    }

    /** A page of another site, as a link of the app's pages opens it, gets neither the token nor its cookie. */
    @Test public void anotherSitesPageGetsNoToken() throws Exception {
        String other = "https://www.other-site.example/news?id=7";
        DetailWebViewActivity a = page(other);
        WebView web = a.findViewById(R.id.web_detail);
        // onPageFinished is invoked by hand with the URL that was loaded. Afterwards no script may
        // have been evaluated and no cookie set for the other site's URL.
        web.getWebViewClient().onPageFinished(web, shadowOf(inner(a)).getLastLoadedUrl());
        assertNull(shadowOf(inner(a)).getLastEvaluatedJavascript());
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    @Test public void bridgeSignsTheUserInAndOut() throws Exception {
        // Emptying USER_INFO first means the contains check below passes only if webLogin stored
        // fresh user info.
        prefs.setStringPreferences("USER_INFO", "");
        Object js = bridge(page(AppConstant.MINE_HOME_WDJF));

        // The JSON argument carries the userId, which ends up stored as webUserId.
        call(js, "webLogin", "{\"userId\":\"60\"}");
        // settle gives the sign-in work time to complete before the preferences are read.
        MineScreens.settle(1500);
        assertEquals("60", prefs.getStringPreferences("webUserId"));
        assertTrue(prefs.getStringPreferences("USER_INFO"), prefs.getStringPreferences("USER_INFO").contains("周敏"));

        // clearLocalToken must leave the stored user info and both tokens empty.
        call(js, "clearLocalToken");
        assertEquals("", prefs.getStringPreferences("USER_UP_INFO"));
        assertEquals("", prefs.getStringPreferences("accessToken"));
        assertEquals("", prefs.getStringPreferences("refreshToken"));
    }

    @Test public void openMapUsesTheMapAppWhenInstalledElseTheWebMap() throws Exception {
        DetailWebViewActivity a = page(AppConstant.MINE_HOME_GYWM);
        Object js = bridge(a);
        // The arguments are longitude, latitude, then place name. With no map app installed, the
        // call falls back to a web map page whose URL carries the name URL-encoded after address=.
        call(js, "openMap", "116.40", "39.91", "首都博物馆");
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("URL").contains("address=" + Uri.encode("首都博物馆")));

        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        // Installing a package under that name in Robolectric's package manager switches the same
        // call to the map app's route.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        call(js, "openMap", "116.40", "39.91", "首都博物馆");
        // This intent is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The expected URI puts latitude before longitude and writes 116.40 as 116.4, so the
        // numbers are reformatted rather than copied as text.
        assertTrue(route.getDataString(), route.getDataString().startsWith("baidumap://map/direction?destination=latlng:39.91,116.4"));

        call(js, "downloadUrl", server.host() + "/files/guide.pdf");
        // When no browser can take the download link, the call shows the no-browser toast.
        assertEquals("未检测到浏览器", ShadowToast.getTextOfLatestToast());
    }

    @Test public void webShareSendsTitleTextAndLinkToEachPlatform() throws Exception {
        MobSDK.init(RuntimeEnvironment.getApplication());
        DetailWebViewActivity a = page(AppConstant.MINE_HOME_WDSC);
        String link = AppConstant.DETAIL_HOST + "/#/pages/news/detail?id=7";
        // webShare takes one JSON object holding the title, description, image URL and link; the
        // stub server serves the image.
        call(bridge(a), "webShare", "{\"shareTitle\":\"文化惠民季启动\",\"shareDesc\":\"活动一览\",\"shareImageUrl\":\""
                + server.host() + "/files/res-122.png\",\"shareLinkUrl\":\"" + link + "\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        String[] platforms = {"share_weixinhaoyou", "share_pengyouquan", "share_weixinshoucang", "share_weibo",
                "share_qq_fre", "share_qq_qoze"};
        // Each button must start a chooser whose EXTRA_INTENT has the title as its subject and
        // "description\nlink" as its text, e.g. "活动一览\n" followed by the news link. The platform
        // id is the assertion message, naming the button that fails.
        for (String p : platforms) {
            sheet.findViewById(MineScreens.id(p)).performClick();
            MineScreens.settle(200);
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(p, chooser);
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(p, "文化惠民季启动", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(p, "活动一览\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The copy-link button puts only the link on the clipboard and shows the copied toast.
        sheet.findViewById(R.id.share_lianjie).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
