/*
 * Outgoing-message screen whose only wired control, ll_oa_fj_btn, opens an attachment dialog, and
 * launch starts it through the xdroidmvp Router.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.oa.OutgoingMessagePresent;
import com.elritia.cloud.beijing.widget.CommonPopupWindow;

public class OutgoingMessageActivity extends BaseActivity<OutgoingMessagePresent>
        implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    LinearLayout ll_oa_fj_btn;
    @Override
    public int getLayoutId() {
        return R.layout.activity_outgoing_message;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ll_oa_fj_btn = (LinearLayout) findViewById(R.id.ll_oa_fj_btn);
        ll_oa_fj_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_oa_fj_btn://上传附件按钮
                fjDialog();
                break;
        }
    }
    /**
     * Starts this activity from ac without extras.
     */
    public static void launch(Activity ac) {
        Router.newIntent(ac)
                .to(OutgoingMessageActivity.class)
                .launch();
    }
    //  上传附件dialog显示
    private void fjDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        // Unlike the workflow dialogs, this one closes on the back key and on an outside touch.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate, new
                LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        dialog.show();
    }
    @Override
    public void getChildView(View view, int layoutResId) {

    }
}
