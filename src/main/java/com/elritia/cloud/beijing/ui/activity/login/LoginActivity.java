/*
 * Runs a sign-in screen offering SMS-code login guarded by a picture captcha, account-and-password
 * login, and WeChat and QQ authorization. initData sets up the mode switch, the agreement links,
 * the phone-number watcher and the WeChat result listener. Taps are routed through onViewClicked,
 * which checks the fields and passes parameter maps to a LoginPresent built by getmPresenter.
 * Public methods such as LoginSuccess, SmsLoginSuccess, showCaptcha, StartTiming, bindPhone and
 * checkUserInfoState take the results and move to the next screen or close this one. The fields
 * username, password and captcha are shared between the send-code and login branches, and
 * downTimerUtils lives until onDestroy.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.event.ReloadEvent;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.LoginPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.PerfectPageActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ForgetPasswordActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.sql.Timestamp;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity<LoginPresent> {

    @BindView(R.id.loginEditUserName)
    DelEditText loginEditUserName;
    @BindView(R.id.loginSendMessage)
    Button loginSendMessage;
    @BindView(R.id.loginEditCaptcha)
    RelativeLayout loginEditCaptcha;
    @BindView(R.id.loginEditCaptchaCode)
    DelEditText loginEditCaptchaCode;
    @BindView(R.id.loginEditPassWord)
    DelEditText loginEditPassWord;
    @BindView(R.id.loginStartLogin)
    Button loginStartLogin;
    @BindView(R.id.loginByWechat)
    ImageView loginByWechat;
    @BindView(R.id.loginByTencent)
    ImageView loginByTencent;
    @BindView(R.id.loginForgetPwd)
    TextView loginForgetPwd;
    @BindView(R.id.loginOrganizatiRegister)
    TextView loginOrganizatiRegister;
    @BindView(R.id.loginClose)
    ImageView loginClose;
    @BindView(R.id.loginByPwd)
    RadioButton loginByPwd;
    @BindView(R.id.loginBySms)
    RadioButton loginBySms;
    private CustomDialog getCaptchaDialog;
    /**
     * 注入RadioGroup
     */
    @BindView(R.id.loginSelectType)
    RadioGroup loginSelectType;

    @BindView(R.id.loginImageCaptcha)//登录图形验证码显示
            ImageView loginImageCaptcha;

    @BindView(R.id.password_show_or_hide)
    ImageView passwordShowOrHide;//是否显示密码

    private TextView textRules;
    private CountDownTimerUtils downTimerUtils;

    /**
     * 60 * 1000 = 60000 ms. It serves both as the length of the send-button countdown and as the
     * age limit below which SmsLoginSuccess treats an account as newly registered.
     */
    private static final long minute = 60 * 1000;//倒计时结束为一分钟

    /**
     * Overwritten from the input box on every send-code or login tap, so it only holds the last
     * value read.
     */
    private String username;//手机号
    /**
     * In SMS mode this holds the text-message code; in password mode it holds the plain password
     * before hashing.
     */
    private String password;//密码/验证码
    // QQ登录
    private Tencent mTencent;
    private UserInfo mUserInfo;
    private BaseUiListener mIUiListener;
    private String captcha;//图形验证码
    private String captcha_key;//图形验证码

    @Override
    public void initData(Bundle savedInstanceState) {
        // The group listener is attached further down, so this call does not run the SMS branch of
        // that listener; at startup the field settings come from the layout.
        loginBySms.setChecked(true);
        // Counts down 60000 ms in 1000 ms ticks on the send button; it starts only when
        // StartTiming is called.
        downTimerUtils = new CountDownTimerUtils(loginSendMessage, minute, 1000);
        textRules = findViewById(R.id.text_rules);
        initRules();

        loginSelectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch clears both fields so text typed in one mode is not carried into the
                // other. It also swaps the length limits, for example 20/20 for account and
                // password against 11/6 for phone and code.
                switch (checkedId) {
                    case R.id.loginByPwd://密码登陆
                        loginEditUserName.setInputType(InputType.TYPE_CLASS_TEXT);
                        loginEditUserName.setHint("请输入账号");
                        loginEditPassWord.setHint("请输入密码");
                        loginEditUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        loginEditPassWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        loginEditUserName.setText("");
                        loginEditPassWord.setText("");
                        loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        loginSendMessage.setVisibility(View.GONE);
                        loginForgetPwd.setVisibility(View.VISIBLE);
                        passwordShowOrHide.setVisibility(View.VISIBLE);
                        loginEditCaptcha.setVisibility(View.GONE);
                        break;
                    case R.id.loginBySms://短信登陆
                        loginEditUserName.setInputType(InputType.TYPE_CLASS_PHONE);
                        loginEditUserName.setHint("请输入手机号");
                        loginEditPassWord.setHint("请输入验证码");
                        loginEditPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
                        loginEditUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        loginEditPassWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                        loginSendMessage.setVisibility(View.VISIBLE);
                        loginEditCaptcha.setVisibility(View.VISIBLE);
                        loginForgetPwd.setVisibility(View.GONE);
                        passwordShowOrHide.setVisibility(View.GONE);
                        loginEditUserName.setText("");
                        loginEditPassWord.setText("");
                        break;
                    default:
                        break;
                }
            }
        });


        // This is true here because of the setChecked call above, so the watcher is always added.
        // It is added once and never removed, so it keeps checking the first field as a mobile
        // number after switching to password mode.
        if (loginSelectType.getCheckedRadioButtonId() == R.id.loginBySms) {
            loginEditUserName.addTextChangedListener(new TextWatcher() {
                //输入文字之前
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    XLog.e("输入前确认执行该方法", "开始输入");
                }

                //输入文字中的状态，count是一次性输入字符数
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    XLog.e("输入过程中执行该方法", "文字变化");
                }

                //输入文字后的状态
                @Override
                public void afterTextChanged(Editable s) {
                    // A valid number both enables the send button and fetches a fresh picture
                    // captcha. Any other text hides the captcha image, so each edit that yields a
                    // valid number triggers a new image request.
                    loginSendMessage.setEnabled(Tools.checkMobileNumber(s.toString()));
                    if (Tools.checkMobileNumber(s.toString())) {
                        getCaptcha(s.toString());
                    } else {
                        loginImageCaptcha.setVisibility(View.GONE);
                    }
                }
            });
        }

        loadWxLogin();
    }

    /**
     * Observes the "100003" key for the lifetime of this activity and hands the posted value, cast
     * to String, to getWeiXinOpenId. A non-String payload would throw ClassCastException.
     */
    private void loadWxLogin() {
        LiveEventBus
                .get("100003")
                .observe(this, oj -> {
                    getmPresenter().getWeiXinOpenId((String) oj);
                });
    }

    //初始化规则文本信息
    private void initRules() {

        // Character positions in this text decide the spans below: 《用户协议》 occupies indices 5 to 10
        // and 《隐私政策》 occupies 12 to 17. Editing the wording requires moving both ranges.
        SpannableStringBuilder spStr = new SpannableStringBuilder();
        spStr.append("查看并阅读《用户协议》和《隐私政策》");
        //设置span的属性，如文字颜色，是否有下划线
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DetailWebViewActivity.launch(LoginActivity.this, AppConstant.WebProtocolInfo);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));
                ds.setUnderlineText(false);
            }
        }, 5, 11, 0);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DetailWebViewActivity.launch(LoginActivity.this, AppConstant.WebPrivatePolicyInfo);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));
                ds.setUnderlineText(false);
            }
        }, 12, 18, 0);
        //最后将点击效果添加到TextView里
        textRules.setMovementMethod(LinkMovementMethod.getInstance());
        textRules.setText(spStr, TextView.BufferType.SPANNABLE);
    }

    @Override
    public LoginPresent getmPresenter() {
        // Constructs a new presenter bound to this activity on each call, so every getmPresenter()
        // call site gets its own instance.
        return new LoginPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    public static void launch(Activity activity) {
        // Opens the screen with request code 2; onActivityResult here only reacts to code 1.
        Router.newIntent(activity)
                .to(LoginActivity.class)
                .requestCode(2)
                .launch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The Tencent instance must exist before the QQ button is tapped, because that branch
        // calls login on it directly.
        mTencent = Tencent.createInstance("QQ_APP_ID", this);//appid
    }

    @OnClick({
            R.id.loginByTencent,
            R.id.loginByWechat,
            R.id.loginClose,
            R.id.loginForgetPwd,
            R.id.loginSendMessage,
            R.id.loginImageCaptcha,
            R.id.loginStartLogin,
            R.id.loginByPwd,
            R.id.loginBySms,
            R.id.loginOrganizatiRegister,
            R.id.password_show_or_hide
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //qq登录
            case R.id.loginByTencent:
                showAlert("QQ登录");
                //这句话请在某个方法中执行一次即可
                mIUiListener = new BaseUiListener();
                showAlert("登陆中");
                mTencent.login(this, "all", mIUiListener);

                break;
            //微信登录
            case R.id.loginByWechat:
                //提示是当前在调取微信 然后跳转
                showAlert("微信登录");
                if (MyApplication.mWxApi.isWXAppInstalled()) {
                    showAlert("正在打开微信");
                    // The scope asks WeChat for user-info authorization. The result is not
                    // returned here; it reaches getWeiXinOpenId through the "100003" LiveEventBus
                    // key or a ReloadEvent of type 100003.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "login_state";
                    MyApplication.mWxApi.sendReq(req);
                } else {
                    showAlert("未安装微信");
                }
                break;
            //关闭登录界面
            case R.id.loginClose:
                finish();
                break;
            //找回密码
            case R.id.loginForgetPwd:
                ForgetPasswordActivity.launch(this);
                break;
            //刷新图形验证码
            case R.id.loginImageCaptcha:
                if (Tools.checkMobileNumber(loginEditUserName.getText().toString().trim())) {
                    getCaptcha(loginEditUserName.getText().toString().trim());
                } else {
                    showAlert("手机号码不正确，请重新输入");
                }
                break;
            //注册
            case R.id.loginOrganizatiRegister:
                // finish() only schedules the teardown, so the launch on the next line still runs
                // from this activity.
                finish();
                OrganizatiRegisterActivity.launch(this);
                break;
            //点击获取验证码
            case R.id.loginSendMessage: {
                username = loginEditUserName.getText().toString().trim();
                captcha = loginEditCaptchaCode.getText().toString().trim();
                // The checks run in order: empty number, empty picture code, then number format.
                // The first failure shows its message and leaves the switch without sending.
                if (Tools.isEmpty(username)) {
                    showAlert("请输入手机号");
                    break;
                }
                if (Tools.isEmpty(captcha)) {
                    showAlert("请输入图形验证码");
                    break;
                }
                if (!Tools.checkMobileNumber(username)) {
                    showAlert("您输入的手机号不正确");
                    break;
                }
                // type "1" goes with the mobile number and the typed picture code, which the
                // server matches against the image fetched for the same number in getCaptcha.
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", "1");
                params.put("mobile", username);
                params.put("imgVerifyCode", captcha);
                getmPresenter().sendMessage(params);

                break;
            }
            //点击登陆
            case R.id.loginStartLogin:
                //这里来判断是短信登陆，还是用户名加密码登陆 判断逻辑
                username = loginEditUserName.getText().toString().trim();
                password = loginEditPassWord.getText().toString().trim();
                // The checked radio button decides the request. SMS mode validates number then
                // code; password mode only checks that both fields are non-empty.
                if (loginBySms.isChecked()) {
                    if (TextUtils.isEmpty(username)) {
                        showAlert("请输入手机号");
                        break;
                    }
                    if (!Tools.checkMobileNumber(username)) {
                        showAlert("您输入的手机号不正确");
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        showAlert("请输入短信验证码");
                        break;
                    }
                    // The text-message code is sent under the key imgVerifyCode, the same key that
                    // carries the picture code in the send-code request.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile", username);
                    params.put("imgVerifyCode", password);
                    params.put("loginType", "Android");
                    getmPresenter().sms_login(params);
                    // SMS login always records pwdLevel as true, whereas password login stores the
                    // result of Tools.checkPwd on the plain password.
                    AppSetting.Initial(this).setBooleanPreferences("pwdLevel", true);
                } else {
                    if (TextUtils.isEmpty(username)) {
                        showAlert("请输入用户名");
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        showAlert("请输入密码");
                        break;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("userName", username);
                    // Only the MD5 form from Tools.md5Password is placed in the request; the plain
                    // password is used just for the pwdLevel check.
                    String pwd = Tools.md5Password(password);
                    params.put("loginType", "Android");
                    AppSetting.Initial(this).setBooleanPreferences("pwdLevel", Tools.checkPwd(password));
                    params.put("pwd", pwd);
                    getmPresenter().pwd_login(params);
                }

                break;

            //显示或隐藏密码
            case R.id.password_show_or_hide:
                // The selected state of the eye icon is the only record of visibility. Selected
                // means plain text is shown, and each tap flips both the state and the input type.
                if (passwordShowOrHide.isSelected()) {
                    passwordShowOrHide.setSelected(false);
                    loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordShowOrHide.setSelected(true);
                    loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the caret to the end of the text after the input type changes, then
                // returns focus to the field.
                loginEditPassWord.setSelection(loginEditPassWord.getText().toString().length());
                loginEditPassWord.requestFocus();
                break;

        }
    }

    /**
     * The mobile number is appended unencoded to the query string. The signature is the current
     * time in milliseconds, so Glide gets a new cache key each time and downloads a fresh image
     * instead of reusing the previous one.
     */
    public void getCaptcha(String mobile) {
        Glide.with(loginImageCaptcha.getContext()).load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + mobile).signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(loginImageCaptcha);

        loginImageCaptcha.setVisibility(View.VISIBLE);
        // Any picture code already typed belongs to the old image, so it is cleared.
        loginEditCaptchaCode.setText("");
    }

    /**
     * Shows a captcha delivered as a string, decoded by Tools.stringToBitmap instead of loaded
     * from a URL, and keeps the accompanying key in captcha_key.
     */
    public void showCaptcha(String str, String captcha_key) {
        loginImageCaptcha.setVisibility(View.VISIBLE);
        loginImageCaptcha.setImageBitmap(Tools.stringToBitmap(str));
        this.captcha_key = captcha_key;
    }

    public void StartTiming() {
        downTimerUtils.start();
    }

    /**
     * Receives the QQ authorization result and copies the openid, access token and expiry into
     * mTencent, which is needed before UserInfo can use mTencent.getQQToken().
     */
    public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject without a check. A missing openid, access_token
            // or expires_in key throws JSONException, which is only printed, so the flow stops
            // there.
            JSONObject obj = (JSONObject) response;
            try {
                String openID = obj.getString("openid");
                String accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                QQToken qqToken = mTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                // The nested listener only shows a message on success and ignores cancel and
                // error, so the QQ path does not reach the presenter.
                mUserInfo.getUserInfo(new IUiListener() {

                    @Override
                    public void onComplete(Object response) {
                        showAlert("用openId登录");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(UiError arg0) {
                    }

                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
        }
    }

    public void LoginSuccess() {
        // Asks the presenter for the user's profile with an empty argument.
        getmPresenter().getUserInfo("");

    }

    public void SmsLoginSuccess() {
        // The push alias is the user id prefixed with "test_" or "prod_" depending on Api.debug,
        // for example id 42 gives prod_42 outside debug builds.
        if (Api.debug) MPush.setAlias(context, "test_" + getUserInfo().getId());
        else MPush.setAlias(context, "prod_" + getUserInfo().getId());
        // Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException for any other createTime format.
        Timestamp sy = Timestamp.valueOf(getUserInfo().getCreateTime());
        // 注册不足一分钟的新用户进入完善资料页
        if (System.currentTimeMillis() - sy.getTime() < minute) {
            PerfectPageActivity.launch(this);
        } else {
            LiveEventBus
                    .get("100001").post("100001");//调用刷新页面
        }
        finish();
    }

    /**
     * Runs on the main thread. Type 100003 takes the same getWeiXinOpenId path as the LiveEventBus
     * observer in loadWxLogin, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SynData(ReloadEvent event) {
        switch (event.getType()) {
            case 100003:
                getmPresenter().getWeiXinOpenId(event.getData());

                break;

            default:
                break;
        }
    }


    @Override
    public boolean useEventBus() {
        // The base activity's EventBus flag; SynData is the @Subscribe method it applies to here.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and only by logging.
        if (requestCode == 1) {
            XLog.e("LoginActivity", "注册页面返回");
        }
    }


    /**
     * Uses the same check as the captcha image tap: a valid trimmed number reloads the image,
     * anything else shows the invalid-number message.
     */
    public void AgainGetCaptcha() {
        if (Tools.checkMobileNumber(loginEditUserName.getText().toString().trim())) {
            getCaptcha(loginEditUserName.getText().toString().trim());
        } else {
            showAlert("手机号码不正确，请重新输入");
        }
    }

    public void resetButton() {
    }

    /**
     * Passes the WeChat openid to the phone-binding screen under the extra "openid" and closes the
     * login screen.
     */
    public void bindPhone(String wx_openid) {
        Intent intent = new Intent(this, BindPhoneNewActivity.class);
        intent.putExtra("openid", wx_openid);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the refresh key before setting the alias, and takes the id from getUpUserInfo() rather
     * than getUserInfo() as SmsLoginSuccess does.
     */
    public void checkUserInfoState() {
        LiveEventBus
                .get("100001").post("100001");//调用刷新页面
        if (Api.debug)
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        else
            MPush.setAlias(context, "prod_" + getUpUserInfo().getId());
        finish();
    }

    public void startPassWord() {
        // Opens the set-password screen, then asks MyApplication to close the login-related
        // activities, which this screen is likely among.
        SettingLoginPassWordActivity.launch(context);
        MyApplication.closeLoginAllActivity();
    }

    @Override
    protected void onDestroy() {
        // The timer is created in initData, so this guard matters if the activity is destroyed
        // before initData has run; cancelling stops the countdown from continuing after the screen
        // is gone.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
