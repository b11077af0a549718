/*
 * Shows the approval nodes of one process instance in a single, non-paged list. launch passes the
 * instance id as the procInsId extra. initData reads it and sends it to the presenter under the
 * procDefId key. initDefautData then fills the RecyclerView with a ClassApprovalAdapter built from
 * the response list.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.wenlvhao.ClassApprovalAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.oa.AppprovalProcessPresent;

import java.util.HashMap;
import java.util.List;

public class ApprovalProcessActivity extends BaseActivity<AppprovalProcessPresent> implements View.OnClickListener {

    private LinearLayout ll_title_back;
    private TextView txt_oa_title;
    private RecyclerView recyclerView;
    private ClassApprovalAdapter classApprovalAdapter;
    /**
     * Holds the procInsId extra, which is null if the activity was started without it.
     */
    private String getNode;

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
        HashMap<String, String> map = new HashMap<>();
        map.put("procDefId", getNode);
        getmPresenter().getNode(map);
    }

    /**
     * Builds a new presenter on each call rather than returning a stored instance.
     */
    @Override
    public AppprovalProcessPresent getmPresenter() {
        return new AppprovalProcessPresent(this);
    }

    public static void launch(Activity context, String procInsId) {
        Router.newIntent(context)
                .to(ApprovalProcessActivity.class)
                .putString("procInsId", procInsId)
                .launch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title_back) {
            finish();
        }
    }

    /**
     * Each call replaces any previous adapter. Load-more is turned off because the whole list
     * arrives in one response.
     */
    public void initDefautData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        List<HashMap<String, Object>> res = resListModel.getData();
        classApprovalAdapter = new ClassApprovalAdapter(R.layout.layout_licuheng_no_item, res);
        classApprovalAdapter.setEnableLoadMore(false);
        recyclerView.setAdapter(classApprovalAdapter);

    }

}
