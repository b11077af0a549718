/*
 * Shows the user's collected items as a paged list filled by the presenter. initData requests page
 * 1. setNewData builds a fresh adapter and records currPage and totalPage, addData appends a later
 * page and updates currPage, and showEmpty swaps the list for an empty view. The
 * SmartRefreshLayout listener compares those two counters to decide whether another page is
 * requested. The row handlers either cancel a collection or open the item's detail screen.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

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
import com.elritia.cloud.beijing.adapter.mine.MyCollectionAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.mine.MyCollectionPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class MyCollectionActivity extends BaseActivity<MyCollectionPresent> implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvBack;
    private MyCollectionAdapter mMyCollectionAdapter;
    private RecyclerView myCollectionRecyclerView;
    private SmartRefreshLayout myCollectionRefresh;
    /**
     * Page last reported by the server. It is 0 until the first setNewData; with totalPage also 0,
     * an early load-more reports no more data.
     */
    private int pageNumber;
    private RelativeLayout rlEmpty;
    private int totalPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_my_collection;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        LoadData(1);
    }

    private void LoadData(int pageNumber) {
        // Only asks the presenter; results arrive through setNewData, addData or showEmpty, not as
        // a return value.
        getmPresenter().getMyCollection(pageNumber);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle.setText("我的收藏");
        tvBack.setOnClickListener(this);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        myCollectionRefresh = (SmartRefreshLayout) findViewById(R.id.myCollectionRefresh);
        myCollectionRecyclerView = (RecyclerView) findViewById(R.id.myCollectionRecyclerView);
        myCollectionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myCollectionRecyclerView.addItemDecoration(
                new RecycleViewDivider(this, 0, 2, getResources().getColor(R.color.line)));
        //下拉刷新，上拉加载
        myCollectionRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: at currPage 2 of 3, a pull requests page 3; once addData stores 3, the
                // next pull finds 3 >= 3 and shows no more data. The adapter can still be null
                // here before the first page arrives, hence the check.
                if (pageNumber >= totalPage) {
                    if (mMyCollectionAdapter != null) {
                        mMyCollectionAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without advancing the counter, and addData later
                    // sets it to the server's currPage. finishLoadMore runs right away,
                    // not when the data lands.
                    LoadData(pageNumber + 1);
                    myCollectionRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh returns to page 1, which reaches setNewData and rebuilds the adapter. It
                // also clears the no-more-data state so paging can resume.
                LoadData(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    public void showEmpty() {
        // Hiding the refresh layout also removes pull-to-refresh; only setNewData shows it again.
        myCollectionRefresh.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public MyCollectionPresent newP() {
        return new MyCollectionPresent(this);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(MyCollectionActivity.class)
                .data(new Bundle())
                .launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        myCollectionRefresh.setVisibility(View.VISIBLE);
        myCollectionRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> remindBackLogList = data.getData();
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        mMyCollectionAdapter = new MyCollectionAdapter(R.layout.adapter_mine_mycollection, remindBackLogList);
        // The adapter's own load-more is off, so paging is driven only by the SmartRefreshLayout
        // listener.
        mMyCollectionAdapter.setEnableLoadMore(false);
        myCollectionRecyclerView.setAdapter(mMyCollectionAdapter);
        mMyCollectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // DecimalFormat("0") turns a numeric pubId such as 15.0 into "15", which
                // Integer.valueOf parses to 15; a fractional value is rounded first.
                int id =  Integer.valueOf(new DecimalFormat("0").format(remindBackLogList.get(position).get("pubId"))).intValue();
                getmPresenter().cancelCollection(id);
                // The row is removed locally right after the cancel request is issued, without
                // waiting for its result.
                mMyCollectionAdapter.remove(position);
                mMyCollectionAdapter.notifyDataSetChanged();
            }
        });
        mMyCollectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String type = remindBackLogList.get(position).get("resType").toString();
                // A "collection" row is routed by the collectionType of its nested res map: "1"
                // opens as "book", and any other value keeps "collection". Other rows pass their
                // resType unchanged. Both paths pass the formatted pubId.
                if (type.equals("collection")) {
                    String typeCollection = ((LinkedTreeMap)remindBackLogList.get(position).get("res")).get("collectionType").toString();
                    String str = typeCollection.equals("1")?"book":type;
                    Tools.JumpToResDetail(context, str, new DecimalFormat("0").format(remindBackLogList.get(position).get("pubId")));
                } else {
                  Tools.JumpToResDetail(context, remindBackLogList.get(position).get("resType").toString(), new DecimalFormat("0").format(remindBackLogList.get(position).get("pubId")));
                }

            }
        });
    }

    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> remindBackLogList = data.getData();
        pageNumber = data.getCurrPage();
        // Appends to the adapter built by setNewData. totalPage is not updated here, so the bound
        // from the first page stays.
        mMyCollectionAdapter.addData(remindBackLogList);
        mMyCollectionAdapter.notifyDataSetChanged();
    }


}
