/*
 * Drives an organization account registration screen: the user enters a name, phone number, image
 * captcha, SMS code and password, and accepts the agreement before submitting. Each valid phone
 * number typed loads a fresh captcha image from the server. The send-code and register taps check
 * their inputs in order and pass a parameter map to the presenter from newP. StartTiming,
 * showCaptcha, AgainGetCaptcha and registerSuccess are public and are not called in this class, so
 * other code, such as the presenter, drives the countdown, captcha refresh and success dialog.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.router.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.elritia.cloud.beijing.MainActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.OrganizatiRegisterPresent;
import com.elritia.cloud.beijing.ui.activity.mine.OrganizatiAuthenticationActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.DelEditText;

import java.util.HashMap;

public class OrganizatiRegisterActivity extends BaseActivity<OrganizatiRegisterPresent> implements View.OnClickListener {
    private TextView webInfo;
    private DelEditText registerEditUserName, registerEditPhone, registerEditCode, registerEditPassWord, loginEditCaptchaCode;
    private Button registerSendMessage, registerToRegister;
    private ImageView registerClose, loginImageCaptcha, passwordShowOrHide;
    /**
     * Filled from the trimmed input fields only when a button is tapped, so they hold the values
     * of the last attempt; captcha_key is set only by showCaptcha.
     */
    private String userName, userPhone, code, pwd, captcha, captcha_key;
    private CheckBox registerAgreement;
    /**
     * Bound to the send-code button with a 60000 ms total and a 1000 ms tick, about sixty ticks;
     * started by StartTiming and cancelled in onDestroy.
     */
    private CountDownTimerUtils downTimerUtils;
    private Handler handler = new Handler();
    /**
     * Stays null until registerSuccess builds the dialog; the dialog's listener reads it only
     * after that assignment, so the cancel calls always see the built dialog.
     */
    private CustomDialog mCustomDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_organizati_register;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views must be looked up before the listeners are attached, since initOnclickListener
        // calls methods on these fields.
        initView();
        initOnclickListener();
    }

    private void initOnclickListener() {
        registerClose.setOnClickListener(this);
        registerSendMessage.setOnClickListener(this);
        registerToRegister.setOnClickListener(this);
        passwordShowOrHide.setOnClickListener(this);
        loginImageCaptcha.setOnClickListener(this);
        webInfo.setOnClickListener(this);
    }

    private void initView() {
        webInfo = findViewById(R.id.web_info);
        registerEditUserName = findViewById(R.id.registerEditUserName);
        registerEditPhone = findViewById(R.id.registerEditPhone);
        registerEditCode = findViewById(R.id.registerEditCode);
        registerEditPassWord = findViewById(R.id.registerEditPassWord);
        loginEditCaptchaCode = findViewById(R.id.loginEditCaptchaCode);
        passwordShowOrHide = findViewById(R.id.password_show_or_hide);
        registerSendMessage = findViewById(R.id.registerSendMessage);
        registerToRegister = findViewById(R.id.registerToRegister);
        registerClose = findViewById(R.id.registerClose);
        loginImageCaptcha = findViewById(R.id.loginImageCaptcha);
        registerAgreement = findViewById(R.id.registerAgreement);

        downTimerUtils = new CountDownTimerUtils(registerSendMessage, 60000, 1000);
        initRules();
        registerEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Each edit that leaves a valid number enables the button
                // and loads a new captcha image, so retyping the last digit of a valid number
                // fetches the image again.
                registerSendMessage.setEnabled(Tools.checkMobileNumber(s.toString()));
                if (Tools.checkMobileNumber(s.toString())) {
                    getCaptcha(s.toString());
                } else {
                    // Hides the captcha as soon as the number stops being valid, so no image is
                    // shown for a partial number.
                    loginImageCaptcha.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initRules() {
        SpannableStringBuilder span = new SpannableStringBuilder();
        // Span offsets index into this text: 9 to 15 covers 《用户协议》 (positions 9 through 14, end
        // exclusive), and 16 to 22 covers 《隐私政策》 (16 through 21). Changing the text means
        // recounting both ranges.
        span.append("我已认真阅读并接受《用户协议》和《隐私政策》");
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                DetailWebViewActivity.launch(OrganizatiRegisterActivity.this, AppConstant.WebProtocolInfo);
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));
                // Keeps the base_blue link colour but drops the default underline.
                ds.setUnderlineText(false);

            }
        }, 9, 15, 0);
        span.setSpan(new ClickableSpan() {


            @Override
            public void onClick(View view) {
                DetailWebViewActivity.launch(OrganizatiRegisterActivity.this, AppConstant.WebPrivatePolicyInfo);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));
                ds.setUnderlineText(false);
            }
        }, 16, 22, 0);
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans, and
        // neither page would open.
        webInfo.setMovementMethod(LinkMovementMethod.getInstance());
        webInfo.setText(span, TextView.BufferType.SPANNABLE);
    }

    public void showCaptcha(String image, String captcha_key) {
        loginImageCaptcha.setVisibility(View.VISIBLE);
        // Shows an image decoded from a string, unlike getCaptcha, which loads by URL, and keeps
        // the key that comes with it.
        loginImageCaptcha.setImageBitmap(Tools.stringToBitmap(image));
        this.captcha_key = captcha_key;
    }

    @Override
    public OrganizatiRegisterPresent newP() {
        return new OrganizatiRegisterPresent(this);
    }

    public static void launch(Activity activity) {
        // Request code 1 returns the result to the caller's onActivityResult.
        Router.newIntent(activity).to(OrganizatiRegisterActivity.class).requestCode(1).launch();
    }

    public void StartTiming() {
        downTimerUtils.start();
    }

    @Override
    //1.获取验证码
    //2.用户注册
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order and stop at the first failure with a single message, so an
            // empty name is reported even when every other field is also empty.
            case R.id.registerToRegister: {//注册按钮
                userName = registerEditUserName.getText().toString().trim();
                userPhone = registerEditPhone.getText().toString().trim();
                code = registerEditCode.getText().toString().trim();
                pwd = registerEditPassWord.getText().toString().trim();

                if (TextUtils.isEmpty(userName)) {
                    showAlert("请输入用户名");
                    return;
                }

                if (TextUtils.isEmpty(userPhone)) {
                    showAlert("请输入手机号码");
                    return;
                }

                if (!Tools.checkMobileNumber(userPhone)) {
                    showAlert("请输入正确的手机号码");
                    return;
                }

                if (TextUtils.isEmpty(code)) {

                    showAlert("请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {

                    showAlert("请设置密码");
                    return;
                }
                if (!registerAgreement.isChecked()) {
                    showAlert("请您先阅读并接受协议");
                    return;
                }
                // The password rule is checked only after the agreement box, and its failure uses
                // a Toast rather than showAlert.
                if (!Tools.checkPwd(pwd)) {
                    Toast.makeText(context, "您的新密码不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("username", userName);
                params.put("mobile", userPhone);
                params.put("imgVerifyCode", code);
                // Only the md5Password hash goes into the request; the plain value stays in the
                // pwd field.
                params.put("password", Tools.md5Password(pwd));
                getmPresenter().ToRegister(params);

                break;
            }


            case R.id.registerClose:

                LoginNewActivity.launch(context);
                finish();
                break;
            case R.id.registerSendMessage: {//获取验证码
                userPhone = registerEditPhone.getText().toString().trim();
                // The captcha text is not checked for emptiness here, so an empty value is still
                // put in the request.
                captcha = loginEditCaptchaCode.getText().toString().trim();
                if (TextUtils.isEmpty(userPhone)) {
                    showAlert("请输入手机号");
                    return;
                }
                if (!Tools.checkMobileNumber(userPhone)) {
                    showAlert("您输入的手机号不正确");
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("mobile", userPhone);
                params.put("type", "5");
                params.put("imgVerifyCode", captcha);
                getmPresenter().sendMessage(params);
                break;
            }
            case R.id.password_show_or_hide://显示或者隐藏密码
                // The selected state marks whether the password is visible; each tap flips it and
                // switches the input type to match.
                if (passwordShowOrHide.isSelected()) {
                    passwordShowOrHide.setSelected(false);
                    registerEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordShowOrHide.setSelected(true);
                    registerEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text and the field is focused again.
                registerEditPassWord.setSelection(registerEditPassWord.getText().toString().length());
                registerEditPassWord.requestFocus();
                break;
            case R.id.loginImageCaptcha:
                if (Tools.checkMobileNumber(registerEditPhone.getText().toString().trim())) {
                    getCaptcha(registerEditPhone.getText().toString().trim());

                } else {
                    showAlert("手机号码不正确，请重新输入");
                }
                break;
            case R.id.web_info:
                // Opens the user agreement only when no text is selected in the view.
                if (!webInfo.hasSelection()) {
                    DetailWebViewActivity.launch(this, AppConstant.WebProtocolInfo);
                }
                break;
        }
    }

    /**
     * 获取验证码
     * /pub/getImgVerifyCode
     */
    public void getCaptcha(String phone) {
        // The timestamp signature gives each load a new cache key, so Glide fetches a fresh image
        // for the same phone URL instead of reusing the cached one.
        Glide.with(loginImageCaptcha.getContext())
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + phone)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(loginImageCaptcha);

        loginImageCaptcha.setVisibility(View.VISIBLE);
        // The old typed answer is cleared because it belonged to the image just replaced.
        loginEditCaptchaCode.setText("");
    }


    /**
     * Same check and reload as tapping the captcha image, which lets code outside the view refresh
     * the captcha.
     */
    public void AgainGetCaptcha() {
        if (Tools.checkMobileNumber(registerEditPhone.getText().toString().trim())) {
            getCaptcha(registerEditPhone.getText().toString().trim());

        } else {
            showAlert("手机号码不正确，请重新输入");
        }
    }

    public void registerSuccess() {
        // The alert appears first; the dialog built below then offers the next step.
        showAlert("注册成功");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Both buttons close the dialog and finish this screen before starting the
                    // next one: the authentication screen here, MainActivity with argument 0
                    // below.
                    case R.id.go_perfection:
                        mCustomDialog.cancel();
                        finish();

                        OrganizatiAuthenticationActivity.launch(context);

                        break;
                    case R.id.tv_cancel:
                        mCustomDialog.cancel();
                        finish();
                        MainActivity.launch(context, 0);
                        break;
                }
            }
        };
        mCustomDialog = new CustomDialog.Builder(this)
                .view(R.layout.submit_dialog)
                .addViewOnclick(R.id.tv_cancel, listener)
                .addViewOnclick(R.id.go_perfection, listener)
                .setDialogAnim(R.style.Anim)
                .build();

        mCustomDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the send-code button after the screen is
        // gone; the null check covers a destroy before initView ran.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
