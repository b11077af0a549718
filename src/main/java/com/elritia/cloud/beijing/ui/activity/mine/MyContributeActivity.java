/*
 * Shows the user's contribution records as a paged list with pull-to-refresh and load-more.
 * initData builds the views and requests page 1 through the presenter. setNewData installs a fresh
 * adapter and records the server's current and total page. addData appends a further page and
 * updates only the current page. onLoadMore compares those two numbers to decide whether to ask
 * for the next page or to stop, and showEmpty swaps the list for an empty-state view.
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
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.MyContributeAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.mine.MyContributePresent;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

/**
 * des:投稿记录
 */

public class MyContributeActivity extends BaseActivity<MyContributePresent> implements View.OnClickListener{
    private TextView tvBack;
    private TextView tvTitle;
    private RecyclerView rvMyContribute;
    private SmartRefreshLayout refreshMyContribute;
    private RelativeLayout rlEmpty;
    /**
     * Stays null until setNewData runs, so any code reaching it before the first result must check
     * for null.
     */
    private MyContributeAdapter mMyContributeAdapter;

    /**
     * Last page number reported by the server, not by the requests sent. It is 0 until the first
     * result arrives, because Java zeroes int fields.
     */
    private int pageNumber;
    /**
     * Set only by setNewData, so a later addData never changes the page limit.
     */
    private int totalPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_contribute;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        // Pages are numbered from 1, so the first request and a refresh both ask for page 1.
        LoadData(1);
    }

    private void LoadData(int pageNumber){
        getmPresenter().getContributeData(pageNumber);
    }

    private void initView(){
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的投稿");
        tvBack.setOnClickListener(this);
        rlEmpty = findViewById(R.id.rl_empty);
        refreshMyContribute = findViewById(R.id.activityRefresh);

        rvMyContribute = findViewById(R.id.rv_activity);
        rvMyContribute.setLayoutManager(new LinearLayoutManager(this));
        rvMyContribute.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));

        refreshMyContribute.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With pageNumber 3 and totalPage 3, loading stops. Before any data arrives both
                // values are 0, so 0 >= 0 also ends load-more instead of requesting page 1.
                if (pageNumber >= totalPage){
                    if (mMyContributeAdapter != null) {
                        // The adapter may not exist yet if no result has arrived, hence the null
                        // check.
                        mMyContributeAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }else {
                    // The next page is requested without advancing the counter. addData later
                    // replaces it with the server's currPage.
                    LoadData(pageNumber + 1);
                    // The spinner is closed right after the request is sent, without waiting for
                    // the response.
                    refreshMyContribute.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LoadData(1);
                // The refresh spinner likewise ends before page 1 comes back.
                refreshlayout.finishRefresh();
                // Clears the no-more-data state set by finishLoadMoreWithNoMoreData, so load-more
                // works again after a refresh.
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    public static void launch(Activity activity){
        Router.newIntent(activity)
                .to(MyContributeActivity.class)
                .launch();
    }

    @Override
    public MyContributePresent newP() {
        return new MyContributePresent(this);
    }

    public void showEmpty(){
        // The whole refresh layout is hidden, so pull-to-refresh is unavailable until setNewData
        // makes it visible again.
        refreshMyContribute.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back){
            finish();
        }
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> data){
        // Reverses showEmpty: the empty view is hidden and the refresh layout and list are shown.
        rlEmpty.setVisibility(View.GONE);
        refreshMyContribute.setVisibility(View.VISIBLE);
        rvMyContribute.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> mDatas = data.getData();
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        // A new adapter replaces the old one on every call, so pages appended by addData are
        // dropped on refresh.
        mMyContributeAdapter = new MyContributeAdapter(R.layout.adapter_item_my_contribute,mDatas);
        // The adapter's own load-more is turned off because paging is driven by the
        // SmartRefreshLayout listener.
        mMyContributeAdapter.setEnableLoadMore(false);
        rvMyContribute.setAdapter(mMyContributeAdapter);
        mMyContributeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Uses mMyContributeAdapter without a null check, so setNewData must have run first.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> newDatas){
        List<HashMap<String, Object>> mDatas = newDatas.getData();
        pageNumber = newDatas.getCurrPage();
        // New rows go after the existing ones. For example, with pages 1 and 2 loaded and
        // pageNumber 2, page 3 rows are appended and pageNumber becomes 3.
        mMyContributeAdapter.addData(mDatas);
        mMyContributeAdapter.notifyDataSetChanged();
    }
}
