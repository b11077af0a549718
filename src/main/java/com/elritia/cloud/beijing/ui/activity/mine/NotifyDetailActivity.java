/*
 * Opens a screen on layout activity_oa_main with the title "详情" and a back control that finishes
 * the activity; launch starts it with the given notifyId as a string extra.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.NotifyDetailPresent;

public class NotifyDetailActivity extends BaseActivity<NotifyDetailPresent> {

    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_main;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
    }

    private void initView(){
        // The back view is looked up inline and not kept in a field.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("详情");

    }

    @Override
    public NotifyDetailPresent newP() {
        return new NotifyDetailPresent(this);
    }

    /**
     * The notifyId is placed in the intent under the key "notifyId".
     */
    public static void launch(Activity activity, String notifyId) {
        Router.newIntent(activity)
                .putString("notifyId", notifyId)
                .to(NotifyDetailActivity.class)
                .launch();
    }
}
