/*
 * Robolectric tests for the web pages opened through static launch() methods and for the main
 * screen's web tabs. viewer() and the up-page tests start a bare Activity, call launch on it and
 * take the activity it started. webTab() instead attaches a tab fragment to a bare
 * FragmentActivity after removing the "loginfs" preference. Each test inspects the underlying
 * platform WebView and its "android" bridge through DetailWebViewTest's helpers; the stub server
 * is started and the user signed in before each test, and signed out after it.
 */
package com.elritia.cloud.beijing.web;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.mine.MineScreens;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewUpActivity;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpCalendarFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpHomeFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpVideoFragment;
import com.elritia.cloud.beijing.utils.OfficeWeb365Utils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OA / attachment viewer and the other web page, each opened through its own launch(). */
@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {
    /**
     * Stub backend; its host() prefixes the attachment URLs.
     */
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = MineScreens.start();
        MineScreens.signIn(server, MineScreens.USER);
    }

    @After public void tearDown() {
        MineScreens.signOut();
    }

    private static Activity viewer(String url) throws Exception {
        // setup() takes the host through its lifecycle to resumed before launch() starts the
        // viewer from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailWebViewActivityTwo.launch(host, url);
        // MineScreens.next gives back the activity the host just started.
        return MineScreens.next(host);
    }

    /** A web tab's page, on a bare activity as the main screen's pager hosts it, before the login choice is fetched. */
    private static FragmentActivity webTab(Fragment tab) {
        // The key is removed rather than set, and the one-key login expectations in the tab tests
        // depend on that absence.
        AppSetting.Initial(RuntimeEnvironment.getApplication()).removePreferences("loginfs");
        // visible() attaches the window and commitNow adds the fragment synchronously, so its
        // views, including R.id.web_detail, exist when this method returns.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return a;
    }

    /** Calls a bridge method on a thread of its own, as the WebView's bridge does, and rethrows what it threw. */
    private static void fromPage(Object bridge, String method, Object... args) throws Exception {
        // A one-element array carries the exception out of the lambda, because locals captured by
        // a lambda must be effectively final.
        Exception[] failed = new Exception[1];
        Thread page = new Thread(() -> {
            try { DetailWebViewTest.call(bridge, method, args); } catch (Exception e) { failed[0] = e; }
        });
        page.start();
        // join waits for the call to end, so the check below sees its outcome.
        page.join();
        if (failed[0] != null) throw failed[0];
    }

    @Test public void traceOpensWithTheTokenAndALoginLinkLeadsToLogin() throws Exception {
        String trace = AppConstant.getTraceUrl("oa_leave:1:1", "5001");
        Activity a = viewer(trace);
        WebView web = a.findViewById(R.id.web_detail);
        assertEquals("查看痕迹", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Unlike the detail page, this viewer loads the trace URL unchanged, with no deviceType
        // suffix.
        assertEquals(trace, shadowOf(DetailWebViewTest.inner(a)).getLastLoadedUrl());
        // The request must carry an Authorization header of "Bearer_" followed by the stored
        // access token.
        assertEquals("Bearer_" + AppSetting.Initial(a).getStringPreferences("accessToken"),
                shadowOf(DetailWebViewTest.inner(a)).getLastAdditionalHttpHeaders().get("Authorization"));

        // signin.html on the app's host sends this viewer to LoginActivity and finishes it,
        // whereas the web tabs send the same link to one-key login.
        web.getWebViewClient().shouldOverrideUrlLoading(web, AppConstant.DETAIL_HOST + "/signin.html");
        assertEquals("com.elritia.cloud.beijing.ui.activity.login.LoginActivity", MineScreens.started(a));
        assertTrue(a.isFinishing());
    }

    @Test public void officeAttachmentOpensInTheViewerAndThePageCanClose() throws Exception {
        String doc = server.host() + "/files/notice-5001.docx";
        Activity a = viewer(doc);
        assertEquals("详情", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The document is not loaded directly: the page loads the reader URL that
        // OfficeWeb365Utils.getReadUrl builds from it with arguments 5 and 1, and the title is the
        // detail title.
        assertEquals(OfficeWeb365Utils.getReadUrl(doc, 5, 1), shadowOf(DetailWebViewTest.inner(a)).getLastLoadedUrl());
        DetailWebViewTest.call(DetailWebViewTest.bridge(a), "webGoBack");
        assertTrue(a.isFinishing());
    }

    @Test public void officeViewerGetsNoToken() throws Exception {
        Activity a = viewer(server.host() + "/files/notice-5001.docx");
        // The reader URL is loaded without an Authorization header, unlike the trace page.
        assertNull(shadowOf(DetailWebViewTest.inner(a)).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test public void upPageOpensTheMiniProgramPromptFromThePageThread() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailWebViewUpActivity.launch(host, AppConstant.MINE_HOME_PXKC);
        Activity a = MineScreens.next(host);
        // The bridge method runs off the main thread, as a WebView delivers bridge calls, and the
        // dialog is expected to be showing only after settle has let pending work run.
        fromPage(DetailWebViewTest.bridge(a), "H5LinkWeChat");
        MineScreens.settle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A link to another site opens in an up page of its own, which has no bridge and sets no cookie there. */
    @Test public void upPageOpensALinkToAnotherSiteApartWithoutTheBridge() throws Exception {
        String other = "https://www.other-site.example/news?id=7";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailWebViewUpActivity.launch(host, AppConstant.MINE_HOME_PXKC);
        Activity a = MineScreens.next(host);
        WebView web = a.findViewById(R.id.web_detail);
        // The foreign link leaves the up page on its own URL and opens a second activity with the
        // link under "URL", which has no "android" bridge and sets no cookie for that site.
        web.getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(AppConstant.MINE_HOME_PXKC + "?deviceType=2", shadowOf(DetailWebViewTest.inner(a)).getLastLoadedUrl());
        Activity b = MineScreens.next(a);
        assertEquals(other, b.getIntent().getStringExtra("URL"));
        assertNull(DetailWebViewTest.bridge(b));
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    @Test public void upPageLoadsWithTheDeviceTypeAndRunsItsBridge() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailWebViewUpActivity.launch(host, AppConstant.MINE_HOME_PXKC);
        Activity a = MineScreens.next(host);
        // Like the detail page, the up page appends "?deviceType=2" to the launched URL.
        assertEquals(AppConstant.MINE_HOME_PXKC + "?deviceType=2", shadowOf(DetailWebViewTest.inner(a)).getLastLoadedUrl());
        Object js = DetailWebViewTest.bridge(a);

        DetailWebViewTest.call(js, "clickSearch");
        assertEquals("com.elritia.cloud.beijing.ui.activity.search.SearchActivity", MineScreens.started(a));
        DetailWebViewTest.call(js, "H5LinkWeChat");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Confirming the prompt with the messaging app absent ends in the not-installed toast.
        prompt.findViewById(R.id.ghms_queding).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        DetailWebViewTest.call(js, "webGoBack");
        assertTrue(a.isFinishing());
    }

    /** Before the app has fetched its login choice, the video tab's login link opens one-key login. */
    @Test public void videoTabLoginLinkOpensOneKeyLoginBeforeTheLoginChoiceIsKnown() throws Exception {
        FragmentActivity a = webTab(NewUpVideoFragment.newInstance());
        WebView web = a.findViewById(R.id.web_detail);
        // The bridge is read from the tab's own WebView, found through the host activity's view
        // tree.
        DetailWebViewTest.call(shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("android"),
                "WebLinKNext", AppConstant.DETAIL_HOST + "/#/pages/login/auth_login/pswlogin");
        // With "loginfs" absent, the password-login route opens one-key login, as it does on the
        // detail page where the key is "2".
        assertEquals("com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity", MineScreens.started(a));
    }

    /** On the video, home and calendar tabs a sign-in link opens the login screen, not a detail page; an ordinary link opens in a detail page. */
    @Test public void webTabsSendASignInLinkToLoginAndOtherLinksToADetailPage() throws Exception {
        // Each tab gets its own host activity from webTab.
        for (Fragment tab : new Fragment[]{NewUpVideoFragment.newInstance(), NewUpHomeFragment.newInstance(), NewUpCalendarFragment.newInstance()}) {
            FragmentActivity a = webTab(tab);
            WebView web = a.findViewById(R.id.web_detail);
            web.getWebViewClient().shouldOverrideUrlLoading(web, AppConstant.DETAIL_HOST + "/signin.html");
            // The tab's simple class name is the assertion message, naming the tab that fails.
            // Here signin.html goes to one-key login, not to LoginActivity as in the trace viewer.
            assertEquals(tab.getClass().getSimpleName(), "com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity", MineScreens.started(a));
            // Ordinary app links open a detail page that carries the full link as its "URL" extra.
            web.getWebViewClient().shouldOverrideUrlLoading(web, AppConstant.DETAIL_HOST + "/#/pages/news/detail?id=7");
            assertEquals(tab.getClass().getSimpleName(), AppConstant.DETAIL_HOST + "/#/pages/news/detail?id=7", shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
        }
    }
}
