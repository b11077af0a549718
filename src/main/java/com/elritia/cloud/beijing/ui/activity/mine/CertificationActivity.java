/*
 * Collects a real name and an ID number, encrypts each one with an RSA public key and passes them
 * to the presenter as a JSON request body for verification. The presenter's replies come back
 * through the public methods at the end. A success reply leads to a user-info request,
 * checkUserInfoState opens the success screen, and a failure reply opens the failure screen. Each
 * of those two paths closes this form, so back navigation skips it. The title bar is tinted with a
 * stored theme color when one exists.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.droidlover.xdroidmvp.router.Router;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.mine.CertificationPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.RSAUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.widget.DelEditText;

import java.security.PublicKey;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

// 实名认证
public class CertificationActivity extends BaseActivity<CertificationPresent> implements View.OnClickListener {
    private DelEditText loginEditUserName, loginEditsfz;
    private TextView show_smrz_ok, txt_show_title;
    private LinearLayout certificates_back;
    private ConstraintLayout cc_layout_title;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mine_back: // 返回
                finish();
                break;
            case R.id.show_smrz_ok: // 确定
                HashMap<String, String> mpars = new HashMap<>();
                // Both fields must be non-empty before anything is encrypted. The name is checked
                // first, so when both are empty only the name prompt appears.
                if (TextUtils.isEmpty(loginEditUserName.getText().toString())) {
                    ToastUtil.showShort(context, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(loginEditsfz.getText().toString())) {
                    ToastUtil.showShort(context, "请输入证件号码");
                    return;
                }
                // The same key encrypts the two values separately, and each encrypted string goes
                // into the map under its own key, "idCard" or "name".
                PublicKey publicKey = RSAUtils.keyStrToPublicKey(RSAUtils.public_key);
                String idCard = loginEditsfz.getText().toString();
                String name = loginEditUserName.getText().toString();
                mpars.put("idCard", RSAUtils.encryptDataByPublicKey(idCard.getBytes(), publicKey));
                mpars.put("name", RSAUtils.encryptDataByPublicKey(name.getBytes(), publicKey));
                // Gson turns the map into a JSON object, and the body is sent with a JSON media
                // type, so the server receives JSON text rather than form-encoded fields.
                RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(mpars));
                getP().getCertificationResult(requestBody);
                break;
        }
    }

    @Override
    public CertificationPresent newP() {
        return new CertificationPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_certification;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        cc_layout_title = findViewById(R.id.cc_layout_title);
        // A stored value must be a color string that Color.parseColor accepts, such as "#RRGGBB".
        // When nothing is stored, the layout's own background stays.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            cc_layout_title.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        txt_show_title = findViewById(R.id.txt_show_title);
        txt_show_title.setText("实名认证");
        show_smrz_ok = findViewById(R.id.show_smrz_ok);
        loginEditUserName = findViewById(R.id.loginEditUserName);
        loginEditsfz = findViewById(R.id.loginEditsfz);
        certificates_back = findViewById(R.id.ll_mine_back);
        show_smrz_ok.setOnClickListener(this);
        certificates_back.setOnClickListener(this);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity).to(CertificationActivity.class).launch();
    }

    /**
     * This reply does not leave the screen by itself. It only requests user info with an empty
     * argument, and moving to the success screen is done separately by checkUserInfoState.
     */
    public void getVersionSuccess(HashMap<String, Object> result) {
        getmPresenter().getUserInfo("");
    }

    public void checkUserInfoState() {
        startActivity(new Intent(context, CertificationSuccessActivity.class));
        finish();
    }

    public void getVersionFail() {
        startActivity(new Intent(context, CertifacationFailedActivity.class));
        finish();
    }
}
