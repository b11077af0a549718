/*
 * Runs the phone login screen, where a user signs in with a mobile number, an image captcha and an
 * SMS code, or through WeChat or a web-based third-party login. Typing a valid number loads a
 * fresh captcha image; the send button passes the number and captcha to the presenter, and the
 * login button passes the number and SMS code. Both login routes need the agreement toggle held in
 * selectType. After login the presenter calls back into the public methods here, which fetch user
 * info, set the push alias and close the login activities.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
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
import com.elritia.cloud.beijing.present.login.LoginPhonePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.activity.web.JhtLoginWebViewActivity;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

/**
 * The presenter built by getP drives the network work and calls back the public methods here, such
 * as StartTiming, SmsLoginSuccess, bindPhone and checkUserInfoState.
 */
public class LoginPhoneActivity extends BaseActivity<LoginPhonePresent> implements View.OnClickListener {

    private ImageView login_back;
    private TextView login_shj_login, login_sjyzm_login,textRules;
    private DelEditText loginEditUserName, loginEditPassWord;
    private DelEditText loginEditCaptchaCode;
    private Button loginSendMessage;
    private ImageView loginImageCaptcha;
    private ImageView img_jht_login;
    private CountDownTimerUtils downTimerUtils;
    /**
     * Filled from the input fields only when a button is clicked, so they hold the values of the
     * last attempt, not live text.
     */
    private String phone, captcha,username,password;
    private LinearLayoutCompat ll_wx_login;
    private LinearLayout llXySelect;
    /**
     * Starts false on every new instance, so the user must tick the agreement again each time the
     * screen is created.
     */
    private boolean selectType = false;  //是否选中了协议

    @Override
    public void initData(Bundle bundle) {
        // Registers the activity so MyApplication.closeLoginAllActivity can finish it together
        // with the other login screens after a successful login.
        MyApplication.addLoginActivity(this);
        initView();
        loadWxLogin();
        // Must run after initView, because the timer needs the send button already bound; it
        // counts down 60000 ms in 1000 ms ticks, i.e. 60 steps.
        downTimerUtils = new CountDownTimerUtils(loginSendMessage, 60000, 1000);
    }
    @Override
    protected LoginPhonePresent getP() {
        return new LoginPhonePresent(this);
    }


    private void initView(){

        login_back = findViewById(R.id.login_back);

        loginEditUserName = findViewById(R.id.loginEditUserName);
        loginEditPassWord = findViewById(R.id.loginEditPassWord);

        login_shj_login = findViewById(R.id.login_shj_login);

        // The stored theme color is applied only when the preference exists; otherwise the
        // layout's own background stays.
        if (AppSetting.Initial(context).getStringPreferences("themeColor")!=null){
            login_shj_login.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }

        loginEditCaptchaCode = findViewById(R.id.loginEditCaptchaCode);
        login_sjyzm_login = findViewById(R.id.login_sjyzm_login);

        ll_wx_login = findViewById(R.id.ll_wx_login);
        llXySelect = findViewById(R.id.ll_xy_select);
        loginSendMessage = findViewById(R.id.loginSendMessage);

        if (AppSetting.Initial(context).getStringPreferences("themeColor")!=null){
            loginSendMessage.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }

        loginImageCaptcha = findViewById(R.id.loginImageCaptcha);

        img_jht_login = findViewById(R.id.img_jht_login);

        textRules= findViewById(R.id.text_rules);

        loginSendMessage.setOnClickListener(this);
        loginImageCaptcha.setOnClickListener(this);
        login_back.setOnClickListener(this);
        login_shj_login.setOnClickListener(this);
        login_sjyzm_login.setOnClickListener(this);
        ll_wx_login.setOnClickListener(this);
        llXySelect.setOnClickListener(this);
        img_jht_login.setOnClickListener(this);

        loginEditUserName.addTextChangedListener(new TextWatcher() {

            /**
             * 当文字变化时执行该方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                XLog.e("输入过程中执行该方法", "文字变化", new Object[0]);
            }

            /**
             * 在输入前确认执行该方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                XLog.e("输入前确认执行该方法", "开始输入", new Object[0]);

            }

            /**
             * 输入后的回调方法
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves a valid number enables the send button and reloads the
                // captcha image, so each further keystroke that keeps the number valid fetches a
                // new image; an invalid number disables the button and hides the image.
                loginSendMessage.setEnabled(Tools.checkMobileNumber(s.toString()));

                if (Tools.checkMobileNumber(s.toString())) {
                    getCaptcha(s.toString());
                } else {
                    loginImageCaptcha.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agreement text and its spans are rebuilt on every resume, not only once at creation.
        initRules();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Starts this screen for a result with request code 2, so the calling activity can tell it
     * apart in onActivityResult.
     */
    public static void launch(Activity activity){
        Router.newIntent(activity)
                .to(LoginPhoneActivity.class)
                .requestCode(2)
                .launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_jht_login:
                if (selectType){
                    // The third-party web login opens only after the agreement is ticked;
                    // otherwise a toast asks the user to tick it.
                    JhtLoginWebViewActivity.launch(context,"https://bjt.beijing.gov.cn/renzheng/open/m/login/goUserLogin?client_id=YOUR_CLIENT_ID&redirect_uri=https://www.culture-portal.example/api/oauth/bjtsso/callback&response_type=code&scope=user_info&state=https%3A%2F%2Fapp.culture-portal.example%2Fjingtong.html");
                }else {
                    ToastUtil.showShort(context,"请勾选隐私协议");
                }
                break;
            case R.id.ll_wx_login: //微信登录
                if (selectType){
                    showAlert("微信登录");
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        //向微信发送请求
                        showAlert("正在打开微信");
                        // The auth request asks for the snsapi_userinfo scope; the code that comes
                        // back is expected through the "100003" event observed in loadWxLogin.
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "login_state";
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        showAlert("未安装微信");
                    }
                }else {
                    ToastUtil.showShort(context,"请勾选隐私协议");
                }
                break;
            case R.id.ll_xy_select:
                // Each tap flips selectType and swaps the background drawable so the checkbox look
                // matches the flag.
                if (selectType){
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_no_select));
                    selectType = false;
                }else {
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_select));
                    selectType = true;
                }
                break;
            case R.id.loginImageCaptcha:  //重新获取验证码
                if (Tools.checkMobileNumber(loginEditUserName.getText().toString().trim())){
                    getCaptcha(loginEditUserName.getText().toString().trim());
                }else {
                    showAlert("手机号码不正确，请重新输入");
                }
                break;
            // Sending an SMS does not require the agreement; the checks run in order (empty phone,
            // empty captcha, invalid phone) and stop at the first failure.
            case R.id.loginSendMessage: //发送短信验证码
                phone = loginEditUserName.getText().toString().trim();
                captcha = loginEditCaptchaCode.getText().toString().trim();
                if (Tools.isEmpty(phone)){
                    showAlert("请输入手机号");
                    return;
                }
                if (Tools.isEmpty(captcha)){
                    showAlert("请输入图形验证码");
                    return;
                }
                if (!Tools.checkMobileNumber(phone)){
                    showAlert("您输入的手机号不正确");
                    return;
                }

                HashMap<String,Object> receiver = new HashMap<>();
                // The request carries type "1" with the phone number and the typed image captcha.
                receiver.put("type","1");
                receiver.put("mobile",phone);
                receiver.put("imgVerifyCode",captcha);
                getmPresenter().sendMessage(receiver);
                break;
            case R.id.login_back: //返回
                this.finish();
                break;
            case R.id.login_shj_login: //手机快捷登录
                //直接登录
                if (selectType){
                    // The field named loginEditPassWord holds the SMS code here, sent as smsCode.
                    username = loginEditUserName.getText().toString().trim();
                    password = loginEditPassWord.getText().toString().trim();
                    if (TextUtils.isEmpty(username)) {
                        showAlert("请输入手机号");
                        return;
                    }

                    if (!Tools.checkMobileNumber(username)) {
                        showAlert("您输入的手机号不正确");
                        return;
                    }

                    if (TextUtils.isEmpty(password)) {
                        showAlert("请输入短信验证码");
                        return;
                    }
                    HashMap<String,String> smsReceiver = new HashMap<>();
                    smsReceiver.put("mobile",username);
                    smsReceiver.put("smsCode",password);
                    smsReceiver.put("loginType","Android");
                    getmPresenter().sms_login(smsReceiver);
                    // The pwdLevel flag is written as soon as the request is handed to the
                    // presenter, without waiting for SmsLoginSuccess.
                    AppSetting.Initial(this).setBooleanPreferences("pwdLevel",true);
                }else {
                    ToastUtil.showShort(context,"请勾选隐私协议");
                }

                break;
            case R.id.login_sjyzm_login: //密码登录
                // Switching to password login finishes this screen, so back from the password
                // screen does not return here.
                LoginPassWordActivity.launch(context);
                this.finish();
                break;
        }
    }

    //验证码倒计时1分钟
    public void StartTiming() {
        // Public so outside code can start the 60 second countdown on the send button, for example
        // once an SMS has been sent.
        downTimerUtils.start();
    }

    /**
     * 获取验证码
     *
     * @param username
     */
    private void getCaptcha(String username) {
        // The captcha URL carries the phone number as the mobile parameter; the timestamp
        // signature gives each load a new cache key, so Glide fetches a new image instead of
        // showing the cached one.
        Glide.with(loginImageCaptcha.getContext())
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + username)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(loginImageCaptcha);
        loginImageCaptcha.setVisibility(View.VISIBLE);
        // The typed captcha is cleared because it belonged to the image just replaced.
        loginEditCaptchaCode.setText("");
    }

    //重新获取图形验证码
    public void AgainGetCaptcha(){
        // Does the same check as a tap on the captcha image, so outside code can reload the
        // captcha without a click.
        if (Tools.checkMobileNumber(loginEditUserName.getText().toString().trim())){
            getCaptcha(loginEditUserName.getText().toString().trim());
        }else {
            showAlert("手机号码不正确，请重新输入");
        }
    }

    private void initRules(){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("我已认真阅读并接受《用户协议》和《隐私政策》");
        // Indices follow the 22-character string: 9 to 15 covers the first bracketed title 《用户协议》
        // (characters 9 through 14), and 16 to 22 covers 《隐私政策》 (characters 16 through 21).
        builder.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                // Setting the highlight color to white on click keeps the tap from leaving a
                // colored highlight on the link.
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginPhoneActivity.this, AppConstant.WebProtocolInfo);
            }

            // Link text takes the stored theme color, or base_blue when none is stored, with
            // underline turned off.
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                if (AppSetting.Initial(context).getStringPreferences("themeColor")!=null){
                    textPaint.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
                }else {
                    textPaint.setColor(getResources().getColor(R.color.base_blue));
                }
                textPaint.setUnderlineText(false);
                textPaint.clearShadowLayer();
            }
        }, 9, 15, 0);
        builder.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginPhoneActivity.this, AppConstant.WebPrivatePolicyInfo);
            }

            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                if (AppSetting.Initial(context).getStringPreferences("themeColor")!=null){
                    textPaint.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
                }else {
                    textPaint.setColor(getResources().getColor(R.color.base_blue));
                }
                textPaint.setUnderlineText(false);
            }
        }, 16, 22, 0);
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the text
        // would only be styled.
        textRules.setMovementMethod(LinkMovementMethod.getInstance());
        textRules.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }


    //设置密码
    public void startPassWord(){
        // Opens the password setup screen, then finishes all registered login activities, this one
        // included.
        SettingLoginPassWordActivity.launch(context);
        MyApplication.closeLoginAllActivity();
    }

    //短信登录成功
    public void SmsLoginSuccess(){
        //获取个人信息
        getmPresenter().getUserInfo("");
    }

    /**
     * 监听微信登录
     */
    private void loadWxLogin() {
        // Observing with this activity as lifecycle owner ties the subscription to the screen; the
        // payload is cast to String and passed on as the code for the WeChat openid lookup.
        LiveEventBus.get("100003").observe(this, o -> {
            getmPresenter().getWeiXinOpenId((String) o);
        });
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String openId) {
        // Passes the WeChat openid to the binding screen under the extra key "openid"; this screen
        // stays open underneath.
        Intent it = new Intent(this,BindPhoneNewActivity.class);
        it.putExtra("openid",openId);
        startActivity(it);
    }

    /**
     * 直接登录
     */
    public void LoginSuccess(){
        //获取个人信息
        getmPresenter().getUserInfo("");
    }

    /**
     * 验证个人信息状态
     */
    public void checkUserInfoState(){
        // Posts the "100001" event with its own key as the payload, for any observers of that key.
        LiveEventBus.get("100001").post("100001");
        // The push alias is the user id prefixed with "test_" in debug builds of Api and "prod_"
        // otherwise, so one user gets different aliases in the two environments.
        if (Api.debug) {
            MPush.setAlias(context,"test_"+getUpUserInfo().getId());
        }else {
            MPush.setAlias(context,"prod_"+getUpUserInfo().getId());
        }
        // Closes every registered login screen before finishing this one, so the user lands past
        // the whole login flow.
        MyApplication.closeLoginAllActivity();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from ticking on the send button after the activity is
        // gone; the null check covers destruction before initData created the timer.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }


}
