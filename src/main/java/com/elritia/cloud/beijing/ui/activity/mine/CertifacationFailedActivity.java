/*
 * Shows the screen for a failed real-name verification and offers two ways out. Retrying opens the
 * verification form and closes this screen, so it does not stay on the back stack. The back
 * control just closes the screen. The views are looked up and wired once, from initData through
 * initView.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.mine.CertificationFailedPresent;

import java.util.HashMap;

// 实名认证失败
public class CertifacationFailedActivity extends BaseActivity<CertificationFailedPresent> implements View.OnClickListener {
    private TextView again_rz,txt_show_title;
    private LinearLayout failed_back;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.again_rz:
                // Finishing right after starting the form means that leaving the new form does not
                // return to this failure page.
                startActivity(new Intent(context, CertificationActivity.class));
                finish();
                break;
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
        again_rz = findViewById(R.id.again_rz);
        failed_back = findViewById(R.id.ll_mine_back);
        txt_show_title = findViewById(R.id.txt_show_title);
        txt_show_title.setText("实名认证");

        again_rz.setOnClickListener(this);
        failed_back.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_certifacation_failed;
    }

    public void getVersionSuccess(HashMap<String, Object> result) {

    }

    public void getVersionFail() {

    }
}
