/*
 * Runs a two-step mobile number change. In the NEXT step the user proves the current number with
 * an image captcha, an SMS code and the Next button. In the SUBMIT step the user enters a new
 * number and its SMS code. ACTIVITY_STYLE is the shared state that the click handlers and text
 * watchers check to decide whether the stored mobile or the typed one is used. Next copies the old
 * number and old SMS code into fields before clearing the inputs, and Submit sends both pairs in
 * one JSON body through the presenter. StartTiming, ResetTiming, showCaptcha and SubmitSuccess are
 * public and not called within this class.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.droidlover.xdroidmvp.router.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.EventModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.mine.ModificationPhoneNumberPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.DelEditText;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ModificationPhoneNumberActivity extends BaseActivity<ModificationPhoneNumberPresent> implements View.OnClickListener {
    private LinearLayout tvBack;
    private TextView tvTitle;
    private ConstraintLayout cc_layout_title;
    private TextView show_txt_phone;
    private EditText phoneNumber;
    private DelEditText editImageCaptcha;
    private ImageView imageCaptcha;
    private DelEditText phoneCaptcha;
    private Button modificationSendMessage;
    private Button modificationNext;
    private Button modificationSubmit;
    /**
     * Either NEXT or SUBMIT. initView sets NEXT, and only the Next click changes it (to SUBMIT),
     * with no path back inside the activity.
     */
    private int ACTIVITY_STYLE;
    public static final int NEXT = 1;
    public static final int SUBMIT = 2;
    /**
     * Filled when Next is pressed and read only by Submit, so it and oldPhoneCaptcha carry the
     * first step's number and code into the second step.
     */
    private String oldPhoneNumber;
    /**
     * Reused: during the send-SMS click it holds whichever number the code goes to, on Submit it
     * holds the typed new number, and SubmitSuccess posts its last value.
     */
    private String newPhoneNumber;
    private String newPhoneCaptcha;
    private String oldPhoneCaptcha;
    private CountDownTimerUtils downTimerUtils;
    private String captcha_key;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modification_phone_number;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        initImageCaptcha();
    }

    public void initImageCaptcha() {
        // In NEXT the captcha is fetched at once for the stored mobile. In SUBMIT it stays hidden
        // until the phone watcher sees a valid typed number. Clearing the captcha field also
        // re-enables the send button through that field's watcher.
        if (ACTIVITY_STYLE==NEXT){
            getCaptcha(getUpUserInfo().getMobile());
        }else {
            imageCaptcha.setVisibility(View.GONE);
        }
        editImageCaptcha.setText("");
    }

    private void initView() {
        cc_layout_title = findViewById(R.id.cc_layout_title);
        // The stored themeColor is applied only when that preference is non-null; otherwise the
        // layout's own background stays. The send button below follows the same rule.
        if (AppSetting.Initial(context).getStringPreferences("themeColor")!=null){
            cc_layout_title.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        tvTitle = (TextView) findViewById(R.id.txt_show_title);
        tvBack = (LinearLayout) findViewById(R.id.ll_mine_back);
        tvTitle.setText("修改手机号");
        tvBack.setOnClickListener(this);
        // Set before any watcher is attached, so the first phoneCaptcha edits drive the Next
        // button rather than Submit.
        ACTIVITY_STYLE = NEXT;
        show_txt_phone = (TextView) findViewById(R.id.show_txt_phone);
        phoneNumber = (EditText) findViewById(R.id.modification_user_phone);
        editImageCaptcha = (DelEditText) findViewById(R.id.modification_editCaptchaCode);
        imageCaptcha = (ImageView) findViewById(R.id.modification_imageCaptcha);
        phoneCaptcha = (DelEditText) findViewById(R.id.modification_captcha_passWord);
        modificationSendMessage = (Button) findViewById(R.id.modification_send_message);
        if (AppSetting.Initial(context).getStringPreferences("themeColor")!=null){
            modificationSendMessage.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        // Bound to the send button; StartTiming starts it, while ResetTiming and onDestroy cancel
        // it.
        downTimerUtils = new CountDownTimerUtils(modificationSendMessage, 60000, 1000);
        modificationNext = (Button) findViewById(R.id.modification_next);
        modificationSubmit = (Button) findViewById(R.id.modification_submit);
        modificationNext.setOnClickListener(this);
        modificationSubmit.setOnClickListener(this);
        // Shows the current number masked. This runs before the phoneNumber watcher is attached
        // further down, so the masked text does not trigger a captcha load.
        phoneNumber.setText(Tools.hideMobile(getUpUserInfo().getMobile()));
        modificationSendMessage.setOnClickListener(this);
        imageCaptcha.setOnClickListener(this);
        editImageCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit, including the clearing done by getCaptcha and initImageCaptcha,
                // enables the send button again.
                modificationSendMessage.setEnabled(true);
            }
        });
        phoneCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a code of exactly six characters enables the current step's button; 5 or 7
                // characters leave it disabled.
                if (ACTIVITY_STYLE == NEXT) {
                    modificationNext.setEnabled(editable.length() == 6 ? true : false);
                } else {
                    modificationSubmit.setEnabled(editable.length() == 6 ? true : false);
                }
            }
        });
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //验证手机号
                if (Tools.checkMobileNumber(s.toString())) {
                    // Each edit that yields a valid number reloads the captcha for it, so retyping
                    // the last digit fetches a new image; an invalid value hides the image.
                    getCaptcha(s.toString());
                } else {
                    imageCaptcha.setVisibility(View.GONE);
                }
            }
        });
    }

    public void AgainGetCaptcha()
    {
        // Makes the same choice as tapping the captcha image: the stored number in NEXT, and in
        // SUBMIT the typed number if it passes checkMobileNumber, otherwise an alert.
        if (ACTIVITY_STYLE == NEXT) {
            getCaptcha(getUpUserInfo().getMobile());
        }else{
            if (Tools.checkMobileNumber(phoneNumber.getText().toString().trim())) {
                getCaptcha(phoneNumber.getText().toString().trim());
            } else {
                showAlert("手机号码不正确，请重新输入");
            }
        }
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(ModificationPhoneNumberActivity.class)
                .launch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_mine_back:
                finish();
                break;
            case R.id.modification_imageCaptcha:
                // In NEXT the image always belongs to the stored number, so the typed field is not
                // consulted.
                if (ACTIVITY_STYLE == NEXT) {
                    getCaptcha(getUpUserInfo().getMobile());
                    break;
                }
                if (Tools.checkMobileNumber(phoneNumber.getText().toString().trim())) {
                    getCaptcha(phoneNumber.getText().toString().trim());
                    break;
                }
                showAlert("手机号码不正确，请重新输入");
                break;
            case R.id.modification_next:
                show_txt_phone.setText("新手机号码");
                // The mode flips before the fields are cleared. As a result, the phoneCaptcha
                // watcher fired by setText("") disables Submit rather than Next, and the
                // phoneNumber watcher sees an empty value and hides the captcha.
                ACTIVITY_STYLE = SUBMIT;
                // Keeps the stored unmasked number, not the masked text shown in the field.
                oldPhoneNumber = getUpUserInfo().getMobile();
                oldPhoneCaptcha = phoneCaptcha.getText().toString().trim();
                phoneNumber.setEnabled(true);
                phoneNumber.setText("");
                phoneCaptcha.setText("");
                modificationNext.setVisibility(View.GONE);
                modificationSubmit.setVisibility(View.VISIBLE);
                initImageCaptcha();
                break;
            case R.id.modification_send_message:
                String imgCode = editImageCaptcha.getText().toString().trim();
                // In NEXT the SMS goes to the stored number, in SUBMIT to the typed one. The
                // checks run in the order empty number, empty image code, invalid number; the
                // first failure shows its alert and stops before any request.
                if (ACTIVITY_STYLE == NEXT) {
                    newPhoneNumber = getUpUserInfo().getMobile();
                } else {
                    newPhoneNumber = phoneNumber.getText().toString().trim();
                }
                if (Tools.isEmpty(newPhoneNumber)) {
                    showAlert("请输入手机号");
                    break;
                }
                if (Tools.isEmpty(imgCode)) {
                    showAlert("请输入图形验证码");
                    break;
                }
                if (!Tools.checkMobileNumber(newPhoneNumber)) {
                    showAlert("您输入的手机号不正确");
                    break;
                }
                HashMap<String, Object> hashmap = new HashMap<>();
                // The request carries the fixed type "3", the target mobile and the typed image
                // code.
                hashmap.put("type", "3");
                hashmap.put("mobile", newPhoneNumber);
                hashmap.put("imgVerifyCode", imgCode);
                getmPresenter().sendMessage(hashmap);
                break;
            case R.id.modification_submit:
                newPhoneNumber = phoneNumber.getText().toString().trim();
                newPhoneCaptcha = phoneCaptcha.getText().toString().trim();
                HashMap<String, Object> map = new HashMap<>();
                map.put("oldmobile",oldPhoneNumber);
                map.put("oldsmscode", oldPhoneCaptcha);
                map.put("mobile", newPhoneNumber);
                map.put("smscode", newPhoneCaptcha);
                // The four strings are serialized by Gson into one JSON object and sent as an
                // application/json body. The old pair comes from the Next step and the new pair
                // from the current fields.
                RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
                getmPresenter().modificationPhoneNumber(requestBody);
                break;

        }
    }

    //获取图形验证码
    public void getCaptcha(String phone) {
        // A timestamp ObjectKey gives Glide a new cache key on every call, so the image is fetched
        // again instead of served from cache. The answer field is then cleared so text typed for
        // the previous image is not reused.
        Glide.with(context).load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + phone).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(imageCaptcha);
        imageCaptcha.setVisibility(View.VISIBLE);
        editImageCaptcha.setText("");
    }

    @Override
    public ModificationPhoneNumberPresent newP() {
        return new ModificationPhoneNumberPresent(this);
    }

    public void showCaptcha(String data, String key) {
        // Shows a captcha delivered as a string, decoded by Tools.stringToBitmap, and keeps the
        // key passed with it in captcha_key.
        imageCaptcha.setVisibility(View.VISIBLE);
        imageCaptcha.setImageBitmap(Tools.stringToBitmap(data));
        captcha_key = key;
    }

    //开始计时
    public void StartTiming() {
        downTimerUtils.start();
    }

    //重置计时
    public void ResetTiming() {
        downTimerUtils.cancel();
    }

    @Override
    protected void onDestroy() {
        if (downTimerUtils != null) {
            // Cancelling here stops the timer from updating the send button after the activity is
            // destroyed.
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }

    public void SubmitSuccess() {
        // Finishes the screen and posts the new number on the default EventBus as the message of
        // an EventModel, for whatever subscribers are registered.
        finish();
        EventModel msg = new EventModel();
        msg.setMsg(newPhoneNumber);
        EventBus.getDefault().post(msg);
    }
}
