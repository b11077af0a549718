/*
 * Shows a login entry screen with a rules line holding two tappable links, an agreement toggle,
 * and buttons for closing, phone login and WeChat login. WeChat login only sends its request while
 * the toggle is on. A String posted on the LiveEventBus key "100003" is handed to the presenter's
 * getWeiXinOpenId. The public methods bindPhone, LoginSuccess, checkUserInfoState and
 * startPassWord continue the flow: phone binding, fetching user info, setting the push alias
 * before finishing, or password setup.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.LoginNewPresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginNewActivity extends BaseActivity<LoginNewPresent> {
    @BindView(R.id.login_close)
    ImageView loginClose;
    @BindView(R.id.text_rules)
    TextView textRules;
    @BindView(R.id.ll_xy_select)
    LinearLayout llXySelect;
    @BindView(R.id.login_wx_login)
    LinearLayout loginWxLogin;
    /**
     * Whether the user has accepted the agreement. It starts false for each new activity, flips on
     * every tap of llXySelect, and gates WeChat login.
     */
    private boolean selectType = false;



    @Override
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers this activity with MyApplication, then subscribes once per creation for the
        // WeChat login value.
        MyApplication.addLoginActivity(this);
        loadWxLogin();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler through
        // LoginNewActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override 
    protected void onResume() {
        super.onResume();
        // Runs on every resume; setText installs a freshly built string each time, so spans are
        // replaced, not stacked.
        initRules();
    }

    private void initRules() {
        SpannableStringBuilder spStr = new SpannableStringBuilder();
        // Span 9 to 15 covers 《用户协议》 (user agreement), characters 9 through 14, and span 16 to 22
        // covers 《隐私政策》 (privacy policy). The end index is exclusive, so any edit to this sentence
        // means recounting both ranges.
        spStr.append("我已认真阅读并接受《用户协议》和《隐私政策》");
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A white tap highlight keeps the touched link from showing a colored background
                // before the page opens.
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginNewActivity.this, AppConstant.WebProtocolInfo);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));   //设置文字颜色
                ds.setUnderlineText(false);      //不显示下划线
            }
        }, 9, 15, 0);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                textRules.setHighlightColor(getResources().getColor(R.color.white));
                DetailWebViewActivity.launch(LoginNewActivity.this, AppConstant.WebPrivatePolicyInfo);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));   //设置文字颜色
                ds.setUnderlineText(false);      //不显示下划线
            }
        }, 16, 22, 0);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        textRules.setMovementMethod(LinkMovementMethod.getInstance());      //使链接可点击
        textRules.setText(spStr, TextView.BufferType.SPANNABLE);
    }

    @OnClick({R.id.login_close, R.id.ll_xy_select, R.id.login_shj_login, R.id.login_wx_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.ll_xy_select:
                // Swaps the background between the selected and unselected drawables so that it
                // always matches selectType.
                if (selectType) {
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_no_select));
                    selectType = false;
                } else {
                    llXySelect.setBackground(context.getResources().getDrawable(R.drawable.login_xy_select));
                    selectType = true;
                }
                break;
            case R.id.login_shj_login:
                LoginPhoneActivity.launch(context);
                break;
            case R.id.login_wx_login:
                // Without the agreement accepted, only a toast is shown and no request is sent.
                if (selectType) {
                    showAlert("微信登录");
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        showAlert("正在打开微信");
                        SendAuth.Req req = new SendAuth.Req();
                        //应用的作用域，获取个人信息
                        req.scope = "snsapi_userinfo";
                        req.state = "login_state";
                        //向微信发送请求
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        showAlert("未安装微信");
                    }
                } else {
                    ToastUtil.showShort(context, "请勾选隐私协议");
                }
                break;
        }
    }


    private void loadWxLogin() {
        LiveEventBus
                .get("100003")
                .observe(this, o -> {
                    getmPresenter().getWeiXinOpenId((String) o);
                });
    }

    @Override
    public LoginNewPresent getmPresenter() {
        // Each call returns a new LoginNewPresent bound to this activity, so separate calls share
        // no presenter state.
        return new LoginNewPresent(this);
    }

    public static void launch(Activity activity) {
        // Starts with request code 2, so the caller receives this screen's result under that code.
        Router.newIntent(activity).to(LoginNewActivity.class).requestCode(2).launch();
    }


    public void bindPhone(String openId) {
        Intent intent = new Intent(this, BindPhoneNewActivity.class);
        // The id travels under the key openid, which the receiving activity has to read under the
        // same name.
        intent.putExtra("openid", openId);
        startActivity(intent);
    }

    public void LoginSuccess() {
        getmPresenter().getUserInfo("");
    }

    public void checkUserInfoState() {
        LiveEventBus
                .get("100001")
                .post("100001");
        // The alias prefix follows Api.debug: a user whose id is 42 gets test_42 when it is true
        // and prod_42 otherwise.
        if (Api.debug) {
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        } else {
            MPush.setAlias(context, "prod_" + getUpUserInfo().getId());
        }
        finish();
    }

    public void startPassWord() {
        // Opens password setup first, then calls closeLoginAllActivity on the same MyApplication
        // that initData registered this activity with.
        SettingLoginPassWordActivity.launch(context);
        MyApplication.closeLoginAllActivity();
    }
}
