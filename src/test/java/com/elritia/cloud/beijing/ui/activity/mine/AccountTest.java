/*
 * Drives the account screens under Robolectric against the stub server, reaching each one the way
 * a user would. Every test gets its server from LoginSupport.start and hands stored state and open
 * screens back through reset afterwards. Signed-in tests go through security, which writes tokens
 * and user info with signIn before the hub is built. Screens are chained with next or nextOrFail,
 * and input is given with type. Server answers are awaited through send or settle, and outcomes
 * are checked both in toasts and in the server's tables.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.login.OrganizatiRegisterActivity;
import com.elritia.cloud.beijing.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubserver.CoreRoutes;
import stubserver.LoginRoutes;
import stubserver.StubServer;

import static com.elritia.cloud.beijing.ui.activity.login.LoginSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Passwords, phone, certification, organisations, cancellation and the profile, from the screens that lead to them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The server that start returned; tests read captchas, SMS codes, users and the rows the app
     * wrote from it.
     */
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = start();
    }

    @After public void tearDown() {
        reset();
    }

    /** Account and security, as Mine opens it for a signed-in user. */
    private NumberAndSecurityActivity security(String userId) throws Exception {
        // The preferences are written before the screen is built, so the hub starts up with the
        // account already signed in; opening it first would set it up signed out.
        signIn(userId);
        return open(new Intent(RuntimeEnvironment.getApplication(), NumberAndSecurityActivity.class));
    }

    /** From password login, a new password by SMS; the password rule refuses a weak one. */
    @Test public void forgotPassword() throws Exception {
        Activity host = host();
        LoginPassWordSyzActivity.launch(host);
        LoginPassWordSyzActivity syz = next(host);
        click(syz, R.id.login_forgot_pass);
        ForgetPasswordActivity f = next(syz);
        String phone = "13900000303";
        // Pressed with no number typed, so the missing-number message comes back.
        click(f, R.id.startSend);
        assertEquals("请输入手机号", toast());
        // captcha first drops the earlier captcha rows for this number, then runs the trigger
        // (typing the number), then waits until the server holds a fresh one; that value fills the
        // captcha field.
        type(f, R.id.loginEditCaptchaCode, captcha(phone, () -> type(f, R.id.phone, phone)));
        send(f, R.id.SendMessage);
        assertEquals("发送成功", toast());
        type(f, R.id.loginEditPassWord, LoginRoutes.sms(server, phone));
        // This password has no upper-case or special character, and click rather than send is used
        // because the refusal toast is asserted without waiting for the server.
        type(f, R.id.new_pwd, "abc12345678");
        click(f, R.id.startSend);
        assertEquals("您的新密码不符合规则，请重新输入", toast());
        type(f, R.id.new_pwd, "Sl#2025summer");
        send(f, R.id.startSend);
        assertEquals("修改成功", toast());
        // Finishing is asserted only after a further 2100 ms of looper time on top of the 1500 ms
        // that send already ran.
        settle(2100);
        assertTrue(f.isFinishing());
        // The server keeps Tools.md5Password of the password, so a matching hash shows the new
        // password reached account 303.
        assertEquals(Tools.md5Password("Sl#2025summer"), CoreRoutes.findUser(server, "303").get("pwdMd5"));
    }

    /** Old password, SMS code, new password; a wrong old password is refused; then sign-in with the new one. */
    @Test public void changePasswordThenSignIn() throws Exception {
        NumberAndSecurityActivity sec = security("304");
        click(sec, R.id.ll_dlmmsz);
        UpdatePassWordBeforeActivity before = next(sec);
        click(before, R.id.tv_remember);
        String phone = "13900000304";
        // One-element array because the captcha trigger is a lambda and needs an effectively final
        // holder for the screen it opens.
        UpdatePassWordActivity[] u = new UpdatePassWordActivity[1];
        // Opening the update screen is the trigger, so the captcha awaited is the one that screen
        // requested.
        String captcha = captcha(phone, () -> u[0] = nextOrFail(before));
        type(u[0], R.id.loginEditCaptchaCode, captcha);
        send(u[0], R.id.tv_sendMessage);
        type(u[0], R.id.et_mine_code, LoginRoutes.sms(server, phone));
        // Not the account's current password (the one at the next attempt is), so the server
        // refuses the change.
        type(u[0], R.id.et_old_pwd, "Zq#2021winter");
        type(u[0], R.id.et_mine_pwd, "Zq#2025newpass");
        send(u[0], R.id.tv_update_pwd);
        assertEquals("原密码错误", toast());
        type(u[0], R.id.et_old_pwd, "Zq#2021summer");
        send(u[0], R.id.tv_update_pwd);
        assertEquals("修改成功", toast());

        // Only the access token is removed, which is enough for the password screen below to sign
        // in afresh.
        prefs().removePreferences("accessToken");
        Activity host = host();
        LoginPassWordActivity.launch(host);
        LoginPassWordActivity p = next(host);
        click(p, R.id.ll_xy_select);
        type(p, R.id.loginEditUserName, "zhouqi");
        // The former password must now be refused, proving the change took effect on the server.
        type(p, R.id.loginEditPassWord, "Zq#2021summer");
        send(p, R.id.login_shj_login);
        assertEquals("用户名或密码错误", toast());
        type(p, R.id.loginEditPassWord, "Zq#2025newpass");
        send(p, R.id.login_shj_login);
        assertTrue(p.isFinishing());
        assertEquals("304", server.sessions.get(prefs().getStringPreferences("accessToken")));
    }

    /** SMS to the old number, then to the new one; the account takes the new number. */
    @Test public void changePhone() throws Exception {
        NumberAndSecurityActivity sec = security("305");
        String old = "13900000305", fresh = "13900000355";
        ModificationPhoneNumberActivity[] m = new ModificationPhoneNumberActivity[1];
        // Clicking the phone item opens the change screen, which asks for a captcha for the old
        // number; captcha waits for that request.
        String captcha = captcha(old, () -> {
            click(sec, R.id.ll_sjh);
            m[0] = nextOrFail(sec);
        });
        type(m[0], R.id.modification_editCaptchaCode, captcha);
        send(m[0], R.id.modification_send_message);
        assertEquals("发送成功", toast());
        type(m[0], R.id.modification_captcha_passWord, LoginRoutes.sms(server, old));
        // Moves on to the new-number step, which reuses the same captcha and code fields for the
        // second number.
        click(m[0], R.id.modification_next);
        type(m[0], R.id.modification_editCaptchaCode, captcha(fresh, () -> type(m[0], R.id.modification_user_phone, fresh)));
        send(m[0], R.id.modification_send_message);
        assertEquals("发送成功", toast());
        // A made-up code for the new number, so the server answers with its new-number error.
        type(m[0], R.id.modification_captcha_passWord, "000000");
        send(m[0], R.id.modification_submit);
        assertEquals("新手机号短信验证码错误", toast());
        type(m[0], R.id.modification_captcha_passWord, LoginRoutes.sms(server, fresh));
        send(m[0], R.id.modification_submit);
        assertEquals("修改成功", toast());
        assertTrue(m[0].isFinishing());
        // The account row itself must carry the new number, not only the screen's toast.
        assertEquals(fresh, CoreRoutes.findUser(server, "305").get("mobile"));
    }

    /**
     * The name and ID number go RSA-encrypted with the key the app ships (the stand-in's). An ID number whose
     * check character is wrong is refused: the failure page; again with the right one: the success page.
     */
    @Test public void realNameCertification() throws Exception {
        NumberAndSecurityActivity sec = security("306");
        click(sec, R.id.ll_smrz);
        CertificationActivity c = next(sec);
        click(c, R.id.show_smrz_ok);
        assertEquals("请输入姓名", toast());
        type(c, R.id.loginEditUserName, "郑宇");
        click(c, R.id.show_smrz_ok);
        assertEquals("请输入证件号码", toast());
        // The two ID numbers typed in this test differ only in their last character; this first
        // one is refused.
        type(c, R.id.loginEditsfz, "110108199203150020");
        send(c, R.id.show_smrz_ok);
        CertifacationFailedActivity failed = next(c);
        // The failed attempt is recorded on the account as "9"; the successful one below sets "1".
        assertEquals("9", CoreRoutes.findUser(server, "306").get("isCertification"));

        click(failed, R.id.again_rz);
        CertificationActivity again = next(failed);
        type(again, R.id.loginEditUserName, "郑宇");
        type(again, R.id.loginEditsfz, "110108199203150029");
        send(again, R.id.show_smrz_ok);
        CertificationSuccessActivity ok = next(again);
        // The success page masks the name, replacing its first character with an asterisk.
        assertEquals("*宇", ((TextView) ok.findViewById(R.id.show_name)).getText().toString());
        assertEquals("110108199203150029", ((TextView) ok.findViewById(R.id.show_sfzhm)).getText().toString());
        assertEquals("1", CoreRoutes.findUser(server, "306").get("isCertification"));
    }

    /** The hub shows the password as set for an account that has one. */
    @Test public void securityHubShowsPasswordSet() throws Exception {
        // Account 310 already has a password on the server, so the hub's password row reads as
        // set.
        assertEquals("已设置", ((TextView) security("310").findViewById(R.id.show_mm)).getText().toString());
    }

    /** The nickname is required; a new one is saved and read back. */
    @Test public void editProfile() throws Exception {
        NumberAndSecurityActivity sec = security("307");
        click(sec, R.id.ll_bjzl);
        EditUserInfoActivity e = next(sec);
        // An empty nickname is refused on click, with no wait for the server.
        type(e, R.id.userEditNickName, "");
        click(e, R.id.setting_tj);
        assertEquals("请填写昵称", toast());
        type(e, R.id.userEditNickName, "雪花");
        send(e, R.id.setting_tj);
        assertEquals("修改成功", toast());
        assertEquals("雪花", e.getUpUserInfo().getNickname());
        assertEquals("雪花", CoreRoutes.findUser(server, "307").get("nickname"));
    }

    /** The birth picker's 清除 button clears the birth date that is shown and sent. */
    @Test public void editProfileClearsBirth() throws Exception {
        NumberAndSecurityActivity sec = security("307");
        click(sec, R.id.ll_bjzl);
        EditUserInfoActivity e = next(sec);
        click(e, R.id.userEditBirth);
        java.util.ArrayList<android.view.View> clear = new java.util.ArrayList<>();
        // The birth picker is a dialog, so its button is found by text through the dialog's decor
        // view, and the first match is clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(clear, "清除", android.view.View.FIND_VIEWS_WITH_TEXT);
        clear.get(0).performClick();
        assertEquals("", ((com.elritia.cloud.beijing.widget.TextViewWithPoint) e.findViewById(R.id.userEditBirth)).getStatusText());
    }

    /** Cancellation by an SMS code to the account's phone; the account is gone and the app signed out. */
    @Test public void cancelAccount() throws Exception {
        NumberAndSecurityActivity sec = security("308");
        String phone = "13900000308";
        // Clicking the cancellation item opens the dialog, and its captcha request is what captcha
        // waits for; the dialog is then the latest one shown.
        String captcha = captcha(phone, () -> click(sec, R.id.ll_zzzh));
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with an empty captcha gives the screen's own message.
        d.findViewById(R.id.loginStartLogin).performClick();
        assertEquals("请输入图形验证码", toast());
        ((TextView) d.findViewById(R.id.loginEditCaptchaCode)).setText(captcha);
        // The dialog's views are clicked directly, since the click helper looks views up in an
        // activity, so the looper is run by settle.
        d.findViewById(R.id.loginSendMessage).performClick();
        settle(1500);
        assertEquals("发送成功", toast());
        ((TextView) d.findViewById(R.id.loginEditPassWord)).setText(LoginRoutes.sms(server, phone));
        d.findViewById(R.id.loginStartLogin).performClick();
        settle(1500);
        assertTrue(sec.isFinishing());
        assertNull(CoreRoutes.findUser(server, "308"));
        // After cancellation the access token is stored as an empty string rather than removed.
        assertEquals("", prefs().getStringPreferences("accessToken"));
    }

    /**
     * An organisation registers by SMS (the agreement must be ticked), goes on to certification, picks area
     * and venue type from the server's lists, uploads the three pictures and submits with the address geocoded.
     */
    @Test public void organisationRegisterAndCertification() throws Exception {
        Activity host = host();
        OrganizatiRegisterActivity.launch(host);
        OrganizatiRegisterActivity r = next(host);
        // Registering with the form empty gives the first field's message.
        click(r, R.id.registerToRegister);
        assertEquals("请输入用户名", toast());
        String phone = "13900000360";
        type(r, R.id.registerEditUserName, "丰台文化中心");
        type(r, R.id.loginEditCaptchaCode, captcha(phone, () -> type(r, R.id.registerEditPhone, phone)));
        send(r, R.id.registerSendMessage);
        type(r, R.id.registerEditCode, LoginRoutes.sms(server, phone));
        type(r, R.id.registerEditPassWord, "Ft#2024center");
        // Every field is filled but the agreement box is unticked, so registration is refused.
        click(r, R.id.registerToRegister);
        assertEquals("请您先阅读并接受协议", toast());
        ((CheckBox) r.findViewById(R.id.registerAgreement)).setChecked(true);
        send(r, R.id.registerToRegister);
        assertEquals("注册成功", toast());
        // The dialog shown after registering leads on to the organisation certification screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_perfection).performClick();

        // The new account is found by its phone number; get() throws if registration stored no
        // such user.
        Map<String, Object> org = server.table("users").stream().filter(u -> phone.equals(u.get("mobile"))).findFirst().get();
        signIn(String.valueOf(org.get("userId")));   // uploads are named by, and authorised for, the signed-in account
        OrganizatiAuthenticationActivity a = next(r);
        // Lets the screen load its area and venue-type lists from the server before the pickers
        // open.
        settle(1000);
        click(a, R.id.organizati_area);
        // Confirms the picker's preset choice; the resulting district and venue type are checked
        // on the saved row at the end.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        click(a, R.id.organizati_kinds);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        type(a, R.id.organizati_name, "丰台文化中心");
        type(a, R.id.organizati_dec, "公益文化服务");
        type(a, R.id.organizati_people, "刘洋");
        type(a, R.id.organizati_phone, "010-63800000");
        type(a, R.id.organizati_tip, "周一闭馆");
        type(a, R.id.organizati_address, "丰台区文体路1号");
        type(a, R.id.organizati_openTime, "9:00-17:00");
        type(a, R.id.organizati_card, "12110106MB0000001X");
        // Submitting before any picture is uploaded is refused with the poster message.
        click(a, R.id.tv_submit);
        assertEquals("请上传场馆海报", toast());
        int[] pics = {R.id.iv_mine_first_pic, R.id.iv_mine_second_pic, R.id.iv_mine_third_pic};
        for (int i = 0; i < pics.length; i++) {
            // A small file in the app's cache stands for each chosen picture.
            File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "org" + i + ".jpg");
            Files.write(pic.toPath(), ("\u00ff\u00d8 picture " + i).getBytes("ISO-8859-1"));
            click(a, pics[i]);
            // The picker's answer is delivered directly with request code 101 and the file's Uri,
            // after the click has set which slot it fills.
            a.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
            // Gives each upload time to reach the server before the next slot is filled.
            settle(2500);
        }
        send(a, R.id.tv_submit);
        assertEquals("提交成功！", toast());
        // The last row in login_orgs is the one this submission added.
        Map<String, Object> saved = server.table("login_orgs").get(server.table("login_orgs").size() - 1);
        assertEquals("丰台文化中心", saved.get("orgName"));
        assertEquals("110106", saved.get("district"));
        assertEquals("52", saved.get("venueType"));
        // The saved longitude comes from geocoding the typed address.
        assertTrue(String.valueOf(saved.get("longitude")).startsWith("116."));
    }

    /**
     * Wraps next's checked exception in an AssertionError so it can be called inside the Runnable
     * triggers passed to captcha.
     */
    private static <T extends Activity> T nextOrFail(Activity from) {
        try {
            return next(from);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
