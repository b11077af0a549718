/*
 * Shows the execution history of one process instance as a zoomable table. `launch` puts the
 * `procInsId` extra on the intent. `initView` sends that extra and the user id to the presenter.
 * The two public methods `setTable` and `showEmptyView` switch between the table and the empty
 * view. `setTable` turns each row map into a `TableTaskBean`, with empty strings for missing keys,
 * and hands the list to `SmartTable`.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.bin.david.form.core.SmartTable;
import com.gyf.barlibrary.ImmersionBar;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.TableTaskBean;
import com.elritia.cloud.beijing.present.mine.TaskExecutionPresent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskExecutionActivity extends BaseActivity<TaskExecutionPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private SmartTable table;
    private RecyclerView mineLaunchRecyclerView;
    private SmartRefreshLayout mineLaunchRefresh;
    private RelativeLayout rlEmpty;
    List<HashMap<String,String>> data = new ArrayList<>();
    private int pageNumber = 1;
    private int totalPage = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_task_execution;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        initView();
    }

    @Override
    public TaskExecutionPresent getmPresenter() {
        return new TaskExecutionPresent(this);
    }

    /**
     * Binds the views and starts the single load request; if the activity was not started through
     * `launch`, the `procInsId` value is null.
     */
    private void initView(){
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        table = (SmartTable)findViewById(R.id.table);
        rlEmpty = (RelativeLayout)findViewById(R.id.rl_empty);
        tvBack.setOnClickListener(this);
        tvTitle.setText("流程执行过程");
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns the numeric user id into its decimal text,
        // because the params map holds only strings.
        params.put("userId",""+getUpUserInfo().getId());
        params.put("procInsId", getIntent().getStringExtra("procInsId"));
        getmPresenter().taskExecutionProc(params);
    }
    /**
     * The opposite of the visibility switch at the top of `setTable`, so whichever of the two ran
     * last decides what is shown.
     */
    public void showEmptyView(){
        rlEmpty.setVisibility(View.VISIBLE);
        table.setVisibility(View.GONE);
    }
    public static void launch(Activity from, String procInsId) {
        Router.newIntent(from).to(TaskExecutionActivity.class)
                .putString("procInsId",procInsId)
                .launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
        }
    }
    /**
     * Builds one bean per response row in order; an empty data list gives an empty table rather
     * than the empty view.
     */
    public void setTable(ResListModel<List<HashMap<String, Object>>> resListModel) {
        rlEmpty.setVisibility(View.GONE);
        table.setVisibility(View.VISIBLE);

        List<HashMap<String,Object>> typeList = resListModel.getData();
        List<TableTaskBean> list = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            TableTaskBean bean = new TableTaskBean();

            bean.setActName(typeList.get(i).get("actName") == null ? "" : typeList.get(i).get("actName").toString());
            // Only the first 19 characters are kept, so a value shaped like yyyy-MM-dd
            // HH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss; a present time value must be at least 19
            // characters long.
            bean.setStartTime(typeList.get(i).get("startTime") == null ? "" : typeList.get(i).get("startTime").toString().substring(0,19));
            bean.setEndTime(typeList.get(i).get("endTime") == null ? "" : typeList.get(i).get("endTime").toString().substring(0,19));
            bean.setAssigneeName(typeList.get(i).get("assigneeName") == null ? "" : typeList.get(i).get("assigneeName").toString());
            bean.setResult(typeList.get(i).get("result") == null ? "" : typeList.get(i).get("result").toString());
            bean.setComment(typeList.get(i).get("comment") == null ? "" : typeList.get(i).get("comment").toString());
            list.add(bean);
        }

        // The data is set first and the display options are changed afterwards; zoom is enabled
        // with a maximum scale of 2 and a minimum of 0.2.
        table.setData(list);
        table.getConfig().setShowTableTitle(false);
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
        table.setZoom(true,2,0.2f);
    }
}
