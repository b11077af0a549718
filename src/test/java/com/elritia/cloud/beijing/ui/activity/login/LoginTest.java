package com.elritia.cloud.beijing.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.PerfectPageActivity;
import com.elritia.cloud.beijing.ui.activity.web.JhtLoginWebViewActivity;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import stubserver.CoreRoutes;
import stubserver.LoginRoutes;
import stubserver.StubServer;

import static com.elritia.cloud.beijing.ui.activity.login.LoginSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways to sign in, from the screens that lead to them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = start();
    }

    @After public void tearDown() {
        reset();
    }

    /** The carrier gives no token, so one-key login hands over to the login landing; WeChat needs the box ticked. */
    @Test public void oneKeyFallsBackToLoginLanding() throws Exception {
        Activity host = host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginOneKeyActivity.launch(host);
        LoginOneKeyActivity oneKey = next(host);
        settle(300);
        assertTrue(oneKey.isFinishing());
        LoginNewActivity landing = next(oneKey);
        click(landing, R.id.login_wx_login);
        assertEquals("请勾选隐私协议", toast());
        click(landing, R.id.ll_xy_select);
        click(landing, R.id.login_wx_login);
        assertEquals("未安装微信", toast());
        click(landing, R.id.login_shj_login);
        assertEquals(LoginPhoneActivity.class.getName(), nextName(landing));
    }

    /** The landing, left for WeChat and resumed on the way back, asks the server once for one WeChat answer. */
    @Test public void loginLandingTakesOneWeChatAnswerOnce() throws Exception {
        ActivityController<LoginNewActivity> landing = track(Robolectric.buildActivity(LoginNewActivity.class).setup());
        landing.pause().stop().restart().start().resume();
        weChatAnswers("wx-code-1");
        assertEquals(1, server.log.stream().filter(r -> "auth/weChat/appLogin".equals(r.path)).count());
    }

    /** Picture captcha, SMS code, sign-in; the screen's own messages for a missing or malformed number. */
    @Test public void smsLogin() throws Exception {
        Activity host = host();
        LoginPhoneActivity.launch(host);
        LoginPhoneActivity a = next(host);
        click(a, R.id.ll_xy_select);
        click(a, R.id.loginSendMessage);
        assertEquals("请输入手机号", toast());
        type(a, R.id.loginEditUserName, "1390000030");
        type(a, R.id.loginEditCaptchaCode, "1234");
        click(a, R.id.loginSendMessage);
        assertEquals("您输入的手机号不正确", toast());

        String phone = "13900000301";
        type(a, R.id.loginEditCaptchaCode, captcha(phone, () -> type(a, R.id.loginEditUserName, phone)) + "9");
        send(a, R.id.loginSendMessage);
        assertEquals("图形验证码错误，请重新输入", toast());
        type(a, R.id.loginEditCaptchaCode, await(() -> LoginRoutes.captcha(server, phone)));   // the screen loaded a new one
        send(a, R.id.loginSendMessage);
        assertEquals("发送成功", toast());
        type(a, R.id.loginEditPassWord, "000000");
        send(a, R.id.login_shj_login);
        assertEquals("短信验证码错误", toast());

        type(a, R.id.loginEditPassWord, LoginRoutes.sms(server, phone));
        send(a, R.id.login_shj_login);
        assertTrue(a.isFinishing());
        assertEquals("301", server.sessions.get(prefs().getStringPreferences("accessToken")));
        assertEquals("王芳", a.getUpUserInfo().getNickname());
    }

    /** User name and password, with the SMS code sent to the account's phone; a wrong password is refused. */
    @Test public void strictPasswordLogin() throws Exception {
        Activity host = host();
        LoginPassWordSyzActivity.launch(host);
        LoginPassWordSyzActivity a = next(host);
        click(a, R.id.login_shj_login);
        assertEquals("请勾选隐私协议", toast());
        click(a, R.id.ll_xy_select);
        click(a, R.id.login_shj_login);
        assertEquals("请输入用户名", toast());

        String phone = "13900000302";
        type(a, R.id.loginEditCaptchaCode, captcha(phone, () -> type(a, R.id.loginEditPhone, phone)));
        send(a, R.id.loginSendMessage);
        assertEquals("发送成功", toast());
        type(a, R.id.loginEditUserName, "zhaolei");
        type(a, R.id.loginEditPassWord, "Zl@2023spring");
        type(a, R.id.loginEditPassWordNew, LoginRoutes.sms(server, phone));
        send(a, R.id.login_shj_login);
        assertEquals("用户名或密码错误", toast());
        assertNull(prefs().getStringPreferences("accessToken"));

        type(a, R.id.loginEditPassWord, "Zl@2023autumn");
        send(a, R.id.login_shj_login);
        assertTrue(a.isFinishing());
        assertEquals("zhaolei", a.getUserInfo().getUsername());
        assertEquals("赵磊", a.getUpUserInfo().getNickname());
        assertEquals("302", server.sessions.get(prefs().getStringPreferences("accessToken")));
    }

    /** The strict password screen's SMS sign-in stores the session and closes the screen. */
    @Test public void strictScreenSmsLogin() throws Exception {
        Activity host = host();
        LoginPassWordSyzActivity.launch(host);
        LoginPassWordSyzActivity a = next(host);
        String phone = "13900000302";
        HashMap<String, Object> code = new HashMap<>();   // a sign-in code (type 1), as the SMS login screen asks for
        code.put("type", "1");
        code.put("mobile", phone);
        code.put("imgVerifyCode", captcha(phone, () -> type(a, R.id.loginEditPhone, phone)));
        a.getmPresenter().sendMessage(code);
        settle(1500);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsCode", LoginRoutes.sms(server, phone));
        params.put("loginType", "Android");
        a.getmPresenter().sms_login(params);
        settle(1500);
        assertTrue(a.isFinishing());
        assertEquals("302", server.sessions.get(prefs().getStringPreferences("accessToken")));
    }

    /** Log-in tapped without the send-code step goes out with the typed phone, and the server judges the code. */
    @Test public void strictPasswordLoginWithoutSendingTheCode() throws Exception {
        Activity host = host();
        LoginPassWordSyzActivity.launch(host);
        LoginPassWordSyzActivity a = next(host);
        click(a, R.id.ll_xy_select);
        type(a, R.id.loginEditPhone, "13900000302");
        type(a, R.id.loginEditUserName, "zhaolei");
        type(a, R.id.loginEditPassWord, "Zl@2023autumn");
        type(a, R.id.loginEditPassWordNew, "123456");
        send(a, R.id.login_shj_login);
        assertEquals("短信验证码错误", toast());
    }

    /**
     * A new number signs in by SMS and is registered without a password, so the app asks for one
     * (the password rule refuses a weak one); then the plain password screen signs in with it.
     */
    @Test public void firstSmsLoginSetsPasswordThenPasswordLogin() throws Exception {
        Activity host = host();
        LoginPhoneActivity.launch(host);
        LoginPhoneActivity a = next(host);
        click(a, R.id.ll_xy_select);
        String phone = "13900000399";
        type(a, R.id.loginEditCaptchaCode, captcha(phone, () -> type(a, R.id.loginEditUserName, phone)));
        send(a, R.id.loginSendMessage);
        type(a, R.id.loginEditPassWord, LoginRoutes.sms(server, phone));
        send(a, R.id.login_shj_login);
        assertTrue(a.isFinishing());

        Activity[] set = new Activity[1];
        String captcha = captcha(phone, () -> {
            try { set[0] = next(a); } catch (Exception e) { throw new AssertionError(e); }
        });
        SettingLoginPassWordActivity s = (SettingLoginPassWordActivity) set[0];
        type(s, R.id.loginEditCaptchaCode, captcha);
        send(s, R.id.loginSendMessage);
        assertEquals("发送成功", toast());
        type(s, R.id.loginEditYzm, LoginRoutes.sms(server, phone));
        type(s, R.id.loginEditPassWord, "abc12345678");
        click(s, R.id.login_shj_login);
        assertEquals("密码建议长度12-20位，至少包含大写、小写、数字、特殊字符4种", toast());
        type(s, R.id.loginEditPassWord, "Xy#2024newpass");
        send(s, R.id.login_shj_login);
        assertTrue(s.isFinishing());
        assertNull(CoreRoutes.findUser(server, String.valueOf(a.getUpUserInfo().getId())).get("isInitial"));

        LoginPassWordActivity.launch(host);
        LoginPassWordActivity p = next(host);
        click(p, R.id.ll_xy_select);
        type(p, R.id.loginEditUserName, phone);
        send(p, R.id.login_shj_login);
        assertEquals("请输入密码", toast());
        type(p, R.id.loginEditPassWord, "Xy#2024newpass");
        send(p, R.id.login_shj_login);
        assertTrue(p.isFinishing());
        assertEquals(phone, p.getUpUserInfo().getMobile());
        assertTrue(prefs().getBooleanPreferences("pwdLevel"));
    }

    /**
     * WeChat's answer, delivered to the app's WXEntryActivity as WeChat delivers it, opens the bind screen for an
     * unbound openid; the account binds a phone by SMS and signs in; the next WeChat answer signs straight in.
     */
    @Test public void weChatLoginBindsPhone() throws Exception {
        Activity host = host();
        LoginPhoneActivity.launch(host);
        LoginPhoneActivity a = next(host);
        weChatAnswers("wx-code-1");
        BindPhoneNewActivity bind = next(a);
        String phone = "13900000301";
        click(bind, R.id.login_shj_login);
        assertEquals("请输入手机号", toast());
        type(bind, R.id.loginEditCaptchaCode, captcha(phone, () -> type(bind, R.id.loginEditUserName, phone)));
        send(bind, R.id.loginSendMessage);
        click(bind, R.id.login_shj_login);
        assertEquals("请输入短信验证码", toast());
        type(bind, R.id.loginEditPassWord, LoginRoutes.sms(server, phone));
        send(bind, R.id.login_shj_login);
        assertTrue(bind.isFinishing());
        assertEquals(1, bind.getUpUserInfo().getIsBindWechat());

        prefs().removePreferences("accessToken");
        LoginPhoneActivity.launch(host);
        LoginPhoneActivity again = next(host);
        weChatAnswers("wx-code-1");
        assertTrue(again.isFinishing());
        assertEquals("301", server.sessions.get(prefs().getStringPreferences("accessToken")));
    }

    /** The Jingtong page hands the user and its token to the app; Mine, open behind, shows the user fetched with that token. */
    @Test public void jingtongWebLogin() throws Exception {
        MainUpActivity main = track(Robolectric.buildActivity(MainUpActivity.class).setup()).get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(3).performClick();
        settle(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login_in).getVisibility());
        Activity host = host();
        LoginPhoneActivity.launch(host);
        LoginPhoneActivity a = next(host);
        click(a, R.id.img_jht_login);
        assertEquals("请勾选隐私协议", toast());
        click(a, R.id.ll_xy_select);
        click(a, R.id.img_jht_login);
        JhtLoginWebViewActivity web = next(a);
        String token = (String) CoreRoutes.issue(server, "309").get("accessToken");   // what the page's sign-in gave
        WebView page = web.findViewById(R.id.web_detail);   // the sign-in came back to the app's page (the link's state)
        page.getWebViewClient().onPageStarted(page, Uri.parse(web.getIntent().getStringExtra("URL")).getQueryParameter("state"), null);
        web.new JavaScriptinterface(web).jintongFun("{\"localUsername\":\"qianduo\",\"localUserId\":309,\"localRealname\":\"钱多\","
                + "\"localOrgName\":\"\",\"localNickname\":\"多多\",\"localMobile\":\"13900000388\",\"localIsCertification\":\"1\","
                + "\"localHeader\":\"\",\"localCreateTime\":\"2024-01-02 10:00:00\",\"localGender\":\"DIC_SEX_1\",\"localCardNo\":\"\","
                + "\"localBirth\":\"\",\"localToken\":\"" + token + "\"}");
        assertTrue(web.isFinishing());
        settle(1500);
        assertEquals(token, prefs().getStringPreferences("accessToken"));
        assertTrue(server.log.stream().anyMatch(r -> "user/info".equals(r.path) && token.equals(r.token)));
        assertEquals("多多", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Legacy login, opened by the web pages' sign-in link: a new number signs in by SMS and completes its profile. */
    @Test public void legacySmsLoginCompletesProfile() throws Exception {
        Activity host = host();
        LoginActivity.launch(host);
        LoginActivity a = next(host);
        String phone = "13900000377";
        type(a, R.id.loginEditCaptchaCode, captcha(phone, () -> type(a, R.id.loginEditUserName, phone)));
        send(a, R.id.loginSendMessage);
        assertEquals("发送成功", toast());
        type(a, R.id.loginEditPassWord, LoginRoutes.sms(server, phone));
        send(a, R.id.loginStartLogin);
        assertTrue(a.isFinishing());
        PerfectPageActivity p = next(a);
        type(p, R.id.userEditNickName, "小林");
        type(p, R.id.userEditPwd, "Xl#2024profile");
        send(p, R.id.tv_submit);
        assertEquals("提交成功", toast());
        assertTrue(p.isFinishing());
        assertEquals("小林", p.getUserInfo().getNickname());
        assertEquals(Tools.md5Password("Xl#2024profile"),
                CoreRoutes.findUser(server, String.valueOf(p.getUserInfo().getId())).get("pwdMd5"));
    }

    /** WeChat's answer to a sign-in request as WeChat delivers it: a granted SendAuth.Resp sent by the OpenSDK to WXEntryActivity. */
    private static void weChatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
        WXEntryActivity entry = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        settle(1500);
    }
}
