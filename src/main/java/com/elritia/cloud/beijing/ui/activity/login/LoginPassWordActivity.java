/*
 * Drives a password sign-in screen: initView binds the widgets and listeners, onResume rebuilds
 * the agreement text with two tappable links, and onClick routes every tap. A single flag,
 * selectType, set by the agreement toggle, must be true before the password, WeChat or web-page
 * login paths run; otherwise a toast asks the user to tick it. A password login validates the two
 * fields and hands a parameter map to the presenter. LoginPwdSuccess and LoginSuccess both request
 * user info, and checkUserInfoState then refreshes the profile screen, closes the login
 * activities, sets the push alias and finishes.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.LoginPassWordPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.ForgetPasswordActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.activity.web.JhtLoginWebViewActivity;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

/**
 * 密码登陆
 */
public class LoginPassWordActivity extends BaseActivity<LoginPassWordPresent> implements View.OnClickListener {


    private ImageView img_jht_login;
    private ImageView login_back;
    private TextView login_forgot_pass;
    private TextView login_shj_login;
    private TextView login_sjyzm_login;
    private ImageView password_show_or_hide;
    private DelEditText loginEditUserName;
    private DelEditText loginEditPassWord;
    /**
     * Trimmed values from the most recent login-button press; they are only assigned after the
     * agreement check passes.
     */
    private String password;
    private String username;
    /*微信登陆*/
    private LinearLayoutCompat ll_wx_login;

    private LinearLayout llXySelect;
    /**
     * Agreement-accepted flag, false on each new instance; flipped only by the ll_xy_select tap
     * and read by the three login paths.
     */
    private boolean selectType = false;

    private TextView textRules;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers this screen so MyApplication.closeLoginAllActivity, called from
        // checkUserInfoState, can close it with the other login screens.
        MyApplication.addLoginActivity(this);
        initView();
        // Subscribes once per creation, so WeChat openid events are observed for this activity's
        // lifetime.
        loadWxLogin();//加载微信登陆
    }

    @Override
    public LoginPassWordPresent getmPresenter() {
        return new LoginPassWordPresent(this);
    }


    /**
     * 初始化设置
     */
    private void initView() {
        img_jht_login = findViewById(R.id.img_jht_login);
        login_back = findViewById(R.id.login_back);
        loginEditUserName = findViewById(R.id.loginEditUserName);
        loginEditPassWord = findViewById(R.id.loginEditPassWord);
        password_show_or_hide = findViewById(R.id.password_show_or_hide);
        login_forgot_pass = findViewById(R.id.login_forgot_pass);
        login_shj_login = findViewById(R.id.login_shj_login);
        // The stored themeColor must be a string Color.parseColor accepts, such as #RRGGBB; when
        // it is absent the layout's own background stays.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            login_shj_login.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        login_sjyzm_login = findViewById(R.id.login_sjyzm_login);
        ll_wx_login = findViewById(R.id.ll_wx_login);
        llXySelect = (LinearLayout) findViewById(R.id.ll_xy_select);
        textRules = (TextView) findViewById(R.id.text_rules);

        login_back.setOnClickListener(this);
        password_show_or_hide.setOnClickListener(this);
        login_forgot_pass.setOnClickListener(this);
        login_shj_login.setOnClickListener(this);
        login_sjyzm_login.setOnClickListener(this);
        img_jht_login.setOnClickListener(this);
        ll_wx_login.setOnClickListener(this);
        llXySelect.setOnClickListener(this);

        // Caps password entry at 20 characters; the input type starts masked, matching the
        // unselected state of the eye icon.
        loginEditPassWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password_show_or_hide.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding in onResume rather than initData re-reads themeColor each time the screen
        // returns, so link colour follows a changed preference.
        initRules();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    private void initRules() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        // Span offsets below are character indices into this exact string: 《用户协议》 occupies 9 to 14
        // and 《隐私政策》 16 to 21, so end values 15 and 22 are exclusive; editing the text means
        // recounting them.
        style.append("我已认真阅读并接受《用户协议》和《隐私政策》");
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Setting a white highlight hides the tint LinkMovementMethod paints behind a
                // tapped span.
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginPassWordActivity.this, AppConstant.WebProtocolInfo);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
                    ds.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
                } else {
                    ds.setColor(getResources().getColor(R.color.base_blue));
                }

                // Links are shown by colour only, so the default underline from
                // ClickableSpan.updateDrawState is switched off.
                ds.setUnderlineText(false);

            }
        }, 9, 15, 0);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginPassWordActivity.this, AppConstant.WebPrivatePolicyInfo);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
                    ds.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
                } else {
                    ds.setColor(getResources().getColor(R.color.base_blue));
                }
                ds.setUnderlineText(false);

            }
        }, 16, 22, 0);
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        textRules.setMovementMethod(LinkMovementMethod.getInstance());
        textRules.setText(style, TextView.BufferType.SPANNABLE);
    }

    public static void launch(Activity activity) {
        // Request code 2 is what the calling activity will see in onActivityResult when this
        // screen finishes.
        Router.newIntent(activity).to(LoginPassWordActivity.class).requestCode(2).launch();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_jht_login://京通登陆
                if (selectType) {
                    JhtLoginWebViewActivity.launch(context,
                            "https://bjt.beijing.gov.cn/renzheng/open/m/login/goUserLogin?client_id=YOUR_CLIENT_ID&redirect_uri=https://www.culturehub.example/api/oauth/bjtsso/callback&response_type=code&scope=user_info&state=https%3A%2F%2Fapp.culturehub.example%2Fjingtong.html");
                } else {
                    ToastUtil.showShort(context, "请勾选隐私协议");
                }
                break;
            case R.id.ll_wx_login://微信登陆
                if (selectType) {
                    showAlert("微信登录");
                    // sendReq only hands the authorization request to the installed WeChat app;
                    // nothing in this class reads a direct reply to it.
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        showAlert("正在打开微信");
                        final SendAuth.Req req = new SendAuth.Req();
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
            // Toggles both the flag and the drawable together so the checkbox image always matches
            // selectType.
            case R.id.ll_xy_select:
                if (selectType) {
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_no_select));
                    selectType = false;
                } else {
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_select));
                    selectType = true;
                }
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.login_forgot_pass:
                ForgetPasswordActivity.launch(this);
                break;
            case R.id.login_shj_login:
                if (selectType) {
                    username = loginEditUserName.getText().toString().trim();
                    password = loginEditPassWord.getText().toString().trim();
                    // Each empty field shows its own alert and breaks out of the switch before any
                    // request is built, e.g. a username of spaces trims to "" and stops here.
                    if (TextUtils.isEmpty(username)) {
                        showAlert("请输入手机号/用户名");
                        break;
                    } else if (TextUtils.isEmpty(password)) {
                        showAlert("请输入密码");
                        break;
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("userName", username);
                        params.put("loginType", "Android");
                        // Only the result of Tools.md5Password is sent under "pwd"; the plain
                        // password is used locally solely for the checkPwd result saved as the
                        // pwdLevel preference.
                        String p = Tools.md5Password(password);
                        AppSetting.Initial(this).setBooleanPreferences("pwdLevel", Tools.checkPwd(password));
                        params.put("pwd", p);
                        getmPresenter().pwd_login(params);
                    }
                } else {
                    ToastUtil.showShort(context, "请勾选隐私协议");
                }
                break;
            case R.id.login_sjyzm_login://手机登陆
                LoginPhoneActivity.launch(context);
                // Finishing after launching the phone-code screen keeps the two login screens from
                // stacking on back navigation.
                finish();
                break;
            case R.id.password_show_or_hide:
                // The selected state of the eye icon doubles as the visibility state: selected
                // means the password is shown as plain text.
                if (password_show_or_hide.isSelected()) {
                    password_show_or_hide.setSelected(false);
                    loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    password_show_or_hide.setSelected(true);
                    loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // current text and focus restored.
                loginEditPassWord.setSelection(loginEditPassWord.getText().toString().length());
                loginEditPassWord.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * 密码登陆成功获取个人信息
     */
    public void LoginPwdSuccess() {
        // Same follow-up as LoginSuccess: both fetch user info with an empty argument once a login
        // method succeeds.
        getmPresenter().getUserInfo("");

    }


    /*接收加载微信登陆*/
    private void loadWxLogin() {
        // The event payload is cast to String and passed straight to the presenter as the WeChat
        // code to resolve; a non-String payload would throw ClassCastException.
        LiveEventBus.get("100003").observe(this, event -> {
            getmPresenter().getWeiXinOpenId((String) event);
        });
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String openId) {
        // Opens the phone-binding screen with the openid under the "openid" extra while this
        // screen stays on the stack.
        Intent intent = new Intent(this, BindPhoneNewActivity.class);
        intent.putExtra("openid", openId);
        startActivity(intent);
    }

    /**
     * 登陆成功获取个人信息
     */
    public void LoginSuccess() {
        getmPresenter().getUserInfo("");
    }


    /**
     * 刷新个人中心，关闭登录页并设置推送别名
     */
    public void checkUserInfoState() {
        // Posts the refresh event before closing, so the personal-centre screen updates while
        // login screens are being dismissed.
        LiveEventBus.get("100001").post("100001");//刷新个人中心
        MyApplication.closeLoginAllActivity();
        //推送设置别名
        if (Api.debug) {
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        } else {
            MPush.setAlias(context, "prod_" + getUpUserInfo().getId());
        }
        finish();
    }

}
