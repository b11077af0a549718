/*
 * Shows the completed approval steps of one record and lets the user open a dialog with one step's
 * details. launch passes recordId, and initData sends it to the presenter. initDefautData builds
 * the list adapter and registers a callback through which the adapter hands a step's data map to
 * fjDialog. The dialog reads endTime, fieldName, result, userName and comment from that map and
 * fills a full-screen view with them.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.wenlvhao.ClassApprovalSuccessAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.oa.AppprovalProcessSuccessPresent;

import java.util.HashMap;
import java.util.List;

public class ApprovalProcessSuccessActivity extends BaseActivity<AppprovalProcessSuccessPresent> implements View.OnClickListener {

    private LinearLayout ll_title_back;
    private TextView txt_oa_title;
    private RecyclerView recyclerView;
    private ClassApprovalSuccessAdapter classApprovalAdapter;
    private String getNode;
    /**
     * The recordId extra from launch. It is the only query parameter sent to the presenter.
     */
    private String recordId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_approval_processs;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);

        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("审批流程");

        recyclerView = findViewById(R.id.recyler_oa_approval);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        getNode = this.getIntent().getStringExtra("procInsId");
        recordId = this.getIntent().getStringExtra("recordId");
        HashMap<String, String> map = new HashMap<>();
        map.put("recordId", recordId);
        getmPresenter().getNode(map);
    }

    @Override
    public AppprovalProcessSuccessPresent getmPresenter() {
        // Builds a new presenter on each call, including the one made from initData.
        return new AppprovalProcessSuccessPresent(this);
    }

    public static void launch(Activity context, String recordId) {
        Router.newIntent(context)
                .to(ApprovalProcessSuccessActivity.class)
                .putString("recordId", recordId)
                .launch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title_back) {
            finish();
        }
    }

    public void initDefautData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        List<HashMap<String, Object>> res = resListModel.getData();
        classApprovalAdapter = new ClassApprovalSuccessAdapter(R.layout.layout_licuheng_item, res);
        classApprovalAdapter.setEnableLoadMore(false);
        recyclerView.setAdapter(classApprovalAdapter);
        // The adapter's onBackData callback delivers the data map of one step. That map is shown
        // in the detail dialog.
        classApprovalAdapter.setOnClickBack(new ClassApprovalSuccessAdapter.onclickCkAdvice() {
            @Override
            public void onBackData(HashMap<String, Object> backData) {
                fjDialog(backData);
            }
        });

    }

    private void fjDialog(HashMap<String, Object> backData) {
        View layout = LayoutInflater.from(context).inflate(R.layout.activity_oa_ckyj, null);
        // Uses the MyDialog style. The dialog can be dismissed with back or by touching outside
        // it.
        final Dialog builder = new Dialog(context, R.style.MyDialog);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        // Sized to the full device width and height.
        builder.setContentView(layout, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        TextView show_date = layout.findViewById(R.id.show_date);
        // Hyphens become slashes one for one, so the length is unchanged and the original length
        // can be used for the cut. A 19-character value keeps its first 16 characters, dropping
        // the last three. endTime must be present and at least three characters long.
        show_date.setText(backData.get("endTime").toString().replaceAll("-", "/").substring(0, backData.get("endTime").toString().length() - 3));
        TextView show_spr = layout.findViewById(R.id.show_spr);
        // Each toString here needs its key present with a non-null value.
        show_spr.setText("审批人·" + backData.get("fieldName").toString());
        TextView show_status = layout.findViewById(R.id.show_status);
        show_status.setText(backData.get("result").toString());
        TextView show_name = layout.findViewById(R.id.show_name);
        show_name.setText(backData.get("userName").toString());
        TextView show_content = layout.findViewById(R.id.show_content);
        show_content.setText(backData.get("comment").toString());
        View viewCancel = layout.findViewById(R.id.cancel);
        // The cancel view closes the dialog.
        viewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
        builder.show();
    }


}
