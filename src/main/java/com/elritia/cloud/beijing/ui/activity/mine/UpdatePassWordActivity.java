/*
 * Drives a password-change screen in two modes chosen by the "type" intent extra: "forget" sets a
 * new password with an SMS code, and "remember" also asks for the old password. initView reads the
 * mode, tints the title bar and buttons with the stored theme colour, and loads an image captcha
 * for the user's mobile. onClick checks the input, builds JSON bodies with MD5-hashed passwords
 * and passes them to the presenter. startTiming runs the 60-second resend countdown on the send
 * button, showSuccess closes the screen 2 seconds after success, and onDestroy cancels the
 * countdown.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.droidlover.xdroidmvp.router.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.mine.UpdatePassWordPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdatePassWordActivity extends BaseActivity<UpdatePassWordPresent> implements View.OnClickListener {

    private ConstraintLayout cc_layout_title;
    /**
     * Holds the intent extra "forget" or "remember". For any other value the layout's default
     * visibility is left as it is, and the update button takes the "remember" path.
     */
    private String type;
    private LinearLayout tvBack;
    private TextView tvTitle;
    private LinearLayout rlCaptcha;
    private ImageView loginImageCaptcha;
    private TextView tvSendMessage;
    private TextView tvHint;
    private TextView tvUpdatePwd;
    private EditText etMineCode;
    private EditText etMinePwd;
    private EditText etOldPwd;

    private CheckBox ivPwdEyes;
    private CheckBox ivOldPwdEyes;

    /**
     * Created with the activity, so it posts to the main thread; showSuccess uses it for the
     * delayed finish.
     */
    private Handler handler = new Handler();
    private DelEditText loginEditCaptchaCode;
    /**
     * Counts down 60000 ms in 1000 ms ticks on tvSendMessage, which allows one SMS request per
     * minute.
     */
    private CountDownTimerUtils downTimerUtils;
    /**
     * Set by showCaptcha with the key paired to a server-supplied captcha image.
     */
    private String imgCodeKey;
    private LinearLayout oldPwd;
    private LinearLayout verifiyCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_updatepwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnclickListen();
    }

    private void initView() {
        cc_layout_title = findViewById(R.id.cc_layout_title);
        // The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB". Any
        // other string throws IllegalArgumentException. When no colour is stored, the layout's own
        // colours stay.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            cc_layout_title.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        type = getIntent().getStringExtra("type");
        verifiyCode = findViewById(R.id.verifiyCode);
        oldPwd = findViewById(R.id.oldPwd);
        etOldPwd = findViewById(R.id.et_old_pwd);
        tvBack = findViewById(R.id.ll_mine_back);
        tvTitle = findViewById(R.id.txt_show_title);
        tvHint = findViewById(R.id.tv_hint);
        ivPwdEyes = findViewById(R.id.iv_pwd_eyes);
        ivOldPwdEyes = findViewById(R.id.iv_pwd_old_eyes);
        loginEditCaptchaCode = findViewById(R.id.loginEditCaptchaCode);
        rlCaptcha = findViewById(R.id.rl_captcha);
        loginImageCaptcha = findViewById(R.id.loginImageCaptcha);
        tvUpdatePwd = findViewById(R.id.tv_update_pwd);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            // The cast requires the button background to be a GradientDrawable (a shape drawable).
            // Changing its fill keeps the shape and corners.
            GradientDrawable drawable = (GradientDrawable) tvUpdatePwd.getBackground();
            drawable.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }

        etMinePwd = findViewById(R.id.et_mine_pwd);
        etMineCode = findViewById(R.id.et_mine_code);
        tvSendMessage = findViewById(R.id.tv_sendMessage);
        downTimerUtils = new CountDownTimerUtils(tvSendMessage, 60000, 1000);
        tvTitle.setText("修改密码");
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            GradientDrawable drawable = (GradientDrawable) tvSendMessage.getBackground();
            drawable.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        // Both modes show the captcha row and the SMS-code row. Only "remember" shows the
        // old-password row.
        if (type.equals("forget")) {
            getCaptcha(getUpUserInfo().getMobile());
            tvHint.setVisibility(View.VISIBLE);
            rlCaptcha.setVisibility(View.VISIBLE);
            verifiyCode.setVisibility(View.VISIBLE);
            oldPwd.setVisibility(View.GONE);
            tvHint.setText("请使用手机" + Tools.hideMobile(getUpUserInfo().getMobile() + "接收验证码"));
        } else if (type.equals("remember")) {
            tvHint.setVisibility(View.VISIBLE);
            rlCaptcha.setVisibility(View.VISIBLE);
            verifiyCode.setVisibility(View.VISIBLE);
            oldPwd.setVisibility(View.VISIBLE);
            tvHint.setText("请使用手机" + Tools.hideMobile(getUpUserInfo().getMobile() + "接收验证码"));
            getCaptcha(getUpUserInfo().getMobile());
        }
    }

    private void initOnclickListen() {
        tvBack.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        tvUpdatePwd.setOnClickListener(this);
        loginImageCaptcha.setOnClickListener(this);
        ivPwdEyes.setOnClickListener(this);
        ivOldPwdEyes.setOnClickListener(this);

    }

    public void getCaptcha(String mobile) {
        // The URL carries the mobile as a query parameter. A signature built from the current time
        // gives each load a new cache key, so Glide fetches a fresh image and does not reuse the
        // cached one.
        Glide.with(loginImageCaptcha.getContext())
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + mobile)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(loginImageCaptcha);
        loginImageCaptcha.setVisibility(View.VISIBLE);
        // Clears the typed answer, because it belonged to the previous image.
        loginEditCaptchaCode.setText("");
    }

    /**
     * Reloads the captcha for the logged-in user's mobile, just as tapping the image does.
     */
    public void AgainGetCaptcha() {
        getCaptcha(getUpUserInfo().getMobile());
    }

    /**
     * Puts the mode under "type", which initView reads back.
     */
    public static void launch(Activity activity, String type) {
        Router.newIntent(activity).to(UpdatePassWordActivity.class).putString("type", type).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The box's selected state records whether the password is shown.
            // TYPE_TEXT_VARIATION_PASSWORD masks the text and VISIBLE_PASSWORD shows it. After the
            // input type changes, setSelection moves the cursor back to the end of the text.
            case R.id.iv_pwd_eyes:
                if (ivPwdEyes.isSelected()) {
                    ivPwdEyes.setSelected(false);
                    etMinePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivPwdEyes.setBackground(getResources().getDrawable(R.mipmap.icon_cant_see));
                } else {
                    ivPwdEyes.setSelected(true);
                    etMinePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivPwdEyes.setBackground(getResources().getDrawable(R.mipmap.icon_can_see));
                }
                etMinePwd.setSelection(etMinePwd.getText().toString().length());
                etMinePwd.requestFocus();
                break;
            // Same toggle for the old-password field, kept apart so each field has its own state.
            case R.id.iv_pwd_old_eyes:
                if (ivOldPwdEyes.isSelected()) {
                    ivOldPwdEyes.setSelected(false);
                    etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivOldPwdEyes.setBackground(getResources().getDrawable(R.mipmap.icon_cant_see));
                } else {
                    ivOldPwdEyes.setSelected(true);
                    etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivOldPwdEyes.setBackground(getResources().getDrawable(R.mipmap.icon_can_see));
                }
                etOldPwd.setSelection(etOldPwd.getText().toString().length());
                etOldPwd.requestFocus();
                break;
            case R.id.ll_mine_back:
                finish();
                break;
            case R.id.loginImageCaptcha:
                getCaptcha(getUpUserInfo().getMobile());
                break;
            // An SMS is requested only after the image captcha has been answered. The presenter
            // receives the mobile, the fixed type "2" and the typed captcha text.
            case R.id.tv_sendMessage:
                String code = loginEditCaptchaCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showAlert("请输入图形验证码");
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("mobile", getUpUserInfo().getMobile());
                    map.put("type", "2");
                    map.put("imgVerifyCode", code);
                    getmPresenter().sendMessage(map);
                } else {
                    showAlert("数据获取失败.请稍后重试");
                }
                break;
            // In "forget" mode the old password is sent as an empty string. The username is sent
            // empty when getIsOrgan() is "1", and otherwise holds the user's name. Both new
            // passwords pass Tools.checkPwd before anything is sent.
            case R.id.tv_update_pwd:
                if (type.equals("forget")) {
                    if (TextUtils.isEmpty(etMineCode.getText().toString().trim())) {
                        showAlert("请输入验证码");
                        return;
                    }
                    if (TextUtils.isEmpty(etMinePwd.getText().toString().trim())) {
                        showAlert("请输入新密码");
                        return;
                    }
                    if (Tools.checkPwd(etMinePwd.getText().toString().trim())) {
                        //重置密码

                        if (getUpUserInfo().getIsOrgan().equals("1")) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("mobile", getUpUserInfo().getMobile());
                            params.put("smsCode", etMineCode.getText().toString().trim());
                            // Only the MD5 form of the trimmed password leaves the device. The
                            // plain text stays in the field.
                            params.put("pwd", Tools.md5Password(etMinePwd.getText().toString().trim()));
                            params.put("oldpwd", "");
                            params.put("username", "");
                            // The map is serialised with Gson, and the body is labelled
                            // application/json even though it is created through FormBody.
                            RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
                            getmPresenter().setPassword(requestBody);
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            params.put("mobile", getUpUserInfo().getMobile());
                            params.put("smsCode", etMineCode.getText().toString().trim());
                            params.put("pwd", Tools.md5Password(etMinePwd.getText().toString().trim()));
                            params.put("oldpwd", "");
                            params.put("username", getUpUserInfo().getUserName());
                            RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
                            getmPresenter().setPassword(requestBody);
                        }
                    } else {
                        Toast.makeText(context, "您的新密码不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In "remember" mode every field must be filled, image captcha included,
                    // before the rule check. The captcha text itself is not part of the body.
                    if (TextUtils.isEmpty(loginEditCaptchaCode.getText().toString().trim())) {
                        showAlert("请输入图形验证码");
                        return;
                    }
                    if (TextUtils.isEmpty(etMineCode.getText().toString().trim())) {
                        showAlert("请输入验证码");
                        return;
                    }
                    if (TextUtils.isEmpty(etOldPwd.getText().toString().trim())) {
                        showAlert("请输入旧密码");
                        return;
                    }
                    if (TextUtils.isEmpty(etMinePwd.getText().toString().trim())) {
                        showAlert("请输入新密码");
                        return;
                    }
                    if (Tools.checkPwd(etMinePwd.getText().toString().trim())) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("username", getUpUserInfo().getUserName());
                        params.put("mobile", getUpUserInfo().getMobile());
                        params.put("smsCode", etMineCode.getText().toString().trim());
                        params.put("oldPwd", Tools.md5Password(etOldPwd.getText().toString().trim()));
                        params.put("pwd", Tools.md5Password(etMinePwd.getText().toString().trim()));
                        // Sent to changePassword with both the old and the new password as MD5
                        // hashes.
                        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
                        getmPresenter().changePassword(requestBody);
                    } else {
                        Toast.makeText(context, "您的新密码不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * The alert shows at once and finish runs 2000 ms later through handler. The "pwdLevel"
     * preference is set to true straight away, before the screen closes.
     */
    public void showSuccess() {
        showAlert("修改成功");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
        AppSetting.Initial(this).setBooleanPreferences("pwdLevel", true);
    }

    /**
     * Decodes the encoded image with Tools.stringToBitmap, shows it in place of the Glide-loaded
     * captcha, and stores key in imgCodeKey.
     */
    public void showCaptcha(String encrypt, String key) {
        loginImageCaptcha.setVisibility(View.VISIBLE);
        loginImageCaptcha.setImageBitmap(Tools.stringToBitmap(encrypt));
        imgCodeKey = key;
    }

    /**
     * Starts the 60-second countdown on the send button.
     */
    public void startTiming() {
        downTimerUtils.start();
    }


    /**
     * Returns a new presenter on every call, so sendMessage, setPassword and changePassword each
     * run on their own instance and share no presenter state.
     */
    @Override
    public UpdatePassWordPresent getmPresenter() {
        return new UpdatePassWordPresent(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the timer from updating tvSendMessage after the activity has been
        // destroyed.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
