/*
 * Shows a detail page and an evaluation dialog. initData wires the views and asks the presenter
 * for evaluation tags, which are stored in a field when getDialogEvaluateData is called. Each tap
 * on the evaluate view builds a new dialog. In it, a rating bar echoes its value into a text view,
 * and each tag becomes a toggleable chip in a flow layout, where the view's selected flag marks
 * the choice. Confirming collects the tag values of the selected chips and writes them to the log,
 * and cancelling closes the dialog. The detail views are only looked up here.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.mine.DetailsPresent;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.FlowLayout;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户中心详情页
 */
public class DetailsActivity extends BaseActivity<DetailsPresent> implements View.OnClickListener {

    //弹出评论窗口
    private CustomDialog dialog = null;
    /**
     * Holds the evaluation tags. Each map must have non-null "label" and "value" entries, since
     * both are read with toString(). The list is null until getDialogEvaluateData has run.
     */
    private List<HashMap<String, Object>> dialogEvaluateData;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView detailsTicket;
    private TextView detailsDateAndTime;
    private ImageView detailsImage;
    private TextView detailsTitle;
    private TextView detailsAddress;
    private ImageView detailsEmployImage;
    private TextView detailsDate;
    private TextView detailsTime;
    private TextView detailsNumberPeople;
    private TextView detailsContacts;
    private ImageView detailsQrCode;
    private TextView detailsEvaluate;
    private TextView detailsRemainingTicket;
    private FlowLayout flowLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initDialogEvaluateData();
    }

    private void initDialogEvaluateData() {
        // Nothing is returned here. dialogEvaluateData is filled only by getDialogEvaluateData, so
        // the dialog can list tags only after that call.
        getmPresenter().getDialogEvaluateType();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvTitle.setText("详情");
        tvBack.setOnClickListener(this);
        detailsEvaluate = findViewById(R.id.details_evaluate);
        detailsEvaluate.setOnClickListener(this);
        detailsTicket = findViewById(R.id.details_ticket);
        detailsDateAndTime = findViewById(R.id.details_date_and_time);
        detailsImage = findViewById(R.id.details_image);
        detailsTitle = findViewById(R.id.details_title);
        detailsAddress = findViewById(R.id.details_address);
        detailsEmployImage = findViewById(R.id.details_employ_image);
        detailsDate = findViewById(R.id.details_date);
        detailsTime = findViewById(R.id.details_time);
        detailsNumberPeople = findViewById(R.id.details_number_people);
        detailsContacts = findViewById(R.id.details_contacts);
        detailsQrCode = findViewById(R.id.details_qr_code);
        detailsRemainingTicket = findViewById(R.id.details_remaining_ticket);

    }

    public static void launch(Activity activity) {
        Router.newIntent(activity).to(DetailsActivity.class).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.details_evaluate:
                //确认取消事件监听
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_cancel:
                                dialog.cancel();
                                break;
                            case R.id.commit:
                                ArrayList<String> list = new ArrayList<>();
                                // Only CheckBox children count, and a chip is chosen when its view
                                // selected flag is set, not its checked state. For chips tagged
                                // "a", "b" and "c" with the first and third selected, the log line
                                // is "[a, c]".
                                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                                    if (flowLayout.getChildAt(i) instanceof CheckBox) {
                                        if (flowLayout.getChildAt(i).isSelected()) {
                                            list.add(flowLayout.getChildAt(i).getTag().toString());
                                        }
                                    }
                                }
                                XLog.e(list.toString());
                                break;
                        }
                    }
                };
                // A new dialog with new chips is built on every tap, so earlier selections are not
                // carried over, and flowLayout always points at the latest dialog's layout.
                dialog = new CustomDialog.Builder(this)
                        .view(R.layout.details_dialog_custom)
                        .addViewOnclick(R.id.dialog_cancel, onClickListener)
                        .addViewOnclick(R.id.commit, onClickListener)
                        .setDialogAnim(R.style.Anim)
                        .build();
                ScaleRatingBar bar = (ScaleRatingBar) dialog.findView(R.id.dialog_scaleRatingBar);
                bar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                        TextView number = (TextView) dialog.findView(R.id.dialog_number);
                        // Concatenating the float gives text such as "3.5" or "4.0".
                        number.setText(rating + "");
                    }
                });

                // One params object is shared by every chip, and its margins are raw pixels, 30 on
                // each side.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(30, 30, 30, 30);
                flowLayout = (FlowLayout) dialog.findView(R.id.dialog_flowLayout);
                for (int i = 0; i < dialogEvaluateData.size(); i++) {
                    String label = dialogEvaluateData.get(i).get("label").toString();
                    String value = dialogEvaluateData.get(i).get("value").toString();
                    CheckBox checkBox = new CheckBox(this);
                    // Height and padding are in pixels, while setTextSize with a single float
                    // argument is in sp.
                    checkBox.setHeight(100);
                    checkBox.setTag(value);
                    checkBox.setTextSize(12);
                    checkBox.setText(label);
                    checkBox.setPadding(28, 16, 28, 16);
                    checkBox.setTextColor(Color.BLACK);
                    // Removing the button drawable hides the check mark, so each chip shows only
                    // its text on the selector_order_dialog background.
                    checkBox.setButtonDrawable(null);
                    checkBox.setBackgroundResource(R.drawable.selector_order_dialog);
                    flowLayout.addView(checkBox, params);
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips the selected flag, so tapping a chip twice deselects
                            // it again.
                            v.setSelected(!v.isSelected());
                        }
                    });

                }

                dialog.show();
                break;
        }

    }


    @Override
    public DetailsPresent newP() {
        return new DetailsPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_details;
    }

    /**
     * This only stores the list. A dialog that is already open keeps its chips, and the next tap
     * on the evaluate view uses the new list.
     */
    public void getDialogEvaluateData(List<HashMap<String, Object>> dialogEvaluateData) {
        this.dialogEvaluateData = dialogEvaluateData;

    }
}
