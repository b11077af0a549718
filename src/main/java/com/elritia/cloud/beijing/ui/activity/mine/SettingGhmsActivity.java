/*
 * Lets the user switch the stored integer preference "ghmsbtn" between 0 and 1, then restarts the
 * app so the new value takes effect. initView reads that preference and the optional "themeColor"
 * preference to decide which of the two buttons is filled with the theme color and which gets the
 * grey background. onClick handles the back button and the two buttons. Each button does nothing
 * if the preference already holds its target value; otherwise it opens a confirmation dialog whose
 * callback writes the value and relaunches the app.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.router.Router;

import com.blankj.utilcode.util.AppUtils;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.mine.SettingGhmsPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.dialog.TsGhmsDialog;
import com.elritia.cloud.beijing.ui.dialog.TsSxGhmsDialog;

public class SettingGhmsActivity extends BaseActivity<SettingGhmsPresent> implements View.OnClickListener {
    private ImageView setting_back;
    private LinearLayout ll;
    private TextView txt_on_ghms, txt_off_ghms;


    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        ll = findViewById(R.id.ll);
        // The stored theme color goes through Color.parseColor, which accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException on other text; when no color is stored,
        // the layout's own background stays.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            ll.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        setting_back = findViewById(R.id.setting_back);
        setting_back.setOnClickListener(this);
        txt_on_ghms = findViewById(R.id.txt_on_ghms);
        txt_on_ghms.setOnClickListener(this);
        txt_off_ghms = findViewById(R.id.txt_off_ghms);
        txt_off_ghms.setOnClickListener(this);
        // A value of 0 fills txt_on_ghms and greys txt_off_ghms, and any other value does the
        // reverse. Recoloring casts the view's background to GradientDrawable, so that background
        // must be a shape drawable in the layout, or the cast throws ClassCastException.
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 0) {
            if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
                GradientDrawable drawable = (GradientDrawable) txt_on_ghms.getBackground();
                drawable.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
            } else {
                GradientDrawable drawable = (GradientDrawable) txt_on_ghms.getBackground();
                // Fallback fill used when no theme color is stored.
                drawable.setColor(Color.parseColor("#1876F8"));
            }
            txt_off_ghms.setBackground(getResources().getDrawable(R.drawable.bac_ghms_grey_btn));
        } else {
            txt_on_ghms.setBackground(getResources().getDrawable(R.drawable.bac_ghms_grey_btn));
            if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
                GradientDrawable drawable = (GradientDrawable) txt_off_ghms.getBackground();
                drawable.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
            } else {
                GradientDrawable drawable = (GradientDrawable) txt_off_ghms.getBackground();
                drawable.setColor(Color.parseColor("#1876F8"));
            }
        }

    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(SettingGhmsActivity.class)
                .launch();
    }

    @Override
    public SettingGhmsPresent newP() {
        return new SettingGhmsPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_ghms;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.txt_on_ghms:
                // Already at 1: no dialog and no restart, so repeated taps change nothing.
                if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1) {
                    return;
                }
                TsGhmsDialog ghmsDialog = new TsGhmsDialog(context);
                ghmsDialog.setOnGhmsClick(new TsGhmsDialog.onClickGhmsListener() {
                    @Override
                    public void clickBtn() {
                        // The value is written before relaunchApp(true), which restarts the app
                        // and kills the current process, so the restarted app reads the new value.
                        AppSetting.Initial(context).setIntPreferences("ghmsbtn", 1);
                        AppUtils.relaunchApp(true);
                    }
                });
                ghmsDialog.show();
                break;
            case R.id.txt_off_ghms:
                // Mirror of the case above, for the value 0.
                if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 0) {
                    return;
                }
                TsSxGhmsDialog sxGhmsDialog = new TsSxGhmsDialog(context);
                sxGhmsDialog.setOnGhmsClick(new TsSxGhmsDialog.onClickGhmsListener() {
                    @Override
                    public void clickBtn() {
                        AppSetting.Initial(context).setIntPreferences("ghmsbtn", 0);
                        AppUtils.relaunchApp(true);
                    }
                });
                sxGhmsDialog.show();
                break;
        }
    }
}
