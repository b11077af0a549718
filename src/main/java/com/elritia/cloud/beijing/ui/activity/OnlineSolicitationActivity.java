/*
 * Lists online call-for-submission entries in a paged list with two dropdown filters, one for
 * category and one for status. initData binds the views, asks the presenter for the category and
 * status options, and loads page 1. addType, addTime, setNewData, addData and showEmptyView take
 * the results in and redraw the filters and the list. The filter choices are held in TYPE_ID and
 * TIME_ID, and every load sends them along with a page number. Pull-to-refresh reloads page 1.
 * Load-more compares the pageNumber and totalPage fields, which change only when a response is
 * applied.
 */
package com.elritia.cloud.beijing.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.OnlineSolicitationAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.OnlineSolicitationPresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.ExpandMenuView;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.elritia.cloud.beijing.widget.SingleListFilterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineSolicitationActivity extends BaseActivity<OnlineSolicitationPresent> implements View.OnClickListener {

    private TextView tvBack, tvTitle;
    private RecyclerView rvOnlineSolicitation;
    private RelativeLayout rlEmpty;
    private OnlineSolicitationAdapter mOnlineSolicitationAdapter;
    private SmartRefreshLayout refreshOnlineSolicitation;
    /**
     * Labels for the category filter. Index 0 is the catch-all entry, so label i corresponds to
     * data entry i-1 in addType.
     */
    private List<String> type = new ArrayList<>();
    /**
     * Fixed status labels. A label's position minus one becomes TIME_ID.
     */
    private List<String> time = new ArrayList<>();
    private ExpandMenuView onlineSolicitationType, onlineSolicitationTimes;
    /**
     * Current and last page as reported by the latest response. LoadData's parameter shadows
     * pageNumber, so sending a request alone never changes these.
     */
    private int pageNumber,totalPage;
    private ArrayList<String> mTextArray = new ArrayList<String>();
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ArrayList<String> mTextTime = new ArrayList<String>();
    private ArrayList<View> mViewTime = new ArrayList<View>();
    private SingleListFilterView onlineTypeView, timeView;
    /**
     * Sent as catId. It is reset to 114 whenever the catch-all category is picked.
     */
    private String TYPE_ID = String.valueOf(114);// 在线征稿类型
    /**
     * Empty means no status filter; otherwise it holds "0", "1" or "2", as set in addTime.
     */
    private  String TIME_ID="";// 征稿状态

    @Override
    public void initData(Bundle savedInstanceState) {

        // Views must be bound first. The results of the presenter calls fill the two menu views,
        // and LoadData uses the refresh layout.
        initView();

        getmPresenter().getType();

        getmPresenter().getTime();

        LoadData(1);
    }

    private void initView() {

        refreshOnlineSolicitation=(SmartRefreshLayout)findViewById(R.id.refresh_online_solicitation);
        rvOnlineSolicitation = (RecyclerView) findViewById(R.id.rv_online_solicitation);
        onlineSolicitationType = (ExpandMenuView) findViewById(R.id.online_solicitation_type);
        onlineSolicitationTimes = (ExpandMenuView) findViewById(R.id.online_solicitation_times);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("在线征稿");
        tvBack.setOnClickListener(this);
        rvOnlineSolicitation.setLayoutManager(new LinearLayoutManager(this));
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        rvOnlineSolicitation.addItemDecoration(new RecycleViewDivider(this, 0, 2, getResources().getColor(R.color.line)));

        refreshOnlineSolicitation.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Stops once the last reported page is reached. For example, pageNumber 3 with
                // totalPage 3 shows the no-more-data footer. Otherwise the next page is requested,
                // and the footer closes at once without waiting for the response.
                if (pageNumber>=totalPage){
                    if (mOnlineSolicitationAdapter != null) {
                        mOnlineSolicitationAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    LoadData(pageNumber + 1);
                    refreshOnlineSolicitation.finishLoadMore();
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts at page 1 and clears any no-more-data state left by an earlier
                // load-more end, so paging can resume.
                LoadData(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * Rebuilds the category dropdown from server entries, reading each entry's "name" for the
     * label and its "id" on selection.
     */
    public void addType(final List<HashMap<String,Object>> data) {

        // Clears the old labels, views and menu content first, so a repeated call does not stack a
        // second filter.
        mTextArray.clear();
        mViewArray.clear();
        onlineSolicitationType.removeAllViews();
        type.clear();
        type.add("全部类型");
        for (int i=0;i<data.size();i++){
            type.add(data.get(i).get("name").toString());

        }

        onlineTypeView = new SingleListFilterView(context, type, "全部类型");
        mViewArray.add(onlineTypeView);
        mTextArray.add("全部类型");
        onlineSolicitationType.setValue(mTextArray, mViewArray);
        onlineTypeView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                onlineSolicitationType.closeView();
                onlineSolicitationType.setTitle(showText, 0);

                if (position==0){
                    TYPE_ID=String.valueOf(114);
                }else {
                    // Position p maps to data entry p-1. DecimalFormat("0") turns a numeric id
                    // such as 25.0 into "25" for the request.
                    TYPE_ID=String.valueOf(new DecimalFormat("0").format(data.get(position-1).get("id")));

                }

                // Any filter change restarts from page 1, so the list is replaced rather than
                // appended to.
                LoadData(1);
            }

        });

    }

    /**
     * Builds the status dropdown from four fixed labels; the list argument is not read.
     */
    public void addTime(List<HashMap<String,Object>> list) {

        mTextTime.clear();
        mViewTime.clear();
        onlineSolicitationTimes.removeAllViews();
        time.clear();
        time.add("全部状态");
        time.add("未开始");
        time.add("已结束");
        time.add("征稿中");
        timeView = new SingleListFilterView(context, time, "全部状态");
        mViewTime.add(timeView);
        mTextTime.add("全部状态");
        onlineSolicitationTimes.setValue(mTextTime, mViewTime);
        timeView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                onlineSolicitationTimes.closeView();
                onlineSolicitationTimes.setTitle(showText, 0);

                if (position==0){
                    TIME_ID="";
                }else {
                    // Maps positions to codes: 未开始 gives "0", 已结束 gives "1" and 征稿中 gives "2".
                    TIME_ID=""+(position-1);
                }

                LoadData(1);
            }

        });
    }


    public static void launch(Activity activity) {

        Router.newIntent(activity).to(OnlineSolicitationActivity.class).launch();
    }

    /**
     * Sends one page request with the current filters. pageSize is fixed at 10, and collectionId,
     * activityState and order go out empty.
     */
    private void LoadData(int pageNumber) {
        // Resets the footer, so a new query does not stay stuck in the no-more-data state from an
        // earlier one.
        refreshOnlineSolicitation.setNoMoreData(false);
        HashMap<String,String> params=new HashMap<>();
        params.put("catId", TYPE_ID);
        params.put("collectionId","");
        params.put("activityState","");
        params.put("topicStatus", TIME_ID);
        params.put("order","");
        params.put("pageSize", "10");
        params.put("pageNumber",""+pageNumber);
        getmPresenter().getZXZGData(params);
    }

    /**
     * Replaces the whole list with a fresh adapter for the first page. It also restores the views
     * hidden by showEmptyView and records paging from the response.
     */
    public void setNewData(ResListModel<List<HashMap<String,Object>>> data) {

        rlEmpty.setVisibility(View.GONE);
        refreshOnlineSolicitation.setVisibility(View.VISIBLE);
        rvOnlineSolicitation.setVisibility(View.VISIBLE);
        final List<HashMap<String,Object>> zxzg=data.getData();
        pageNumber=data.getCurrPage();
        totalPage=data.getTotalPage();

        mOnlineSolicitationAdapter = new OnlineSolicitationAdapter(R.layout.adapter_item_online_solicitation, zxzg);
        // The adapter's own load-more is off because paging is driven by the SmartRefreshLayout
        // listener.
        mOnlineSolicitationAdapter.setEnableLoadMore(false);
        rvOnlineSolicitation.setAdapter(mOnlineSolicitationAdapter);
        mOnlineSolicitationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every child click opens the same detail page, whatever the position.
                DetailWebViewActivity.launch(OnlineSolicitationActivity.this, AppConstant.HAVE_CONTRIBUTION_DETAIL);
            }
        });
        mOnlineSolicitationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A collection opens as "book" when res.collectionType is "1" and as "collection"
                // otherwise. Other types pass res.trainType formatted as a whole number, or ""
                // when res or trainType is missing. pubId is formatted the same way, so 1234.0
                // becomes "1234".
                if (zxzg.get(position).get("resType").toString().equals("collection")){// 文集
                    Tools.JumpToResDetail(context,((LinkedTreeMap)zxzg.get(position).get("res")).get("collectionType").toString().equals("1")?"book":"collection",new DecimalFormat("0").format(zxzg.get(position).get("pubId")));

                }else {

                    if ((LinkedTreeMap)zxzg.get(position).get("res") != null){
                        if (((LinkedTreeMap)zxzg.get(position).get("res")).get("trainType") !=null){
                            Tools.JumpToResDetail(context,zxzg.get(position).get("resType").toString(),new DecimalFormat("0").format(((LinkedTreeMap)zxzg.get(position).get("res")).get("trainType")),new DecimalFormat("0").format(zxzg.get(position).get("pubId")));
                        }else {
                            Tools.JumpToResDetail(context,zxzg.get(position).get("resType").toString(),"",new DecimalFormat("0").format(zxzg.get(position).get("pubId")));
                        }

                    }else {
                        Tools.JumpToResDetail(context,zxzg.get(position).get("resType").toString(),"",new DecimalFormat("0").format(zxzg.get(position).get("pubId")));
                    }

                }
            }
        });
    }

    /**
     * Appends a later page to the adapter built by setNewData, so at least one setNewData call
     * must come first. Only pageNumber is refreshed here; totalPage keeps the value from the first
     * page.
     */
    public void addData(ResListModel<List<HashMap<String,Object>>> data) {

        List<HashMap<String,Object>> ic=data.getData();
        pageNumber=data.getCurrPage();
        mOnlineSolicitationAdapter.addData(ic);
        mOnlineSolicitationAdapter.notifyDataSetChanged();
    }

    @Override
    public OnlineSolicitationPresent getmPresenter() {
        // Each call builds a new presenter bound to this activity.
        return new OnlineSolicitationPresent(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_back:

                finish();
                break;
        }

    }

    /**
     * Shows the empty placeholder in place of the list and refresh layout; setNewData reverses
     * this.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        refreshOnlineSolicitation.setVisibility(View.GONE);
        rvOnlineSolicitation.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_onlinesolicitation;
    }
}
