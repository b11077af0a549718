/*
 * Ticket verification screen that shows verified and registered counts and checks a ticket code
 * that is typed in or scanned. Scanning first needs camera and storage permission, then opens the
 * ZXing `CaptureActivity`. The decoded text is placed in the code field and goes through the same
 * check-button path as a typed code. That path sends the venue, the code and the current
 * `activityId`/`sessionId` to the presenter. `showSucMsg` compares the activity and session ids in
 * the response with the current ones. If they differ, a confirmation dialog commits the new ids
 * and submits again. If they match, it asks for the checked list, which `setCheckedData` shows in
 * place of the statistics panel.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.gyf.barlibrary.ImmersionBar;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.ResultListAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.present.mine.TicketCheckingPresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.elritia.cloud.beijing.widget.RippleBackground;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketCheckingActivity extends BaseActivity<TicketCheckingPresent> implements View.OnClickListener {

    private TextView tvBack, tvTitle, tvResult, tvStartScan, tvChecking, tvChecked, tvBooked, tvHint;
    private RelativeLayout activity_statistic;
    private DelEditText et_ticket_code;
    private RecyclerView rvResultList;
    /**
     * Both dialogs stay null until their first response arrives; each later response builds a new
     * dialog and replaces the reference.
     */
    private CustomDialog fail_dialog = null, suc_dialog = null;
    /**
     * The confirmed activity and session sent with every verify request; they stay empty until the
     * user confirms a session in the success dialog.
     */
    private String activityId = "";
    private String sessionId = "";
    List<HashMap<String, Object>> data = new ArrayList<>();
    private ResultListAdapter adapter;
    private RippleBackground rippleBackground;
    /**
     * Ids and resource type from the latest success response, kept in fields so the success
     * dialog's continue listener can commit them later.
     */
    private String acId = "", seId = "", restype = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_checking;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        initView();

        ImmersionBar immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(true).keyboardEnable(true);
        immersionBar.init();
    }

    /**
     * The index request here is sent again by `onResume`, so on first open the counts are
     * requested twice.
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvResult = (TextView) findViewById(R.id.tv_activity_result);
        tvStartScan = (TextView) findViewById(R.id.tv_start_scan);
        activity_statistic = (RelativeLayout) findViewById(R.id.activity_statistic);
        et_ticket_code = (DelEditText) findViewById(R.id.et_ticket_code);
        tvChecking = (TextView) findViewById(R.id.tv_checking);
        rvResultList = (RecyclerView) findViewById(R.id.rv_result_list);
        rvResultList.setLayoutManager(new LinearLayoutManager(this));
        tvChecked = (TextView) findViewById(R.id.tv_checked);
        tvBooked = (TextView) findViewById(R.id.tv_booked);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        rippleBackground = (RippleBackground) findViewById(R.id.ticket_check_ripple);

        tvTitle.setText("验票");
        tvBack.setOnClickListener(this);
        tvStartScan.setOnClickListener(this);

        rippleBackground.startRippleAnimation();
        getmPresenter().ticketIndex(getUserInfo().getId(), String.valueOf(getUserInfo().getVenueId()));
        // The "\n\r" pair splits the hint onto two lines, the same way the count labels are
        // formatted.
        tvHint.setText("输入验票码\n\r验票");

        tvStartScan.setOnClickListener(this);
        activity_statistic.setOnClickListener(this);
        tvChecking.setOnClickListener(this);

    }

    /**
     * Both permissions must already be granted to open the scanner directly; otherwise request
     * code 103 routes the answer to `onRequestPermissionsResult`.
     */
    private void startScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            init();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 103 && permissions.length > 0) {
            // Open the scanner only once, and only when every requested permission was granted
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                init();
            } else {
                // If any single permission is denied, only an alert is shown and the scanner is
                // not opened.
                showAlert("请开启相机权限后使用扫码验票功能");
            }
        }
    }

    /**
     * Configures the scanner to beep, vibrate, decode barcodes and scan full screen, with
     * accent-coloured frame and scan lines. Request code 110 ties the result to
     * `onActivityResult`.
     */
    private void init() {
        Intent intent = new Intent(this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setDecodeBarCode(true);
        config.setReactColor(R.color.colorAccent);
        config.setFrameLineColor(R.color.colorAccent);
        config.setScanLineColor(R.color.colorAccent);
        config.setFullScreenScan(true);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan with `RESULT_OK` and a non-null intent is handled; a cancelled scan leaves
        // the code field unchanged.
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    showAlert(content);
                    et_ticket_code.setText("");
                    // The trimmed scan text goes into the field, and the simulated click runs the
                    // same empty check and request as a manual tap on the check button.
                    et_ticket_code.setText(content.trim());
                    tvChecking.performClick();
                }
            }
        }
    }

    @Override
    public TicketCheckingPresent getmPresenter() {
        return new TicketCheckingPresent(this);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(TicketCheckingActivity.class)
                .data(new Bundle())
                .launch();
    }

    @Override
    protected void onResume() {
        // Refreshes the counts on every return to the screen, including after the scanner or the
        // detail web page closes.
        getmPresenter().ticketIndex(getUserInfo().getId(), String.valueOf(getUserInfo().getVenueId()));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ripple animation that `initView` started.
        rippleBackground.stopRippleAnimation();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.activity_statistic:

                DetailWebViewActivityTwo.launch(context, AppConstant.TICKET_DETAIL);
                break;
            case R.id.tv_checking:
                // The code is trimmed before the emptiness check and again when it is sent, so
                // surrounding spaces never reach the request.
                if (Tools.notEmpty(et_ticket_code.getText().toString().trim())) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("venueId", String.valueOf(getUserInfo().getVenueId()));
                    param.put("code", et_ticket_code.getText().toString().trim());
                    param.put("activityId", activityId);
                    param.put("sessionId", sessionId);
                    getmPresenter().VerifyTicket(getUserInfo().getId(), param);
                }else {
                    showAlert("请输入取票码");
                }
                break;
            case R.id.tv_start_scan:
                startScan();
                break;
            // Cancel and close are shared by both dialogs, so whichever dialogs exist are
            // cancelled.
            case R.id.dialog_cancel:
            case R.id.dialog_close:
                if (fail_dialog != null) {
                    fail_dialog.cancel();
                }
                if (suc_dialog != null) {
                    suc_dialog.cancel();
                }
                break;
            case R.id.dialog_retry:
                // Retry is registered only on the fail dialog, so that dialog exists when this
                // branch runs; it re-submits the text currently in the field.
                fail_dialog.cancel();
                tvChecking.performClick();
                break;
        }
    }

    /**
     * Builds a new failure dialog for each error; touching outside it does not dismiss it, and the
     * message goes into its info view.
     */
    public void showErrorMsg(String msg) {
        fail_dialog = new CustomDialog.Builder(this).view(R.layout.dialog_check_fail)
                .addViewOnclick(R.id.dialog_cancel, this)
                .addViewOnclick(R.id.dialog_retry, this)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        TextView tv_msg = (TextView) fail_dialog.findView(R.id.dialog_info);
        tv_msg.setText(msg);
        fail_dialog.show();
    }

    /**
     * Formatting with `DecimalFormat("0")` prints numeric counts without a fraction, so a count
     * parsed as 12.0 shows as 12; the percent value is shown as received.
     */
    public void initTicketInfo(HashMap<String, Object> data) {
        tvChecked.setText(String.format("%s\n\r已核验", new DecimalFormat("0").format(data.get("verifyCount"))));
        tvBooked.setText(String.format("%s\n\r总报名", new DecimalFormat("0").format(data.get("allCount"))));
        tvResult.setText(String.format("到达率%s", data.get("percent")));
    }

    /**
     * Expects the response to hold "activity" and "session" maps, each with "id" and "name", plus
     * a "resType" entry.
     */
    public void showSucMsg(HashMap<String, Object> data) {

        LinkedTreeMap<String, Object> activityMap = (LinkedTreeMap<String, Object>) data.get("activity");
        LinkedTreeMap<String, Object> sessionMap = (LinkedTreeMap<String, Object>) data.get("session");

        // An id parsed as 7.0 becomes "7", so the ids can be compared with the stored strings.
        acId = new DecimalFormat("0").format(activityMap.get("id"));
        seId = new DecimalFormat("0").format(sessionMap.get("id"));
        restype = data.get("resType").toString();

        // On the first success the stored ids are empty and a formatted id always has at least one
        // digit, so the confirmation dialog always appears at least once.
        if (!activityId.equals(acId) || !sessionId.equals(seId)) {
            suc_dialog = new CustomDialog.Builder(this).view(R.layout.dialog_check_success)
                    .addViewOnclick(R.id.dialog_cancel, this)
                    .addViewOnclick(R.id.dialog_continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activityId = acId;
                            sessionId = seId;
                            suc_dialog.cancel();
                            tvChecking.performClick();
                        }
                    })
                    .addViewOnclick(R.id.dialog_close, this)
                    .cancelTouchout(true)
                    .setDialogAnim(R.style.Anim)
                    .build();
            TextView tv_msg = (TextView) suc_dialog.findView(R.id.dialog_pre_check);
            // Uses a fallback name when the user has no nickname.
            tv_msg.setText(String.format("亲爱的%s:您将进行:", getUserInfo().getNickname() == null ? "用户" : getUserInfo().getNickname()));
            TextView tv_activity = (TextView) suc_dialog.findView(R.id.dialog_activity_name);
            tv_activity.setText(activityMap.get("name") + " - " + sessionMap.get("name"));
            suc_dialog.show();
        } else {
            // The ids already match, so storing them again changes nothing before the checked list
            // is requested with the activity, venue and resource type.
            activityId = acId;
            sessionId = seId;
            getmPresenter().refreshCheckedList(activityId, String.valueOf(getUserInfo().getVenueId()), restype);
            XLog.e("SUCCESS:" + activityMap.toString());
        }
    }

    /**
     * Swaps the statistics panel for the result list; the verified count here comes from
     * "reserveCount", while `initTicketInfo` uses "verifyCount".
     */
    public void setCheckedData(IndexModel<HashMap<String, Object>> indexModel) {
        activity_statistic.setVisibility(View.GONE);
        rvResultList.setVisibility(View.VISIBLE);

        tvChecked.setText(String.format("%s\n\r已核验", new DecimalFormat("0").format(indexModel.getData().get("reserveCount"))));
        tvBooked.setText(String.format("%s\n\r总报名", new DecimalFormat("0").format(indexModel.getData().get("allCount"))));
        List<LinkedTreeMap<String, Object>> resultlist = (List<LinkedTreeMap<String, Object>>) indexModel.getData().get("ticketList");

        // A new adapter is built for each result and replaces the previous one, with load-more
        // turned off.
        adapter = new ResultListAdapter(R.layout.adapter_result_item, resultlist);
        adapter.setEnableLoadMore(false);
        rvResultList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }
}
