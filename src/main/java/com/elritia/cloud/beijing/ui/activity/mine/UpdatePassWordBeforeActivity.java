/*
 * Shows the choice screen in front of UpdatePassWordActivity. It tints the title bar, the "forget"
 * text and the "remember" button with the stored theme colour. "forget" opens the change screen in
 * "forget" mode only when the user has a mobile number. "remember" opens it in "remember" mode
 * with no check. Both choices close this screen once the next one is launched, and back finishes
 * it.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.mine.UpdatePassWordPresent;
import com.elritia.cloud.beijing.setting.AppSetting;

public class UpdatePassWordBeforeActivity extends BaseActivity<UpdatePassWordPresent> implements View.OnClickListener {


    private ConstraintLayout cc_layout_title;
    private LinearLayout tvBack;
    private TextView tvTitle;
    private TextView tvForget;
    private TextView tvRemember;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_updatepwd_before;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnclickListen();
    }

    private void initView() {
        cc_layout_title = findViewById(R.id.cc_layout_title);
        // A stored colour must be parseable by Color.parseColor, or the call throws. Without one,
        // the layout colours stay.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            cc_layout_title.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        tvBack = findViewById(R.id.ll_mine_back);
        tvTitle = findViewById(R.id.txt_show_title);
        tvForget = findViewById(R.id.tv_forget);

        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            tvForget.setTextColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }

        tvRemember = findViewById(R.id.tv_remember);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            // Assumes a GradientDrawable background, as the update screen's buttons do.
            GradientDrawable drawable = (GradientDrawable) tvRemember.getBackground();
            drawable.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        tvTitle.setText("修改密码");

    }

    private void initOnclickListen() {
        tvBack.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvRemember.setOnClickListener(this);
    }

    /**
     * Launches with an empty Bundle, since this screen reads no extras.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity).to(UpdatePassWordBeforeActivity.class).data(new Bundle()).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mine_back:
                finish();
                break;
            case R.id.tv_forget:
                // "forget" mode loads its captcha and sends its SMS to this mobile, so an empty or
                // null number stops here with an alert.
                if (TextUtils.isEmpty(getUpUserInfo().getMobile())) {
                    showAlert("请先绑定手机号");
                } else {
                    UpdatePassWordActivity.launch(this, "forget");
                    // Finishing right after the launch takes this screen off the back stack, so
                    // back from the change screen skips it.
                    finish();
                }
                break;
            case R.id.tv_remember:
                UpdatePassWordActivity.launch(this, "remember");
                finish();
                break;
        }
    }
}
