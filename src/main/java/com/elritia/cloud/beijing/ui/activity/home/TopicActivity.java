/*
 * Shows a paged vertical list of topics from category 100078, with pull-to-refresh, load-more and
 * an empty-state view. initData binds the views, requests page 1, then attaches the refresh
 * listener. setNewData shows the list and installs a fresh adapter for a first page, addData
 * appends a later page to it, and showEmptyView hides the list in favour of rl_empty. pageNumber
 * and totalPage, updated from responses, decide whether load-more requests another page.
 */
package com.elritia.cloud.beijing.ui.activity.home;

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
import com.elritia.cloud.beijing.adapter.TopicAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.home.TopicPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TopicActivity extends BaseActivity<TopicPresent> implements View.OnClickListener {
    private SmartRefreshLayout topicRefresh;
    private RecyclerView rvTopic;
    private RelativeLayout rlEmpty;
    private TextView tvBack;
    private TextView tvTitle;
    /**
     * The category id sent as catId in every request.
     */
    private String TOPIC_ID = String.valueOf(100078);
    private int pageNumber = 1;
    private int totalPage = 1;
    private TopicAdapter topicAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        LoadData(1);
        topicRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after a response with currPage 3 and totalPage 3, load-more shows no
                // more data; with currPage 1, page 2 is requested.
                if (pageNumber >= totalPage) {
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1);
                    topicRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh requests page 1 and clears the no-more-data state so that paging can
                // start over.
                LoadData(1);
                refreshlayout.finishRefresh();
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        topicRefresh = findViewById(R.id.topicRefresh);
        rvTopic = findViewById(R.id.rv_topic);
        rlEmpty = findViewById(R.id.rl_empty);
        rvTopic.setLayoutManager(new LinearLayoutManager(context));
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("特色专题");
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }
    }

    public static void launch(Activity from) {
        Router.newIntent(from).to(TopicActivity.class).launch();
    }

    @Override
    public TopicPresent newP() {
        return new TopicPresent(this);
    }

    /**
     * Requests one page of the topic list.
     */
    private void LoadData(int pageNum) {
        // Every request, first page or later, re-enables load-more before the response arrives.
        topicRefresh.setNoMoreData(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("catId", TOPIC_ID);
        // Ten topics per page.
        map.put("pageSize", "10");
        map.put("pageNumber", pageNum + "");
        getmPresenter().getTopicData(map);
    }

    /**
     * Restores the list views that showEmptyView may have hidden, then replaces the adapter, so
     * earlier pages are discarded.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> res) {
        rlEmpty.setVisibility(View.GONE);
        topicRefresh.setVisibility(View.VISIBLE);
        rvTopic.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> data = res.getData();
        pageNumber = res.getCurrPage();
        totalPage = res.getTotalPage();
        topicAdapter = new TopicAdapter(R.layout.adapter_item_topic, data);
        // The adapter's own load-more is off because the refresh layout drives paging.
        topicAdapter.setEnableLoadMore(false);
        rvTopic.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every topic opens as a "link". requireNonNull throws NullPointerException when
                // an item has no appLink.
                Tools.JumpToResDetail(
                        context,
                        "link",
                        Objects.requireNonNull(data.get(position).get("appLink")).toString());
            }
        });
    }

    /**
     * Appends a later page and advances pageNumber, but leaves totalPage unchanged. setNewData
     * must have created topicAdapter first.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> res) {
        List<HashMap<String, Object>> data = res.getData();
        pageNumber = res.getCurrPage();
        topicAdapter.addData(data);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Hides both the list and the refresh layout, so pull-to-refresh is unavailable until
     * setNewData shows them again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvTopic.setVisibility(View.GONE);
        topicRefresh.setVisibility(View.GONE);
    }
}
