/*
 * Checks the Mine tab of the main screen against a StubServer, both signed in as the test user and
 * signed out. It covers the header, the links that open screens or web pages, the feedback dialog
 * and the avatar's pick, crop and upload flow. Each test starts the server and registers the
 * network settings in setUp, and tearDown signs out because the stored preferences last for the
 * whole run. Screen starts are read with getNextStartedActivity, which hands out each start once,
 * so the tests read them right after each click.
 */
package com.elritia.cloud.beijing.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.ui.activity.mine.ClipImageActivity;
import com.elritia.cloud.beijing.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the main screen, signed in and signed out, its feedback form and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Started fresh before each test; the tests read its tables to see what the app sent.
     */
    private StubServer server;

    /**
     * Must run first so that sign-in and the screens find the network settings already registered.
     */
    @Before public void setUp() throws Exception {
        server = MineScreens.start();
    }

    @After public void tearDown() {
        MineScreens.signOut();
    }

    /** Opens the main screen and taps its fourth tab, 我的. */
    static MainUpActivity mineTab() throws Exception {
        MainUpActivity main = MineScreens.open(MainUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainUpActivity.class));
        // The tab bar's first child holds the tab buttons, and the button at index 3 is the fourth
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        MineScreens.settle(2500);
        // Throws away any start made while opening, so the tests see only the starts their own
        // clicks cause.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    @Test public void signedInShowsTheUserAndOpensTheLinkedPages() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        MainUpActivity main = mineTab();

        // The signed-in header must show the test user's name and the personal user type.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_is_login).getVisibility());
        assertEquals("周敏", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("个人用户", ((TextView) main.findViewById(R.id.is_grorjg_yh)).getText().toString());

        main.findViewById(R.id.ll_mine_wdzj).performClick();
        // A web link opens DetailWebViewActivity with the page's address in the URL extra.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity", page.getComponent().getClassName());
        assertEquals(AppConstant.MINE_HOME_WDZJ, page.getStringExtra("URL"));
        main.findViewById(R.id.tv_my_setting).performClick();
        assertEquals("com.elritia.cloud.beijing.ui.activity.mine.SettingNewActivity", MineScreens.started(main));
        main.findViewById(R.id.ll_mine_zhaq).performClick();
        assertEquals("com.elritia.cloud.beijing.ui.activity.mine.NumberAndSecurityActivity", MineScreens.started(main));

        main.findViewById(R.id.ll_clear_ll).performClick();
        // Clearing the cache toasts at once, with no server call.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_mine_version).performClick();
        // The version check waits for the server's answer, so the test settles before reading the
        // toast.
        MineScreens.settle(1500);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test public void signedOutShowsTheLoginEntryAndGatesTheLinks() throws Exception {
        MineScreens.signOut();
        MainUpActivity main = mineTab();

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login_in).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_is_login).getVisibility());
        main.findViewById(R.id.ll_mine_wdsc).performClick();
        assertEquals("com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity", MineScreens.started(main));
        main.findViewById(R.id.ll_mine_gywm).performClick();
        assertEquals(AppConstant.MINE_HOME_GYWM, shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test public void feedbackIsStoredAndAnEmptyOneIsRefused() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        MainUpActivity main = mineTab();
        main.findViewById(R.id.ll_mine_zxfk).performClick();
        Dialog form = ShadowDialog.getLatestDialog();

        // An empty form is refused with a toast before any request is made.
        form.findViewById(R.id.txt_zxfk_commit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.show_content)).setText("预约页面加载较慢");
        form.findViewById(R.id.txt_zxfk_commit).performClick();
        MineScreens.settle(1500);

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // A successful submission also closes the dialog.
        assertFalse(form.isShowing());
        // The newest row is the last one in the table.
        Map<String, Object> stored = server.table("mineFeedbacks").get(server.table("mineFeedbacks").size() - 1);
        assertEquals("预约页面加载较慢", stored.get("content"));
        assertEquals(MineScreens.USER, stored.get("userId"));
    }

    /** Avatar → gallery → crop → upload to the object store → user/modify → the header shows the new avatar. */
    @Test public void pickedAvatarIsCroppedUploadedAndSaved() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        // Granted before the screen opens, so that the avatar flow can write to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainUpActivity main = mineTab();
        File picked = new File(main.getCacheDir(), "picked.png");
        // A solid 300x200 PNG written to the cache directory serves as the image picked from the
        // gallery.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        main.findViewById(R.id.icon_islogin_info).performClick();
        MineScreens.settle(300);
        // The picker option is found by its text among the visible views of the window.
        MineScreens.withText(main.getWindow().getDecorView(), "从相册选择").performClick();
        MineScreens.settle(300);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        // The gallery is asked through a chooser, and its answer is fed back with the file's URI.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(main).getNextStartedActivity();
        // Receiving the picked image starts the crop screen, which Robolectric does not launch, so
        // the test builds it from the started intent.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        MineScreens.withText(clip.getWindow().getDecorView(), "确定").performClick();
        // Confirming the crop finishes with RESULT_OK, and its result intent is handed back to the
        // main screen.
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // Polls for up to 20 rounds of 250 ms while the user's headerUrl on the server is still
        // empty, then settles 1 s more so the header can update.
        for (int i = 0; i < 20 && "".equals(CoreRoutes.findUser(server, MineScreens.USER).get("headerUrl")); i++) MineScreens.settle(250);
        MineScreens.settle(1000);

        String header = String.valueOf(CoreRoutes.findUser(server, MineScreens.USER).get("headerUrl"));
        // The key must be under the user's folder (u60 for USER "60") with an image_ name of eight
        // word characters.
        assertTrue(header, header.matches(".*u60/pic/image_\\w{8}\\.jpg"));
        // The upload must be stored with a public-read ACL, and its key must be the tail of the
        // new header URL.
        assertTrue(server.table("uploadObjects").stream().anyMatch(o -> header.endsWith(String.valueOf(o.get("key")))
                && "public-read".equals(o.get("acl"))));
        // The app's stored user info must carry the same address.
        assertEquals(header, MyApplication.getUpUserInfo().getHeaderUrl());
    }
}
