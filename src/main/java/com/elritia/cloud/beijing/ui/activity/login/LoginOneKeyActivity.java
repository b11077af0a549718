/*
 * Runs a one-tap phone-number login through the GenAuthnHelper authorization page, with close,
 * other-login and WeChat buttons added to that page as a custom view. Once READ_PHONE_STATE is
 * granted, initYdyListener builds the token listener and the theme, the theme is rebuilt in window
 * mode, displayLogin opens the auth page, and loadWxLogin starts listening for WeChat codes. A
 * returned token reaches MyHandler 200 ms later, and postJk hands it to the presenter. The
 * isShowWx flag is written by lifecycle callbacks, the button listeners and the token callback,
 * and it decides whether a WeChat code from the event bus is forwarded.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.LoginOneKeyPresent;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOneKeyActivity extends BaseActivity<LoginOneKeyPresent> {

    /**
     * Stays null until the permission is granted, which is why onDestroy checks it before use.
     */
    private GenAuthnHelper mGenAuthnHelper;
    /**
     * Built in initYdyListener and passed to loginAuth; it receives either a token or a failure
     * code.
     */
    private GenTokenListener mListener;
    /**
     * Set from the token callback and read by postJk when the delayed message fires.
     */
    private String mAccessToken;
    /**
     * Mirrors the privacy checkbox through GenCheckedChangeListener; the WeChat button does
     * nothing but show a toast while this is false.
     */
    private boolean isSelect = false;
    /**
     * Raw JSON of the most recent token callback, stored whether or not it holds a token.
     */
    public String mResultString;
    /**
     * Created when the activity is constructed, so postJk runs on the thread that built the
     * activity.
     */
    Handler mYdyHandler = new LoginOneKeyActivity.MyHandler();

    GenAuthThemeConfig.Builder themeConfigBuilder;

    /**
     * Used only by displayLogin; onRequestPermissionsResult acts only on code 103, so a result
     * with this code just reaches super.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;

    /**
     * Request code handed to loginAuth along with the listener.
     */
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;

    /**
     * The only message code MyHandler reacts to.
     */
    private static final int RESULT = 273;

    /**
     * Gate for forwarding WeChat codes: onResume and the WeChat button set it true; onStop, the
     * other-login button and a received token set it false.
     */
    private boolean isShowWx = true;

    /**
     * With the permission already held, setup runs now; otherwise it runs from
     * onRequestPermissionsResult after the request with code 103.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            MyApplication.addLoginActivity(this);
            mGenAuthnHelper = GenAuthnHelper.getInstance(context);

            initYdyListener();
            // Window mode (0, 0) and theme -1 are added to the builder, and the rebuilt config
            // replaces the one set at the end of initYdyListener.
            themeConfigBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);
            mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
            //拉起授权页
            displayLogin();
            loadWxLogin();

        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE},
                    103);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Setup runs once for each granted entry; only one permission is requested, so it runs at
        // most once. A denial falls back to LoginNewActivity and closes this screen.
        if (requestCode == 103) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    MyApplication.addLoginActivity(this);
                    mGenAuthnHelper = GenAuthnHelper.getInstance(context);
                    initYdyListener();
                    themeConfigBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);
                    mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
                    //拉起授权页
                    displayLogin();
                    loadWxLogin();

                } else {
                    LoginNewActivity.launch(context);
                    finish();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Started with request code 2 so the calling activity can receive a result.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(LoginOneKeyActivity.class)
                .requestCode(2)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_one_key;
    }

    /**
     * Opens the password setup screen and closes this one.
     */
    public void startPassword() {
        SettingLoginPassWordActivity.launch(context);
        finish();
    }

    /**
     * Both this and LoginSuccess only refresh user info through a new presenter, passing an empty
     * string.
     */
    public void bindSuccess() {
        getmPresenter().getUserInfo("");
    }

    public void LoginSuccess() {
        getmPresenter().getUserInfo("");
    }

    /**
     * Passes the openid under the "openid" extra and leaves this activity open underneath.
     */
    public void bindPhone(String openid) {
        Intent intent = new Intent(this, BindPhoneNewActivity.class);
        intent.putExtra("openid", openid);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("LoginOneKeyActivity", "onRestart");
    }

    /**
     * Posts "100001" on the bus, then sets the push alias from the user id with a prefix chosen by
     * Api.debug; for id 42 in debug the alias is "test_42". It then closes the auth page and this
     * activity.
     */
    public void checkUserInfoState() {
        LiveEventBus.get("100001").post("100001");
        if (Api.debug){
            MPush.setAlias(context, "test_"+ getUpUserInfo().getId());
        } else {
            MPush.setAlias(context, "prod_"+ getUpUserInfo().getId());
        }
        mGenAuthnHelper.quitAuthActivity();
        Log.e("haha", "11111111111");
        finish();
    }

    @Override
    public LoginOneKeyPresent getmPresenter() {
        // A new presenter is built on every call, so calls such as postJk and loadWxLogin never
        // share presenter state.
        return new LoginOneKeyPresent(this);
    }

    /**
     * Sends the one-tap token with loginType "Android" for the server-side login.
     */
    private void postJk() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", mAccessToken);
        map.put("loginType", "Android");
        getmPresenter().getOneKeyLogin(map);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Messages with any other code are passed to super and otherwise ignored.
            if (what == RESULT) {
                postJk();
            }
        }
    }

    /**
     * Sets up the token listener, the page-in listener and the custom auth view, and builds and
     * applies the theme that initData then changes.
     */
    private void initYdyListener() {
        mListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int resultCodeI, JSONObject jsonObject) {
                // A null result is ignored entirely, leaving the auth page and activity as they
                // are.
                if (jsonObject != null) {
                    Log.e("haha", "" + jsonObject.optString("resultCode"));
                    mResultString = jsonObject.toString();
                    if (jsonObject.has("token")) {
                        mAccessToken = jsonObject.optString("token");
                        Map<String, String> infos = new HashMap<>(2);
                        infos.put("token", mAccessToken);
                        // The auth page is closed and WeChat forwarding is stopped before the
                        // delayed message, so a late WeChat code cannot start a second login.
                        mGenAuthnHelper.quitAuthActivity();
                        isShowWx = false;
                        mYdyHandler.sendEmptyMessageDelayed(RESULT, 200);
                    } else {
                        // 有token回调说明成功，没有说明失败
                        if (jsonObject.optString("resultCode").equals("200020")) {
                            mGenAuthnHelper.quitAuthActivity();
                            finish();
                        } else {
                            LoginNewActivity.launch(context);
                            finish();
                        }

                    }
                }
            }
        };
        //设置授权页拉起的回调
        mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject jsonObject) {
                if (resultCode.equals("200087")) {
                    //授权页拉起成功
                    Log.d("initSDK", "page in---------------");
                }
            }
        });

        // This layout serves only as the parent for inflating; the inflated view is not attached
        // to it and goes to the SDK through setAuthContentView.
        RelativeLayout rootView = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        View mLoadingView = getLayoutInflater().inflate(R.layout.empty_layout, rootView, false);

        // Closing must dismiss the SDK's auth page as well, because finish() alone leaves that
        // page showing.
        mLoadingView.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenAuthnHelper.quitAuthActivity();
                finish();
            }
        });
        mLoadingView.findViewById(R.id.btn_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity stays open; onResume sets isShowWx back to true when the user
                // returns.
                LoginPhoneActivity.launch(context);
                isShowWx = false;
            }
        });

        mLoadingView.findViewById(R.id.login_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat request is sent only after the privacy box is ticked, and isShowWx is
                // set true so the code that comes back is forwarded.
                if (isSelect) {
                    isShowWx = true;
                    showAlert("微信登录");
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        showAlert("正在打开微信");
                        SendAuth.Req req = new SendAuth.Req();
                        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                        req.scope = "snsapi_userinfo";
                        //授权请求后原样带回的状态
                        req.state = "login_state";
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        showAlert("未安装微信");
                    }
                } else {
                    ToastUtil.showShort(context, "请勾选隐私协议");
                }

            }
        });

        // The privacy box starts unchecked (setPrivacyState(false)); tapping the login button
        // while it is unchecked shows the toast from GenCheckBoxListener. The empty back-press and
        // login-click listeners add no behaviour of their own.
        themeConfigBuilder = new GenAuthThemeConfig.Builder()
                .setStatusBar(Color.WHITE, true)
                .setAuthContentView(mLoadingView)
                .setClauseLayoutResID(R.layout.title_layout, "returnId")
                .setNavTextSize(20)
                .setNavTextColor(0xff333333)
                .setNavColor(Color.WHITE)
                .setNumberSize(20, true)
                .setNumberColor(0xff333333)
                .setNumberOffsetX(125)
                .setNumFieldOffsetY(330)
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath("one_login_bg")
                .setLogBtnText("一键登录", Color.WHITE, 15, false)
                .setLogBtnOffsetY(400)
                .setLogBtn(-1, 40)
                .setLogBtnMargin(30, 30).setCheckTipText("")
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {
                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObject) {
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObject) {

                    }
                })
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jsonObject) {
                        Toast.makeText(context, "请勾选隐私协议", Toast.LENGTH_LONG).show();
                    }
                })
                .setGenCheckedChangeListener(new GenCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        isSelect = isChecked;
                    }

                })
                .setCheckedImgPath("icon_one_key_select")
                .setUncheckedImgPath("icon_login_one_key_no")
                .setCheckBoxImgPath("icon_login_one_key_yes", "icon_login_one_key_no", 20, 20)
                .setPrivacyState(false)
                .setPrivacyAlignment("我已认真阅读并接受$$运营商条款$$用户协议,隐私政策未注册手机号码将自动注册", "用户协议", AppConstant.WebProtocolInfo, "隐私政策", AppConstant.WebPrivatePolicyInfo, "", "", "", "")
                .setPrivacyText(10, 0xff666666, Color.parseColor("#B73d3e"), false, true)
                .setClauseColor(0xff666666, Color.parseColor("#B73d3e"))
                .setPrivacyMargin(20, 30)
                .setPrivacyOffsetY(30)
                .setPrivacyOffsetY_B(50)
                .setCheckBoxLocation(1)
                .setAppLanguageType(0)
                .setBackButton(true)
                .setWebDomStorage(true)
                .setPrivacyAnimation("umcsdk_anim_shake")
                .setPrivacyBookSymbol(true);


        // Applied at once; initData rebuilds it from the same builder afterwards.
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("LoginOneKeyActivity", "onResume");
        // Resumes WeChat code forwarding whenever the screen comes back, including after
        // LoginPhoneActivity.
        isShowWx = true;
    }

    private void loadWxLogin() {
        // The observer is bound to this activity's lifecycle, and the payload is cast to String
        // and sent on as the WeChat code. Each call adds one observer, and each setup path calls
        // this once.
        LiveEventBus.get("100003").observe(this, o -> {
            if (isShowWx) {
                Log.e("LoginOneKeyActivity", "接口调用");
                getmPresenter().getWeiXinOpenId((String) o);
            }
        });
    }

    /**
     * Checks the permission again before loginAuth; below API 23 it is granted at install time, so
     * loginAuth is called directly.
     */
    private void displayLogin() {
        //判断android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有READ_PHONE_STATE权限
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //动态申请READ_PHONE_STATE权限
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);
            } else {
                //有READ_PHONE_STATE权限
                mGenAuthnHelper.loginAuth("YOUR_APP_ID", "YOUR_APP_KEY", mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
            }
        } else {
            //sdk低于23(android 6.0)无需动态申请权限
            mGenAuthnHelper.loginAuth("YOUR_APP_ID", "YOUR_APP_KEY", mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("LoginOneKeyActivity", "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("LoginOneKeyActivity", "onStop");
        // A WeChat code handled while the screen is stopped is dropped rather than sent to the
        // presenter.
        isShowWx = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the auth page if the helper was ever created; without the permission the helper
        // stays null.
        if (null != mGenAuthnHelper) {
            mGenAuthnHelper.quitAuthActivity();
        }
    }
}
