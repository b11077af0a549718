/*
 * Drives the settings screen and the account and security hub under Robolectric against a stub
 * server started fresh for each test, checking both what the screens show and what they write to
 * the server's tables and to the app's preferences. Each test signs in or out through MineScreens
 * before building an activity. It waits with MineScreens.settle for network replies, then clicks
 * views and reads back toasts, started activity names and stored preference values. The AppSetting
 * read here is the store the app itself uses, so logout and cancellation are checked by reading
 * the same keys afterwards.
 */
package com.elritia.cloud.beijing.mine;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.NumberAndSecurityActivity;
import com.elritia.cloud.beijing.ui.activity.mine.SettingNewActivity;
import com.elritia.cloud.beijing.widget.TextViewWithPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the account and security hub. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new stub per test; its tables hold what the app's requests write, such as minePushFlags,
     * and the captcha and SMS codes read back in the cancellation test.
     */
    private StubServer server;
    /**
     * Preference store the app keeps its tokens and user info in, so assertions here see exactly
     * what the screens wrote or cleared.
     */
    private AppSetting prefs;

    @Before public void setUp() throws Exception {
        server = MineScreens.start();
        prefs = AppSetting.Initial(RuntimeEnvironment.getApplication());
    }

    /**
     * Signing out after each test stops one test's session from reaching the next test's screens.
     */
    @After public void tearDown() {
        MineScreens.signOut();
    }

    /**
     * Reads the status text of a TextViewWithPoint row; an id that belongs to another view type
     * fails with ClassCastException.
     */
    private static String status(android.app.Activity a, int id) {
        return ((TextViewWithPoint) a.findViewById(id)).getStatusText();
    }

    /**
     * Returns oaPushFlag from the first minePushFlags row for the user, or null when that user has
     * no row. assertEquals with the literal 1 boxes it to an Integer, so a flag stored as another
     * number type would not compare equal.
     */
    private Object pushFlag(String userId) {
        for (Map<String, Object> f : server.table("minePushFlags")) if (userId.equals(f.get("userId"))) return f.get("oaPushFlag");
        return null;
    }

    @Test public void settingsFollowTheSystemSwitchAndClearCacheCheckVersionAndLogOut() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        ActivityController<SettingNewActivity> c = Robolectric.buildActivity(SettingNewActivity.class).setup();
        SettingNewActivity a = c.get();
        // Lets the screen's server replies arrive before the status row and the push flag table
        // are read.
        MineScreens.settle(1000);
        assertEquals("打开通知", status(a, R.id.tv_setting_tssz));
        assertEquals(1, pushFlag(MineScreens.USER));

        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow switches the app's notifications off; pausing and resuming makes
        // the screen read the system switch again, which shows in both the row text and the flag
        // sent to the server as 0.
        shadowOf(nm).setNotificationsEnabled(false);
        c.pause().resume();
        MineScreens.settle(1000);
        assertEquals("关闭通知", status(a, R.id.tv_setting_tssz));
        assertEquals(0, pushFlag(MineScreens.USER));

        // The cache toast is checked at once, while the version check needs a settle because its
        // answer comes from the server.
        a.findViewById(R.id.tv_setting_qchc).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_setting_version).performClick();
        MineScreens.settle(1000);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_setting_ghms).performClick();
        assertEquals("com.elritia.cloud.beijing.ui.activity.mine.SettingGhmsActivity", MineScreens.started(a));
        a.findViewById(R.id.tv_setting_zhyaq).performClick();
        assertEquals(NumberAndSecurityActivity.class.getName(), MineScreens.started(a));

        // Logout finishes the screen; the tokens and USER_INFO read back as empty strings, while
        // USER_UP_INFO reads back null.
        a.findViewById(R.id.login_off_login).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", prefs.getStringPreferences("accessToken"));
        assertEquals("", prefs.getStringPreferences("refreshToken"));
        assertEquals("", prefs.getStringPreferences("USER_INFO"));
        assertNull(prefs.getStringPreferences("USER_UP_INFO"));
    }

    @Test public void signedOutSettingsHideTheUserRowsAndGateAccountSecurity() throws Exception {
        // loginfs is set before signing out; with no session the push and logout rows are hidden,
        // and account security leads to the password login screen instead of the hub.
        prefs.setStringPreferences("loginfs", "1");
        MineScreens.signOut();
        SettingNewActivity a = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.tv_setting_tssz).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.login_off_login).getVisibility());
        a.findViewById(R.id.tv_setting_zhyaq).performClick();
        assertEquals("com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity", MineScreens.started(a));
    }

    @Test public void securityHubShowsTheAccountAndOpensItsScreens() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        NumberAndSecurityActivity a = MineScreens.open(NumberAndSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NumberAndSecurityActivity.class));
        // The hub fills these rows from the signed-in user's record, masking the name and the
        // phone number, e.g. 139****0060 keeps the first three and last four digits.
        assertEquals("已认证", ((TextView) a.findViewById(R.id.show_sf_rz)).getText().toString());
        assertEquals("*敏", ((TextView) a.findViewById(R.id.show_name)).getText().toString());
        assertEquals("139****0060", ((TextView) a.findViewById(R.id.show_sjhm)).getText().toString());
        assertEquals("未绑定", ((TextView) a.findViewById(R.id.show_is_weixin)).getText().toString());

        // Each pair is a row id name and the simple name of the activity it should start;
        // MineScreens.id resolves the name at run time, and the row name is the assertion message
        // so a failure points at the row.
        String[][] entries = {{"ll_dlmmsz", "UpdatePassWordBeforeActivity"}, {"ll_sjh", "ModificationPhoneNumberActivity"},
                {"ll_smrz", "CertificationSuccessActivity"}, {"ll_bjzl", "EditUserInfoActivity"}, {"ll_ghms", "SettingGhmsActivity"}};
        for (String[] e : entries) {
            a.findViewById(MineScreens.id(e[0])).performClick();
            assertEquals(e[0], "com.elritia.cloud.beijing.ui.activity.mine." + e[1], MineScreens.started(a));
        }
        // This row leaves the app for the system's per-app notification settings, so only the
        // intent action can be checked.
        a.findViewById(R.id.ll_xxtz).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test public void cancellationNeedsTheCodesAndThenEndsTheAccount() throws Exception {
        MineScreens.signIn(server, "61");
        NumberAndSecurityActivity a = MineScreens.open(NumberAndSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NumberAndSecurityActivity.class));
        // Account cancellation opens a dialog that needs a picture captcha before it will send the
        // SMS code.
        a.findViewById(R.id.ll_zzzh).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.loginSendMessage).performClick();
        // Sending with the captcha field empty is refused by a toast, which is why the code is
        // then taken from the server's table.
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());

        // The wait lets the dialog's captcha request reach the server, so a login_captcha row
        // exists for this account's mobile.
        MineScreens.settle(1500);
        Map<String, Object> captcha = server.table("login_captcha").stream()
                .filter(r -> "13900000061".equals(r.get("mobile"))).findFirst().orElse(null);
        ((EditText) d.findViewById(R.id.loginEditCaptchaCode)).setText(String.valueOf(captcha.get("code")));
        d.findViewById(R.id.loginSendMessage).performClick();
        MineScreens.settle(1000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // reduce keeps the last matching row, the code just sent, in case earlier SMS rows exist
        // for the same mobile.
        Map<String, Object> sms = server.table("login_sms").stream()
                .filter(r -> "13900000061".equals(r.get("mobile"))).reduce((x, y) -> y).orElse(null);
        ((EditText) d.findViewById(R.id.loginEditPassWord)).setText(String.valueOf(sms.get("code")));
        d.findViewById(R.id.loginStartLogin).performClick();
        MineScreens.settle(1000);

        // Confirming deletes user 61 on the server and ends the session; here USER_UP_INFO reads
        // back as an empty string, not null as after logout.
        assertTrue(a.isFinishing());
        assertNull(CoreRoutes.findUser(server, "61"));
        assertEquals("", prefs.getStringPreferences("accessToken"));
        assertEquals("", prefs.getStringPreferences("USER_UP_INFO"));
    }
}
