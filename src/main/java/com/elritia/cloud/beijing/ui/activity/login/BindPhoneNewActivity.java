/*
 * Binds a phone number like the older bind screen, but also colours its buttons from a stored
 * theme and finishes the login flow after binding. Typing a valid number enables the send-code
 * button and loads an image captcha. Send-code passes the number and captcha answer to the
 * presenter, and bind sends openid, number and SMS code as JSON. After binding, bindSuccess
 * requests user info, and checkUserInfoState sets the push alias, posts the "100001" event and
 * closes every activity registered through MyApplication.addLoginActivity. StartTiming,
 * AgainGetCaptcha, startPassword, bindPhone and LoginSuccess are the other public entry points.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.zendarel.tsg.mpush.MPush;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.BindPhoneNewPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BindPhoneNewActivity extends BaseActivity<BindPhoneNewPresent> implements View.OnClickListener {

    private DelEditText etPhone, etCaptchaCode, etVerificationCode;

    private ImageView ivClose;

    /**
     * This is a Button here rather than a TextView, and it is the view the countdown timer is
     * built around.
     */
    private Button tvObtainCode;
    private TextView tvBind;

    private ImageView ivImageCaptcha;

    private String phone, captcha, bindphone, openid;

    private CountDownTimerUtils downTimerUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone_new;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Adds this screen to MyApplication's login-activity list, which checkUserInfoState later
        // clears through closeLoginAllActivity.
        MyApplication.addLoginActivity(this);
        initView();
        bindphone = getIntent().getStringExtra("bindphone");
        openid = getIntent().getStringExtra("openid");
        // Must come after initView, because initView assigns the tvObtainCode that the timer
        // takes.
        downTimerUtils = new CountDownTimerUtils(tvObtainCode, 60000, 1000);
    }

    /**
     * Starts the resend countdown. It throws NullPointerException if called before initData has
     * built the timer.
     */
    public void StartTiming() {
        downTimerUtils.start();
    }

    private void initView() {

        etPhone = findViewById(R.id.loginEditUserName);
        etCaptchaCode = findViewById(R.id.loginEditCaptchaCode);
        etVerificationCode = findViewById(R.id.loginEditPassWord);
        ivClose = findViewById(R.id.login_back);
        ivImageCaptcha = findViewById(R.id.loginImageCaptcha);
        tvObtainCode = findViewById(R.id.loginSendMessage);
        // themeColor is applied only when the preference is present. Color.parseColor throws
        // IllegalArgumentException for text it cannot read, and the same check and parse are
        // repeated for the bind button below.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            tvObtainCode.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        tvBind = findViewById(R.id.login_shj_login);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            tvBind.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        ivClose.setOnClickListener(this);
        ivImageCaptcha.setOnClickListener(this);
        tvObtainCode.setOnClickListener(this);
        tvBind.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                XLog.e("输入过程中执行该方法", "文字变化", new Object[0]);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                XLog.e("输入前确认执行该方法", "开始输入", new Object[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Re-evaluated on every edit. The send-code button is enabled only while the whole
                // text is a valid number, and each such edit reloads the captcha.
                tvObtainCode.setEnabled(Tools.checkMobileNumber(s.toString()));

                if (Tools.checkMobileNumber(s.toString())) {
                    getCaptcha(s.toString());
                } else {
                    // Hiding the image means it cannot be tapped for a reload until the number is
                    // valid again.
                    ivImageCaptcha.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    protected BindPhoneNewPresent getP() {
        return new BindPhoneNewPresent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginImageCaptcha:
                // A tap reloads the captcha only for a number that passes the same check the text
                // watcher uses.
                if (Tools.checkMobileNumber(etPhone.getText().toString().trim())) {
                    getCaptcha(etPhone.getText().toString().trim());
                } else {

                    showAlert("手机号码不正确，请重新输入");
                }
                break;
            case R.id.loginSendMessage:
                //获取验证码
                phone = etPhone.getText().toString().trim();
                captcha = etCaptchaCode.getText().toString().trim();
                // The checks run in the order empty number, empty captcha, invalid number; the
                // first failure alerts and returns without a request.
                if (Tools.isEmpty(phone)) {
                    showAlert("请输入手机号");
                    return;
                } else if (Tools.isEmpty(captcha)) {
                    showAlert("请输入图形验证码");
                    return;
                } else if (!Tools.checkMobileNumber(phone)) {
                    showAlert("您输入的手机号不正确");
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", "5");//短信验证码类型
                map.put("mobile", phone);//手机号
                map.put("imgVerifyCode", captcha);//	图片验证码
                getmPresenter().sendMessage(map);
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.login_shj_login:
                //绑定

                phone = etPhone.getText().toString().trim();
                String verificationCode = etVerificationCode.getText().toString().trim();

                // The captcha is not required here; binding checks only the number and the SMS
                // code.
                if (TextUtils.isEmpty(phone)) {
                    showAlert("请输入手机号");
                    return;
                } else if (!Tools.checkMobileNumber(phone)) {
                    showAlert("您输入的手机号不正确");
                    return;
                }

                if (TextUtils.isEmpty(verificationCode)) {
                    showAlert("请输入短信验证码");

                    return;
                }

                HashMap<String, String> map1 = new HashMap<>();
                map1.put("openid", openid);
                map1.put("mobile", phone);
                map1.put("smsCode", verificationCode);

                // The fields are serialised to JSON and sent with a utf-8 JSON media type, not as
                // form fields.
                Gson gson = new Gson();
                String json = gson.toJson(map1);
                RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                getmPresenter().bindPhone(body);
                AppSetting.Initial(this).setBooleanPreferences("pwdLevel", true);

                break;
        }
    }

    /**
     * Fetches the captcha for mobile into ivImageCaptcha. The millisecond signature gives every
     * load a new Glide cache key, so the server is asked for a new image each time. The answer
     * field is cleared because it matched the old image.
     */
    private void getCaptcha(String mobile) {
        //获取图形验证码
        Glide.with(ivImageCaptcha.getContext())
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + mobile)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(ivImageCaptcha);
        ivImageCaptcha.setVisibility(View.VISIBLE);
        etCaptchaCode.setText("");
    }

    /**
     * Requests user info through getP(), which returns a new BindPhoneNewPresent on each call
     * rather than the instance getmPresenter() returns, which LoginSuccess uses.
     */
    public void bindSuccess() {
        getP().getUserInfo("");
    }

    /**
     * Opens the screen for setting a login password.
     */
    public void startPassword() {
        SettingLoginPassWordActivity.launch(context);
    }

    public void AgainGetCaptcha() {
        if (Tools.checkMobileNumber(etPhone.getText().toString().trim())) {
            getCaptcha(etPhone.getText().toString().trim());
        } else {
            showAlert("手机号码不正确，请重新输入");
        }
    }

    /**
     * Sets the push alias from getUpUserInfo as test_ or prod_ plus the id, chosen by Api.debug;
     * for example, id 7 in debug gives test_7. It then posts the "100001" event, finishes this
     * screen and closes the registered login activities.
     */
    public void checkUserInfoState() {
        if (Api.debug) {
            MPush.setAlias(context, "test_" + getUpUserInfo().getId() + "");
        } else {
            MPush.setAlias(context, "prod_" + getUpUserInfo().getId() + "");
        }
        LiveEventBus.get("100001").post("100001");
        finish();
        MyApplication.closeLoginAllActivity();
    }

    /**
     * Opens another instance of this same screen carrying only the openid extra, so bindphone is
     * null in that instance.
     */
    public void bindPhone(String openid) {
        Intent intent = new Intent(this, BindPhoneNewActivity.class);
        intent.putExtra("openid", openid);
        startActivity(intent);
    }

    public void LoginSuccess() {
        // Requests user info through the activity's own presenter, passing an empty string.
        getmPresenter().getUserInfo("");
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initData built the timer; cancelling stops it
        // from acting on this screen's button afterwards.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
