/*
 * Lets a signed-in user set a new login password, confirmed by an SMS code that can only be
 * requested after entering an image captcha. The captcha image is fetched for the user's mobile
 * number, and the typed captcha goes to the presenter to send the SMS. A 60-second countdown on
 * the send button is started through StartTiming. While the password is typed, a watcher strips
 * CJK characters, a filter strips spaces, and checkPwd grades the text into three bars and a
 * label. Submission is allowed only when the label reads 高. On submit the password is MD5-hashed
 * and posted as JSON; success and back both post event "100001", close the login activities and
 * finish.
 */
package com.elritia.cloud.beijing.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.router.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.login.SettingLoginPassWordPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SettingLoginPassWordActivity extends BaseActivity<SettingLoginPassWordPresent> implements View.OnClickListener {

    private ImageView login_back;
    private DelEditText loginEditPassWord;
    private Button tvObtainCode;
    private DelEditText loginEditYzm;
    private TextView login_shj_login;
    private DelEditText loginEditCaptchaCode;
    private ImageView ivImageCaptcha;
    /**
     * Captcha text read when requesting an SMS code; it is overwritten on each tap of the send
     * button.
     */
    private String captcha;
    /**
     * Created in initData once tvObtainCode exists; it runs 60000 ms in 1000 ms steps, a 60-second
     * countdown.
     */
    private CountDownTimerUtils downTimerUtils;

    /**
     * Strength bars: checkPwd result 3 shows one bar, 2 shows two, 1 shows all three, and any
     * other outcome hides them all.
     */
    private View viewOne, viewTwo, viewThree;
    /**
     * Strength label; its text also gates submission, which accepts only 高.
     */
    private TextView viewTxt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_login_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // Must follow initView, because the timer is bound to the button that initView looks up.
        downTimerUtils = new CountDownTimerUtils(tvObtainCode, 60000, 1000);
    }

    /**
     * Each call builds a new presenter bound to this activity.
     */
    @Override
    protected SettingLoginPassWordPresent getP() {
        return new SettingLoginPassWordPresent(this);
    }

    private void getCaptcha(String mobile) {
        // The current-time signature gives Glide a fresh cache key, so each call downloads a new
        // captcha instead of reusing a cached image; the input is cleared because the old answer
        // no longer applies.
        Glide.with(loginEditCaptchaCode.getContext())
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + mobile)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(ivImageCaptcha);
        ivImageCaptcha.setVisibility(View.VISIBLE);
        loginEditCaptchaCode.setText("");
    }

    private void initView() {
        loginEditPassWord = findViewById(R.id.loginEditPassWord);
        login_shj_login = findViewById(R.id.login_shj_login);
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so a stored
        // theme color must be a valid color string such as "#RRGGBB".
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            login_shj_login.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        tvObtainCode = findViewById(R.id.loginSendMessage);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            tvObtainCode.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        loginEditCaptchaCode = findViewById(R.id.loginEditCaptchaCode);
        loginEditYzm = findViewById(R.id.loginEditYzm);
        ivImageCaptcha = findViewById(R.id.loginImageCaptcha);
        // A captcha is loaded on entry only when the stored mobile passes the format check;
        // otherwise none is requested until the image is tapped.
        if (Tools.checkMobileNumber(getUpUserInfo().getMobile().toString())) {
            getCaptcha(getUpUserInfo().getMobile().toString());
        }
        login_back = findViewById(R.id.login_back);
        viewOne = findViewById(R.id.view_one);
        viewTwo = findViewById(R.id.view_two);
        viewThree = findViewById(R.id.view_three);
        viewTxt = findViewById(R.id.view_txt);
        ivImageCaptcha.setOnClickListener(this);
        tvObtainCode.setOnClickListener(this);
        login_back.setOnClickListener(this);
        login_shj_login.setOnClickListener(this);
        // SpaceFilter removes spaces as they are typed or pasted, so checkPwd never sees them.
        loginEditPassWord.setFilters(new InputFilter[]{new SpaceFilter()});
        loginEditPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    for (int i = 0; i < editable.length(); i++) {
                        char temp = editable.charAt(i);
                        // 删除输入中的汉字
                        if (temp >= 0x4E00 && temp <= 0x9FFF) {
                            editable.delete(i, i + 1);
                        }
                    }
                }
                // 计算输入的密码强度
                if (editable.toString().length() >= 12) {
                    // Under 12 characters the bars stay hidden whatever the mix. Example:
                    // "Abcdefghij12" has lowercase, uppercase and digits, so checkPwd returns 2
                    // and two bars with 中 appear; appending "!" makes four classes, result 1,
                    // label 高.
                    switch (checkPwd(editable.toString().length(), editable.toString())) {
                        // Result 4 comes from at most one character class, e.g. twelve lowercase
                        // letters; clearing the label also blocks submission.
                        case 4:
                            viewOne.setVisibility(View.GONE);
                            viewTwo.setVisibility(View.GONE);
                            viewThree.setVisibility(View.GONE);
                            viewTxt.setVisibility(View.GONE);
                            viewTxt.setText("");
                            break;
                        case 3:
                            viewOne.setVisibility(View.VISIBLE);
                            viewTwo.setVisibility(View.GONE);
                            viewThree.setVisibility(View.GONE);
                            viewTxt.setVisibility(View.VISIBLE);
                            viewTxt.setText("低");
                            break;
                        case 2:
                            viewOne.setVisibility(View.VISIBLE);
                            viewTwo.setVisibility(View.VISIBLE);
                            viewThree.setVisibility(View.GONE);
                            viewTxt.setVisibility(View.VISIBLE);
                            viewTxt.setText("中");
                            break;
                        case 1:
                            viewOne.setVisibility(View.VISIBLE);
                            viewTwo.setVisibility(View.VISIBLE);
                            viewTxt.setVisibility(View.VISIBLE);
                            viewThree.setVisibility(View.VISIBLE);
                            viewTxt.setText("高");
                            break;
                    }
                } else {
                    viewOne.setVisibility(View.GONE);
                    viewTwo.setVisibility(View.GONE);
                    viewThree.setVisibility(View.GONE);
                    viewTxt.setVisibility(View.GONE);
                    viewTxt.setText("");
                }
            }
        });
    }

    /**
     * Drops every space from inserted text; returning null tells the EditText to accept the input
     * unchanged. Example: pasting "ab cd" inserts "abcd".
     */
    public class SpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            if (text.contains(" ")) {
                return text.replace(" ", "");
            }
            return null;
        }
    }

    /**
     * Opens this screen with no extras; the mobile number is read from getUpUserInfo() instead.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(SettingLoginPassWordActivity.class)
                .launch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginImageCaptcha:
                // Tapping the image requests a new captcha, without the format check done at
                // startup.
                getCaptcha(getUpUserInfo().getMobile());
                break;
            case R.id.loginSendMessage:
                // Only emptiness is checked here; the request sends type "2", the user's mobile
                // and this captcha answer.
                captcha = loginEditCaptchaCode.getText().toString().trim();
                if (Tools.isEmpty(captcha)) {
                    showAlert("请输入图形验证码");
                    return;
                }
                HashMap<String, Object> map = new HashMap();
                map.put("type", "2");
                map.put("mobile", getUpUserInfo().getMobile());
                map.put("imgVerifyCode", captcha);
                getmPresenter().sendMessage(map);
                break;
            case R.id.login_back:
                LiveEventBus.get("100001").post("100001");
                MyApplication.closeLoginAllActivity();
                finish();
                break;
            case R.id.login_shj_login:
                // The label equals 高 only when checkPwd returned 1: at least 12 characters with
                // lowercase, uppercase, a digit and a listed special character. This one check
                // therefore enforces the whole password rule.
                if (TextUtils.isEmpty(loginEditPassWord.getText().toString()) ||
                        TextUtils.isEmpty(viewTxt.getText().toString()) ||
                        !viewTxt.getText().toString().equals("高")) {
                    Toast.makeText(this, "密码建议长度12-20位，至少包含大写、小写、数字、特殊字符4种", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(loginEditYzm.getText().toString())) {
                    ToastUtil.showShort(context, "请输入短信验证码");
                    return;
                }
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("mobile", getUpUserInfo().getMobile());
                hashMap.put("smsCode", loginEditYzm.getText().toString());
                // The map holds the MD5 hash from Tools.md5Password, not the typed text.
                hashMap.put("pwd", Tools.md5Password(loginEditPassWord.getText().toString()));
                // FormBody.create resolves to RequestBody's static create, so the body is the Gson
                // JSON of mobile, smsCode and pwd with a JSON media type, not form fields.
                RequestBody requestBody = okhttp3.FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(hashMap));
                getP().setPassword(requestBody);
                break;
        }
    }

    // 密码强度：1=强，2=中，3=弱，4=不正确
    public static int checkPwd(int length, String pass) {
        // With length under 12 the result is always 3. At 12 or more, four classes give 1, three
        // give 2 and two give 3; zero or one class falls through to 4.
        int intnum = checkPassWord(pass);
        if (length >= 12) {
            if (intnum >= 4) {
                return 1;
            }
            if (intnum == 3) {
                return 2;
            }
            if (intnum == 2) {
                return 3;
            }
        } else {
            return 3;
        }
        return 4;
    }

    /**
     * 校验密码强度
     */
    public static Integer checkPassWord(String passWord) {
        // Counts how many of four classes appear, so the result is 0 to 4; each pattern is wrapped
        // in .*, so a single character of a class is enough.
        Integer num = 0;
        if (passWord.matches(".*[a-z].*")) {
            num++;
        }
        if (passWord.matches(".*[A-Z].*")) {
            num++;
        }
        if (passWord.matches(".*[0-9].*")) {
            num++;
        }
        // The special set lists ASCII punctuation and full-width forms; characters outside it,
        // such as a hyphen or underscore, add nothing.
        if (passWord.matches(".*[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？].*")) {
            num++;
        }
        return num;
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initData created the timer; cancel stops
        // further ticks on the button.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }

    /**
     * Same exit as the back button: broadcast "100001" on LiveEventBus, close the login
     * activities, then finish this one.
     */
    public void getSuccess() {
        LiveEventBus.get("100001").post("100001");
        MyApplication.closeLoginAllActivity();
        finish();
    }

    /**
     * Starts the send-button countdown; it relies on initData having created downTimerUtils.
     */
    public void StartTiming() {
        downTimerUtils.start();
    }

    /**
     * Opens BindPhoneNewActivity with the phone under "bindphone" and the openid under "openid";
     * this activity stays on the stack.
     */
    public void bindPhone(String phone, String openid) {
        Intent intent = new Intent(this, BindPhoneNewActivity.class);
        intent.putExtra("bindphone", phone);
        intent.putExtra("openid", openid);
        startActivity(intent);
    }
}
