/*
 * Shows the verified identity of the current user. The title bar takes the stored theme color when
 * one is present. The name is shown with its first character replaced by an asterisk, and the card
 * number is shown as getUpUserInfo returns it. The only interaction is the back control, which
 * closes the screen.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.mine.CertificationSuccessPresent;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.HashMap;

//实名认证---成功
public class CertificationSuccessActivity extends BaseActivity<CertificationSuccessPresent> implements View.OnClickListener {
    private LinearLayout success_back;
    private TextView show_name, show_sfzhm, txt_show_title;
    private ConstraintLayout cc_layout_title;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mine_back:
                finish();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        cc_layout_title = findViewById(R.id.cc_layout_title);
        // A stored value must be a color string that Color.parseColor accepts. When none is
        // stored, the layout's background is kept.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            cc_layout_title.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        success_back = findViewById(R.id.ll_mine_back);
        show_name = findViewById(R.id.show_name);
        show_sfzhm = findViewById(R.id.show_sfzhm);
        success_back.setOnClickListener(this);
        txt_show_title = findViewById(R.id.txt_show_title);
        txt_show_title.setText("实名认证");
        // When no user info is available, both labels keep their layout text. For a name "ABC",
        // substring(1, 3) is "BC", so the label reads "*BC". The card number is not masked.
        if (getUpUserInfo() != null) {
            // 隐藏姓名首字
            show_name.setText("*" + getUpUserInfo().getRealname().substring(1, getUpUserInfo().getRealname().length()));
            show_sfzhm.setText(getUpUserInfo().getCardNo());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_certifacation_success;
    }

    public void getVersionSuccess(HashMap<String, Object> result) {
    }

    public void getVersionFail() {

    }

}
