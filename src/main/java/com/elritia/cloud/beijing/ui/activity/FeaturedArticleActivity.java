/*
 * Shows a paged, single-column list of items from the fixed category 113 and opens a detail screen
 * for a tapped item. initData builds the views and requests page 1 through LoadData, which sends
 * the category and the page index to the presenter. setNewData replaces the list and records the
 * current and total page from the response, while addData appends a further page and advances only
 * the current page. The pull-to-refresh listener compares those two counters to decide whether
 * another page is fetched or paging ends.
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
import com.elritia.cloud.beijing.adapter.FeaturedArticleAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.FeaturedArticlePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/*
 *精选文章
 */
public class FeaturedArticleActivity extends BaseActivity<FeaturedArticlePresent> implements View.OnClickListener {

    private SmartRefreshLayout refreshFeaturedArticle;
    private RelativeLayout rlEmpty;
    private RecyclerView rvFeaturedArticle;
    private FeaturedArticleAdapter mFeaturedArticleAdapter;
    /**
     * Last page reported by the server and its page count; both stay 0 until setNewData runs, so
     * an early load-more sees 0 >= 0 and ends paging.
     */
    private int pageNumber;
    private int totalPage;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        LoadData(1);
    }

    private void initView() {
        TextView tvBack = findViewById(R.id.tv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("精选文章");
        tvBack.setOnClickListener(this);

        refreshFeaturedArticle = findViewById(R.id.refresh_featured_article);
        rvFeaturedArticle = findViewById(R.id.rv_featured_article);
        rlEmpty = findViewById(R.id.rl_empty);
        // One item per row.
        rvFeaturedArticle.setLayoutManager(new LinearLayoutManager(this));
        rvFeaturedArticle.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));

        refreshFeaturedArticle.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops once the reported page reaches the total, e.g. page 2 of 2; the adapter is
                // null until the first setNewData, hence the null check.
                if (pageNumber >= totalPage) {
                    if (mFeaturedArticleAdapter != null) {
                        mFeaturedArticleAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without moving the counter; addData then sets it
                    // to the page the server reports.
                    LoadData(pageNumber + 1);
                    // Closed right after the request is issued, independent of when the response
                    // is handled.
                    refreshFeaturedArticle.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1 and clears the no-more-data state so paging
                // can resume.
                LoadData(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    private void LoadData(int pageNumber) {
        // Clears any earlier no-more-data footer state before each request.
        refreshFeaturedArticle.setNoMoreData(false);
        HashMap<String, String> map = new HashMap<>();
        // Category is fixed at 113, with empty collection, activity-state, time and order values.
        map.put("catId", "113"); //类型ID
        map.put("collectionId", ""); //合辑ID
        map.put("activityState", ""); //活动状态
        map.put("outputTIme", ""); //时间
        map.put("order", "");
        map.put("pageSize", "10");
        // pageNumber is a 1-based page index, with 10 items per page.
        map.put("pageNumber", pageNumber + "");
        getmPresenter().getEbookData(map);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity).to(FeaturedArticleActivity.class).launch();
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
     * Replaces the list: a new adapter is built on this response's data, and both page counters
     * are reset from it.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> res) {
        rlEmpty.setVisibility(View.GONE);
        refreshFeaturedArticle.setVisibility(View.VISIBLE);
        rvFeaturedArticle.setVisibility(View.VISIBLE);

        final List<HashMap<String, Object>> data = res.getData();
        pageNumber = res.getCurrPage();
        totalPage = res.getTotalPage();
        mFeaturedArticleAdapter = new FeaturedArticleAdapter(R.layout.adapter_item_books, data);
        // The adapter's own load-more is off; paging is handled by the SmartRefreshLayout
        // listener.
        mFeaturedArticleAdapter.setEnableLoadMore(false);
        rvFeaturedArticle.setAdapter(mFeaturedArticleAdapter);

        mFeaturedArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Collections open as book when res.collectionType is "1" and as collection
                // otherwise, with pubId printed by DecimalFormat("0"), e.g. 42.0 becomes "42".
                if(data.get(position).get("resType").toString().equals("collection")){
                    String collectionType="";
                    if((((LinkedTreeMap)data.get(position).get("res")).get("collectionType").toString()).equals("1")){
                        collectionType="book";
                    }else {
                        collectionType="collection";
                    }
                    Tools.JumpToResDetail(context, collectionType,
                            new DecimalFormat("0").format(data.get(position).get("pubId")));
                }else {
                    // Link items pass their appLink string instead of an id.
                    if(data.get(position).get("resType").toString().equals("link")){
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                                (data.get(position).get("appLink").toString()));
                    }else {
                        // All other types pass the formatted res.trainType with pubId, or an empty
                        // string in its place when res or trainType is absent.
                        if(((LinkedTreeMap)data.get(position).get("res"))!=null){
                            if(((LinkedTreeMap)data.get(position).get("res")).get("trainType")!=null){
                                Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                                        new DecimalFormat("0").format(((LinkedTreeMap)data.get(position).get("res")).get("trainType")),
                                        new DecimalFormat("0").format(data.get(position).get("pubId")));
                            }else {
                                Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                                        "",
                                        new DecimalFormat("0").format(data.get(position).get("pubId")));
                            }
                        }else {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                                    "",
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }
                    }
                }


            }
        });
    }

    /**
     * Appends a later page and moves pageNumber to the reported page; totalPage keeps its value
     * from setNewData, which must have created the adapter first.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> res) {
        final List<HashMap<String, Object>> data = res.getData();
        pageNumber = res.getCurrPage();
        mFeaturedArticleAdapter.addData(data);
        mFeaturedArticleAdapter.notifyDataSetChanged();
    }

    @Override
    public FeaturedArticlePresent getmPresenter() {
        // Returns a newly built presenter bound to this activity on each call, so every
        // getmPresenter() use here gets a different instance.
        return new FeaturedArticlePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_featuredarticle;
    }
}
