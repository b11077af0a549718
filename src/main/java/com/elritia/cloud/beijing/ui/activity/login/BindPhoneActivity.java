/*
 * Links a phone number to the account whose openid arrives in the launching intent. Typing a valid
 * number enables the send-code button and loads an image captcha from the server. The send-code
 * button passes the number and captcha answer to the presenter, and the bind button sends openid,
 * number and SMS code as a JSON body. startTiming, AgainGetCaptcha and bindSuccess are the public
 * entry points that start the resend countdown, reload the captcha and route the user onward after
 * binding.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.zendarel.tsg.mpush.MPush;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.BindPhonePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.PerfectPageActivity;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.sql.Timestamp;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description:绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity<BindPhonePresent> implements View.OnClickListener {


    private DelEditText etPhone, etCaptchaCode, etVerificationCode;

    private ImageView ivClose;

    private TextView tvObtainCode, tvBind;

    private ImageView ivImageCaptcha;

    /**
     * phone and captcha hold the values read on the last button press; openid comes from the
     * intent extra and is null when the extra is absent.
     */
    private String phone, captcha, bindphone, openid;

    private CountDownTimerUtils downTimerUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();

        // Built after initView because it needs tvObtainCode to exist; the timer is bound to that
        // button.
        downTimerUtils = new CountDownTimerUtils(tvObtainCode, 60000, 1000);

    }

    private void initView() {

        bindphone = getIntent().getStringExtra("bindphone");

        openid = getIntent().getStringExtra("openid");

        etPhone = findViewById(R.id.et_phone);
        etCaptchaCode = findViewById(R.id.et_captcha_code);
        etVerificationCode = findViewById(R.id.et_verification_code);
        ivClose = findViewById(R.id.iv_close);

        ivImageCaptcha = findViewById(R.id.iv_image_captcha);

        tvObtainCode = findViewById(R.id.tv_obtain_code);
        tvBind = findViewById(R.id.tv_bind);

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

                // Runs after every edit. The send-code button stays disabled until
                // checkMobileNumber accepts the whole text, and each edit that leaves a valid
                // number loads a new captcha, so deleting and retyping the last digit fetches two
                // images.
                tvObtainCode.setEnabled(Tools.checkMobileNumber(s.toString()));

                if (Tools.checkMobileNumber(s.toString())) {
                    getCaptcha(s.toString());
                } else {
                    // A hidden image cannot be tapped, so a reload by tap is only possible once
                    // the number is valid again.
                    ivImageCaptcha.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    protected BindPhonePresent getP() {
        return new BindPhonePresent(this);
    }

    /**
     * Loads the captcha for mobile from the server's pub/getImgVerifyCode endpoint into
     * ivImageCaptcha. The signature keyed on the current millisecond gives each request a new
     * Glide cache key, so a fresh image is downloaded instead of a cached one. The typed answer is
     * cleared because it belonged to the previous image.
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.iv_image_captcha:

                // Tapping the image reloads it only for a number that passes the same check the
                // text watcher uses.
                if (Tools.checkMobileNumber(etPhone.getText().toString().trim())) {
                    getCaptcha(etPhone.getText().toString().trim());
                } else {

                    showAlert("手机号码不正确，请重新输入");
                }

                break;

            case R.id.tv_obtain_code:
                //获取验证码

                phone = etPhone.getText().toString().trim();
                captcha = etCaptchaCode.getText().toString().trim();
                // The checks run in the order empty number, empty captcha, invalid number; the
                // first failure shows its alert and returns before any request is built.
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

            case R.id.tv_bind:
                //绑定

                phone = etPhone.getText().toString().trim();
                String verificationCode = etVerificationCode.getText().toString().trim();

                // Unlike the send-code branch, the captcha field is not checked here; binding
                // needs only the number and the SMS code.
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

                // The three fields go out as a JSON body with a utf-8 JSON media type, not as form
                // fields, even though FormBody.create is used to build it.
                Gson gson = new Gson();
                String json = gson.toJson(map1);
                RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                getmPresenter().bindPhone(body);
                AppSetting.Initial(this).setBooleanPreferences("pwdLevel", true);

                break;
        }
    }

    /**
     * Starts the resend countdown. downTimerUtils is only set in initData, so a call before that
     * throws NullPointerException.
     */
    public void startTiming() {
        downTimerUtils.start();
    }

    public void AgainGetCaptcha() {
        if (Tools.checkMobileNumber(etPhone.getText().toString().trim())) {
            getCaptcha(etPhone.getText().toString().trim());
        } else {

            showAlert("手机号码不正确，请重新输入");
        }
    }

    /**
     * Sets the push alias to test_ or prod_ plus the user id, chosen by Api.debug; for example, id
     * 42 in a release build gives prod_42. A user created less than a minute ago then goes to
     * PerfectPageActivity, and anyone else triggers a "100001" event on LiveEventBus. Either way
     * this screen closes.
     */
    public void bindSuccess() {

        if (Api.debug) {

            MPush.setAlias(context, "test_" + getUserInfo().getId() + "");
        } else {


            MPush.setAlias(context, "prod_" + getUserInfo().getId() + "");
        }

        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
        // IllegalArgumentException otherwise. Example: created 10:00:00 and now 10:00:45 gives
        // 45000 ms, which is under 60000, so the profile page opens; at 10:01:05 the difference is
        // 65000 and the event is posted instead.
        Timestamp t = Timestamp.valueOf(getUserInfo().getCreateTime());
        //当前时间
        long currentTime = System.currentTimeMillis();

        //一分钟
        long oneMinuteMill = 60 * 1000;

        //注册一分钟内跳转完善页面
        if (currentTime - t.getTime() < oneMinuteMill) {
            PerfectPageActivity.launch(this);

        } else
        {
            LiveEventBus.get("100001").post("100001");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initData created the timer;
        // cancelling keeps the timer from acting on this screen's button afterwards.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }

}
