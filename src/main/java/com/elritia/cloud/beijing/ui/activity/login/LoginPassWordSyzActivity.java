/*
 * Drives a login screen where the user signs in with username, password, mobile number and an
 * image verification code, or starts a WeChat authorization, in both cases only after ticking the
 * agreement box. Typing a valid mobile number enables the SMS button and loads a fresh captcha
 * image keyed to that number. Button taps are validated here and then handed to
 * LoginPassWordSyzPresent as parameter maps. The presenter calls back through the public methods
 * (LoginPwdSuccess, StartTiming, AgainGetCaptcha, bindPhone, LoginSuccess, checkUserInfoState).
 * Login events are exchanged with other screens over LiveEventBus keys.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.LoginPassWordSyzPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.ForgetPasswordActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

/**
 * Single click handler for every tappable view; the view id picks the action in onClick.
 */
public class LoginPassWordSyzActivity extends BaseActivity<LoginPassWordSyzPresent> implements View.OnClickListener {
    private Button loginSendMessage;
    private ImageView login_back;
    private ImageView loginImageCaptcha, password_show_or_hide;
    private DelEditText loginEditPhone, loginEditPassWord, loginEditUserName, loginEditPassWordNew, loginEditCaptchaCode;
    private TextView login_shj_login, login_sjyzm_login;
    private TextView login_forgot_pass, textRules;
    private CountDownTimerUtils downTimerUtils;
    private String phone, captcha, username, password;
    /**
     * Agreement-ticked flag, false on start; password login and WeChat login both refuse to run
     * until it is true.
     */
    private boolean selectType = false;
    private LinearLayout llXySelect;
    private LinearLayoutCompat ll_wx_login;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_syz_password;
    }

    @Override
    public void initData(Bundle bundle) {
        MyApplication.addLoginActivity(this);
        initView();
        // 60 s countdown in 1 s ticks bound to the SMS button; it is only started from
        // StartTiming, so the countdown begins only when the presenter reports success.
        downTimerUtils = new CountDownTimerUtils(loginSendMessage, 60 * 1000, 1000);
        loadWxLogin();
    }

    @Override
    public LoginPassWordSyzPresent getmPresenter() {
        return new LoginPassWordSyzPresent(this);
    }

    private void initView() {
        loginEditCaptchaCode = findViewById(R.id.loginEditCaptchaCode);
        loginImageCaptcha = findViewById(R.id.loginImageCaptcha);
        loginSendMessage = findViewById(R.id.loginSendMessage);
        loginEditPhone = findViewById(R.id.loginEditPhone);
        loginEditPassWordNew = findViewById(R.id.loginEditPassWordNew);
        login_back = findViewById(R.id.login_back);
        loginEditUserName = findViewById(R.id.loginEditUserName);
        loginEditPassWord = findViewById(R.id.loginEditPassWord);
        password_show_or_hide = findViewById(R.id.password_show_or_hide);
        login_forgot_pass = findViewById(R.id.login_forgot_pass);
        login_shj_login = findViewById(R.id.login_shj_login);
        login_sjyzm_login = findViewById(R.id.login_sjyzm_login);
        ll_wx_login = findViewById(R.id.ll_wx_login);
        llXySelect = findViewById(R.id.ll_xy_select);
        textRules = findViewById(R.id.text_rules);


        loginSendMessage.setOnClickListener(this);
        loginImageCaptcha.setOnClickListener(this);
        login_back.setOnClickListener(this);
        password_show_or_hide.setOnClickListener(this);
        login_forgot_pass.setOnClickListener(this);
        login_shj_login.setOnClickListener(this);
        login_sjyzm_login.setOnClickListener(this);
        ll_wx_login.setOnClickListener(this);
        llXySelect.setOnClickListener(this);


        // Caps the password field at 20 characters; longer pasted input is truncated before it
        // reaches md5Password.
        loginEditPassWord.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)//限制长度
        });
        //默认是隐藏密码
        this.loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.password_show_or_hide.setVisibility(View.VISIBLE);

        loginEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                XLog.e("输入前确认执行该方法", "开始输入");
            }

            /**
             * 当输入框里面的内容发生改变的时候回调的方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                XLog.e("输入过程中执行该方法", "文字变化");
            }

            /**
             * 当输入框里面的内容发生改变之后回调的方法
             */
            @Override
            public void afterTextChanged(Editable s) {
                // The SMS button is enabled only while the text is a valid mobile number, e.g. a
                // complete valid number enables it and deleting one digit disables it again.
                loginSendMessage.setEnabled(Tools.checkMobileNumber(s.toString()));
                // Every edit that leaves a valid number requests a new captcha image for that
                // number, clearing any code already typed; an invalid number hides the image
                // instead.
                if (Tools.checkMobileNumber(s.toString()))
                    getCaptcha(s.toString());
                else
                    loginImageCaptcha.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the clickable agreement text is recreated after returning
        // from the web pages it opens.
        initRules();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initRules() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Span offsets depend on this exact text: 9 to 15 covers 《用户协议》 and 16 to 22 covers 《隐私政策》
        // (end exclusive), so editing the sentence means recounting both ranges.
        spannableStringBuilder.append("我已认真阅读并接受《用户协议》和《隐私政策》");
        //给特定的文字设置点击事件，也可以是字体颜色啊，背景啊等其他属性

        //点击用户服务协议
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));// 设置文本颜色
                // 去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                // Sets the tap highlight to white before opening the protocol page, so the pressed
                // link shows no coloured background.
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginPassWordSyzActivity.this, AppConstant.WebProtocolInfo);
            }
        }, 9, 15, 0);
        //点击隐私条款
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));// 设置文本颜色
                // 去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginPassWordSyzActivity.this, AppConstant.WebPrivatePolicyInfo);
            }
        }, 16, 22, 0);


        // Without LinkMovementMethod the TextView would not deliver touches to the ClickableSpans
        // and neither link would respond.
        textRules.setMovementMethod(LinkMovementMethod.getInstance());
        textRules.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }


    public static void launch(Activity activity) {
        // Started for result with request code 2, so the caller's onActivityResult must match that
        // code.
        Router.newIntent(activity).to(LoginPassWordSyzActivity.class).requestCode(2).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginSendMessage:
                // Fields are read and trimmed at tap time; checks run in order empty phone, empty
                // captcha, invalid phone, and the first failure shows an alert and stops.
                phone = loginEditPhone.getText().toString().trim();
                captcha = loginEditCaptchaCode.getText().toString().trim();
                if (Tools.isEmpty(phone)) {
                    showAlert("请输入手机号");
                    break;
                }
                if (Tools.isEmpty(captcha)) {
                    showAlert("请输入图形验证码");
                    break;
                }
                if (!Tools.checkMobileNumber(phone)) {
                    showAlert("您输入的手机号不正确");
                    break;
                }
                // Request map for the SMS code: fixed type "6", the mobile and the typed image
                // captcha; the timer is not started here but in StartTiming.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("type", "6");
                map.put("mobile", phone);
                map.put("imgVerifyCode", captcha);
                getmPresenter().sendMessage(map);
                break;
            case R.id.loginImageCaptcha:
                if (Tools.checkMobileNumber(loginEditPhone.getText().toString().trim())) {
                    getCaptcha(loginEditPhone.getText().toString().trim());
                } else
                    showAlert("手机号码不正确，请重新输入");
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.login_forgot_pass:
                ForgetPasswordActivity.launch(this);
                break;
            case R.id.login_shj_login:
                // Password login runs only when the agreement is ticked; otherwise a short toast
                // asks the user to tick it.
                if (selectType) {
                    username = loginEditUserName.getText().toString().trim();
                    password = loginEditPassWord.getText().toString().trim();

                    if (TextUtils.isEmpty(username)) {
                        showAlert("请输入用户名");
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        showAlert("请输入密码");
                        break;
                    }
                    // The loginEditPassWordNew field serves as the verification code here and is
                    // sent untrimmed as imgVerifyCode, while the mobile comes from loginEditPhone
                    // without a validity check.
                    if (TextUtils.isEmpty(loginEditPassWordNew.getText().toString())) {
                        showAlert("请输入验证码");
                        break;
                    }

                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("username", username);
                    map1.put("loginType", "Android");
                    map1.put("mobile", loginEditPhone.getText().toString().trim());
                    map1.put("imgVerifyCode", loginEditPassWordNew.getText().toString());

                    //密码md5后传给后台验证
                    String pasw = Tools.md5Password(password);
                    //判断是否符合强密码设置
                    AppSetting.Initial(this).setBooleanPreferences("pwdLevel", Tools.checkPwd(password));
                    // Only the md5 hash goes into the map; the strength check stored under
                    // pwdLevel runs on the plaintext first, so the flag reflects the typed
                    // password.
                    map1.put("pwd", pasw);

                    getmPresenter().pwd_login_syz(map1);
                } else ToastUtil.showShort(context, "请勾选隐私协议");
                break;
            case R.id.login_sjyzm_login:
                LoginPhoneActivity.launch(context);
                finish();
                break;
            case R.id.password_show_or_hide:
                // The selected state of the eye icon mirrors visibility: selected means the
                // password is shown as plain text.
                if (password_show_or_hide.isSelected()) {
                    password_show_or_hide.setSelected(false);
                    this.loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    password_show_or_hide.setSelected(true);
                    this.loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Resetting the input type can move the cursor, so it is put back at the end of
                // the text and focus returned to the field.
                loginEditPassWord.setSelection(loginEditPassWord.getText().toString().length());
                this.loginEditPassWord.requestFocus();
                break;
            case R.id.ll_xy_select://协议勾选
                // Toggles the agreement flag and swaps the background drawable so the checkbox
                // image always matches selectType.
                if (selectType) {
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_no_select));
                    selectType = false;
                } else {
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_select));
                    selectType = true;
                }
                break;
            case R.id.ll_wx_login://微信登录
                if (selectType) {
                    showAlert("微信登录");
                    // The auth request is sent only when the WeChat app is installed; the result
                    // is not handled here but arrives later through the bus key observed in
                    // loadWxLogin.
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        showAlert("正在打开微信");
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "login_state";
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        showAlert("未安装微信");
                    }
                } else {
                    ToastUtil.showShort(context, "请勾选隐私协议");
                }
                break;
            default:
                break;
        }
    }

    /**
     * After a password login succeeds, the user profile is fetched through the presenter with an
     * empty argument.
     */
    public void LoginPwdSuccess() {
        getmPresenter().getUserInfo("");
    }

    private void loadWxLogin() {
        // Observing with this activity as lifecycle owner ties the subscription to the screen;
        // each event is cast to String and passed on as the value for getWeiXinOpenId, so a
        // non-String payload would throw.
        LiveEventBus.get("100003")
                .observe(this, event -> {
                    getmPresenter().getWeiXinOpenId((String) event);
                });
    }

    /**
     * Opens the phone binding screen, passing the received value under the "openid" extra; this
     * activity stays open underneath.
     */
    public void bindPhone(String devices) {
        Intent intent = new Intent(LoginPassWordSyzActivity.this, BindPhoneNewActivity.class);
        intent.putExtra("openid", devices);
        startActivity(intent);
    }

    public void LoginSuccess() {
        // Notifies other screens of the login through key "100001", then registers the push alias,
        // then closes all tracked login activities and this one.
        LiveEventBus.get("100001")
                .post("100001");
        // Alias is the user id prefixed with "test_" when Api.debug is set and "prod_" otherwise,
        // e.g. id 42 gives "prod_42"; getUpUserInfo must already return the logged-in user here.
        if (Api.debug)
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        else MPush.setAlias(context, "prod_" + getUpUserInfo().getId());

        MyApplication.closeLoginAllActivity();
        finish();
    }

    private void getCaptcha(String phone) {
        // The current time as Glide signature makes every call a new cache key, so the captcha is
        // downloaded again instead of reusing the cached image for the same number.
        Glide.with(loginImageCaptcha.getContext()).load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + phone).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(loginImageCaptcha);
        loginImageCaptcha.setVisibility(View.VISIBLE);
        // Any code typed for the previous image is cleared because it no longer matches the new
        // one.
        loginEditCaptchaCode.setText("");
    }

    public void StartTiming() {
        downTimerUtils.start();
    }

    /**
     * Reloads the captcha for the current number, for the presenter to call when the old image
     * should be replaced; an invalid number only shows an alert.
     */
    public void AgainGetCaptcha() {
        //刷新验证码　
        if (Tools.checkMobileNumber(loginEditPhone.getText().toString().trim())) {
            getCaptcha(loginEditPhone.getText().toString().trim());

        } else
            showAlert("手机号码不正确，请重新输入");
    }


    /**
     * Same steps as LoginSuccess except the login activities are closed before the push alias is
     * set.
     */
    public void checkUserInfoState() {
        LiveEventBus.get("100001")
                .post("100001");
        MyApplication.closeLoginAllActivity();
        if (Api.debug)
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        else MPush.setAlias(context, "prod_" + getUpUserInfo().getId());

        finish();
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before destruction so no further ticks update the button of a
        // finished screen; the null check covers destruction before initData ran.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
