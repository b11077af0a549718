/*
 * Resets a forgotten password from a screen that takes a phone number, an image captcha, an SMS
 * code and a new password, for either a personal or an organization account chosen in a radio
 * group. Once the phone text passes Tools.checkMobileNumber, a captcha image is loaded from the
 * server. The send button posts phone and captcha to the presenter to request the SMS code. The
 * submit button checks the fields in a fixed order, then sends a JSON body to changePassword for
 * organizations or setPassword for personal accounts. ForgetPasswordPresent is built with this
 * activity, and public methods such as StartTiming, showCaptcha and showSuccess are the hooks it
 * can call.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.mine.ForgetPasswordPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ForgetPasswordActivity extends BaseActivity<ForgetPasswordPresent> implements View.OnClickListener {

    /**
     * Shows the captcha image; it is hidden whenever the phone text fails the mobile check and
     * shown again on each reload.
     */
    private ImageView loginImageCaptcha;
    /**
     * Built in initView with the send button, 60000 and 1000; started by StartTiming and cancelled
     * in onDestroy.
     */
    private CountDownTimerUtils downTimerUtils;
    /**
     * Set only by showCaptcha, to the mobile number passed in.
     */
    private String captcha_key;
    private DelEditText phone;
    private DelEditText loginEditCaptchaCode;
    private String captcha;
    private Button SendMessage;
    private String phoneNumber;
    private ImageView loginClose;
    private RadioGroup loginSelectType;
    private DelEditText organizationName;
    /**
     * Main-thread handler used by showSuccess to close the screen after a delay.
     */
    private Handler handler = new Handler();
    /**
     * These string fields are refilled from the trimmed inputs on every send or submit click, so
     * they reflect only the latest click.
     */
    private String organizatiName;
    private String messageCode;
    /**
     * Despite its name, this field holds the SMS code: its text becomes messageCode and is sent as
     * smsCode.
     */
    private DelEditText loginEditPassWord;
    private DelEditText newPwd;
    private String newPassword;
    private ImageView passwordShowOrHide;
    private Button startSend;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first: every listener below is attached to a view that initView looks
        // up, and reversing the order would hit null fields.
        initView();
        initOnclickListener();
    }

    private void initOnclickListener() {
        loginImageCaptcha.setOnClickListener(this);
        SendMessage.setOnClickListener(this);
        passwordShowOrHide.setOnClickListener(this);
        startSend.setOnClickListener(this);
        loginClose.setOnClickListener(this);
        loginSelectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching account type clears the phone, captcha, SMS code and password fields,
                // so values typed for one type are not submitted for the other. The personal case
                // hides the organization name without clearing it; the personal submit path never
                // reads it.
                switch (checkedId) {
                    case R.id.rb_people: // 个人
                        organizationName.setVisibility(View.GONE);
                        phone.setText("");
                        loginEditCaptchaCode.setText("");
                        loginEditPassWord.setText("");
                        newPwd.setText("");
                        break;
                    case R.id.rb_organizati: // 机构
                        organizationName.setVisibility(View.VISIBLE);
                        organizationName.setText("");
                        phone.setText("");
                        loginEditCaptchaCode.setText("");
                        loginEditPassWord.setText("");
                        newPwd.setText("");
                        break;
                }
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                XLog.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                XLog.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only while the text passes the mobile check. Each
                // edit that passes reloads the captcha, so a further valid keystroke fetches a new
                // image and clears the typed captcha.
                SendMessage.setEnabled(Tools.checkMobileNumber(editable.toString()));
                if (Tools.checkMobileNumber(editable.toString())) {
                    getCaptcha(editable.toString());
                } else {
                    loginImageCaptcha.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        loginImageCaptcha = (ImageView) findViewById(R.id.loginImageCaptcha);
        loginClose = (ImageView) findViewById(R.id.loginClose);
        startSend = (Button) findViewById(R.id.startSend);
        // A stored themeColor preference, when present, replaces the default background of both
        // buttons; it is read twice, once per button.
        if(AppSetting.Initial(context).getStringPreferences("themeColor") != null){
            startSend.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        SendMessage = (Button) findViewById(R.id.SendMessage);
        if(AppSetting.Initial(context).getStringPreferences("themeColor") != null){
            SendMessage.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        loginSelectType = (RadioGroup) findViewById(R.id.loginSelectType);
        organizationName = (DelEditText) findViewById(R.id.organizationName);
        phone = (DelEditText) findViewById(R.id.phone);
        loginEditCaptchaCode = (DelEditText) findViewById(R.id.loginEditCaptchaCode);
        loginEditPassWord = (DelEditText) findViewById(R.id.loginEditPassWord);
        newPwd = (DelEditText) findViewById(R.id.new_pwd);
        passwordShowOrHide = (ImageView) findViewById(R.id.password_show_or_hide);
        // Ties the countdown to the SendMessage button with 60000 and 1000 as its two timing
        // values.
        downTimerUtils = new CountDownTimerUtils(SendMessage, 60000, 1000);
    }

    public void StartTiming() {
        downTimerUtils.start();
    }


    @Override
    public ForgetPasswordPresent getmPresenter() {
        return new ForgetPasswordPresent(this);
    }

    public static void launch(Activity from) {
        Router.newIntent(from).to(ForgetPasswordActivity.class).launch();
    }

    /**
     * Displays a bitmap built from the data string by Tools.stringToBitmap, an alternative to the
     * URL load done by getCaptcha.
     */
    public void showCaptcha(String data, String mobile) {
        loginImageCaptcha.setVisibility(View.VISIBLE);
        loginImageCaptcha.setImageBitmap(Tools.stringToBitmap(data));
        captcha_key = mobile;
    }

    public void getCaptcha(String mobile) {
        // The signature uses the current time, so each call gets a new Glide cache key and the
        // image is fetched again instead of reused from cache.
        Glide.with(loginImageCaptcha.getContext())
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + mobile)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(loginImageCaptcha);
        loginImageCaptcha.setVisibility(View.VISIBLE);
        // The old captcha answer no longer matches a new image, so the input is cleared.
        loginEditCaptchaCode.setText("");
    }

    /**
     * Same check and reload as a tap on the captcha image in onClick, for callers outside the
     * click handler.
     */
    public void AgainGetCaptcha() {
        if (Tools.checkMobileNumber(phone.getText().toString().trim())) {
            getCaptcha(phone.getText().toString().trim());
        } else {
            showAlert("手机号码不正确，请重新输入");
        }
    }

    public void showSuccess() {
        showAlert("修改成功");
        // finish runs 2000 ms after the alert is shown, on the main thread, giving the user time
        // to read it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SendMessage:
                // Checks run in order: empty phone, then empty captcha, then phone format, so only
                // the first failure is reported. For example, an empty phone with an empty captcha
                // shows only the phone prompt.
                phoneNumber = phone.getText().toString().trim();
                captcha = loginEditCaptchaCode.getText().toString().trim();
                if (Tools.isEmpty(phoneNumber)) {
                    showAlert("请输入手机号");
                } else if (Tools.isEmpty(captcha)) {
                    showAlert("请输入图形验证码");
                }else if (!Tools.checkMobileNumber(phoneNumber)) {
                    showAlert("您输入的手机号不正确");
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    // type is sent as "2" together with the mobile number and the image captcha
                    // text.
                    map.put("type", "2");
                    map.put("mobile", phoneNumber);
                    map.put("imgVerifyCode", captcha);
                    getmPresenter().sendMessage(map);
                }
                break;
            case R.id.loginImageCaptcha:
                // Tapping the image reloads the captcha only for a phone that passes the check, so
                // no request is made with a bad number.
                if (Tools.checkMobileNumber(phone.getText().toString().trim())) {
                    getCaptcha(phone.getText().toString().trim());
                } else {
                    showAlert("手机号码不正确，请重新输入");
                }
                break;
            case R.id.password_show_or_hide:
                // The selected state of the eye icon records whether the password is shown:
                // selected means visible, so each tap flips both the state and the input type.
                if (passwordShowOrHide.isSelected()) {
                    passwordShowOrHide.setSelected(false);
                    newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordShowOrHide.setSelected(true);
                    newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // 将焦点移动到最后的圆点或者星号的后面 防止其隐藏
                newPwd.setSelection(newPwd.getText().toString().length());
                newPwd.requestFocus();
                break;
            case R.id.startSend:
                organizatiName = organizationName.getText().toString().trim();
                phoneNumber = phone.getText().toString().trim();
                captcha = loginEditCaptchaCode.getText().toString().trim();
                messageCode = loginEditPassWord.getText().toString().trim();
                newPassword = newPwd.getText().toString().trim();
                // Any checked id other than rb_people takes the organization path, including -1
                // when no button is checked.
                if (loginSelectType.getCheckedRadioButtonId() != R.id.rb_people) {
                    if (TextUtils.isEmpty(organizatiName)) {
                        showAlert("请输入机构名称");
                    } else {
                        if (TextUtils.isEmpty(phoneNumber)) {
                            showAlert("请输入手机号");
                        } else {
                            if (Tools.checkMobileNumber(phoneNumber)) {
                                if (TextUtils.isEmpty(captcha)) {
                                    showAlert("请输图形验证码");
                                } else {
                                    if (TextUtils.isEmpty(messageCode)) {
                                        showAlert("请输短信验证码");
                                    } else {
                                        if (TextUtils.isEmpty(newPassword)) {
                                            showAlert("请设置新密码");
                                        } else {
                                            // The new password must pass Tools.checkPwd. The value
                                            // sent as pwd is Tools.md5Password of it, not the
                                            // typed text. This failure uses a Toast rather than
                                            // showAlert.
                                            if (Tools.checkPwd(newPassword)) {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("username", organizatiName);
                                                params.put("mobile", phoneNumber);
                                                params.put("smsCode", messageCode);
                                                params.put("pwd", Tools.md5Password(newPassword));
                                                // Gson serializes the map into a JSON object with
                                                // keys username, mobile, smsCode and pwd, sent as
                                                // UTF-8 JSON to changePassword.
                                                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                                RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
                                                getmPresenter().changePassword(body);
                                            } else {
                                                Toast.makeText(context, "您的新密码不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            } else {
                                showAlert("请输入正确的手机号");
                            }
                        }
                    }
                } else {
                    // The personal path repeats the organization checks without the organization
                    // name, and sends mobile, smsCode and pwd to setPassword instead.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showAlert("请输入手机号");
                    } else {
                        if (Tools.checkMobileNumber(phoneNumber)) {
                            if (TextUtils.isEmpty(captcha)) {
                                showAlert("请输图形验证码");
                            } else {
                                if (TextUtils.isEmpty(messageCode)) {
                                    showAlert("请输短信验证码");
                                } else {
                                    if (TextUtils.isEmpty(newPassword)) {
                                        showAlert("请设置新密码");
                                    } else {
                                        if (Tools.checkPwd(newPassword)) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("mobile", phoneNumber);
                                            params.put("smsCode", messageCode);
                                            params.put("pwd", Tools.md5Password(newPassword));
                                            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                            RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
                                            getmPresenter().setPassword(body);
                                        } else {
                                            Toast.makeText(context, "您的新密码不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            showAlert("请输入正确的手机号");
                        }
                    }
                }
                break;
            case R.id.loginClose:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_forget_pwd;
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initView created the timer;
        // cancelling stops further ticks on the button of a closing screen.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
