/*
 * Shows one category of items, chosen by type, as a paged list with pull-to-refresh and load-more
 * driven by SmartRefreshLayout. LoadData asks the presenter for a page of ten with type as catId.
 * setNewData builds a fresh adapter from the first page and stores pageNumber and totalPage.
 * addData appends a later page and updates only pageNumber, and showEmptyView swaps the list for
 * an empty view. A tap on an item opens its detail screen through Tools.JumpToResDetail.
 */
package com.elritia.cloud.beijing.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.OnlineExhibitionAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.OnlineExhibitionPagerPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class OnlineExhibitionFragment extends BaseFragment<OnlineExhibitionPagerPresent> {

    private RecyclerView liveRecyclerView;
    private RelativeLayout rlEmpty;
    private SmartRefreshLayout liveRefresh;
    private OnlineExhibitionAdapter mOnlineExhibitionAdapter;
    /**
     * The last page number reported by the server; together with totalPage it decides whether
     * load-more asks for another page.
     */
    private int pageNumber = 1;
    private int totalPage = 1;
    private String type;

    /**
     * type is kept in this field and in the arguments bundle, which initData reads, so a fragment
     * the system makes again through the no-arg constructor keeps it.
     */
    public OnlineExhibitionFragment(String type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    public OnlineExhibitionFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    public static OnlineExhibitionFragment newInstance(String type) {
        return new OnlineExhibitionFragment(type);
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        // getArguments() is used without a null check, so this expects the arguments bundle that
        // the one-argument constructor sets.
        type = getArguments().getString("type");
        rlEmpty = (RelativeLayout) getView().findViewById(R.id.rl_empty);
        liveRefresh = (SmartRefreshLayout) getView().findViewById(R.id.liveRefresh);
        liveRecyclerView = (RecyclerView) getView().findViewById(R.id.liveRecyclerView);
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        liveRecyclerView.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));

        LoadData(1);
        liveRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The end is reached when the page last reported is at or past the total: with
                // currPage 3 and totalPage 3 nothing more is requested, and the footer shows no
                // more data.
                if (pageNumber >= totalPage) {
                    if (mOnlineExhibitionAdapter != null) {
                        mOnlineExhibitionAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without advancing the counter; addData then sets
                    // it to the page the server reports.
                    LoadData(pageNumber + 1);
                    // The load-more spinner is closed right after the request is sent, without
                    // waiting for the page to arrive.
                    liveRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LoadData(1);
                refreshLayout.finishRefresh();
                // Clearing the no-more-data state lets load-more work again after an earlier end
                // had been reached.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    private void LoadData(int page) {
        // Each request resets no-more-data. Filters other than catId are sent as empty strings,
        // and the page size is fixed at ten.
        liveRefresh.setNoMoreData(false);
        HashMap<String, String> param = new HashMap<>();
        param.put("catId", type);
        param.put("collectionId", "");
        param.put("activityState", "");
        param.put("outputTIme", "");
        param.put("order", "");
        param.put("pageSize", "10");
        param.put("pageNumber", page + "");
        getP().getLiveList(param);
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> listModel) {
        rlEmpty.setVisibility(View.GONE);
        liveRefresh.setVisibility(View.VISIBLE);
        liveRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> data = listModel.getData();
        // Page counters come from the server's reply, not from the page that was requested.
        pageNumber = listModel.getCurrPage();
        totalPage = listModel.getTotalPage();
        // Each call builds a new adapter, which replaces the whole list. The adapter's own
        // load-more is turned off because SmartRefreshLayout handles paging.
        mOnlineExhibitionAdapter = new OnlineExhibitionAdapter(R.layout.adapter_news_small, data);
        mOnlineExhibitionAdapter.setEnableLoadMore(false);
        liveRecyclerView.setAdapter(mOnlineExhibitionAdapter);
        mOnlineExhibitionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Collections open as "book" when res.collectionType is "1" and as "collection"
                // otherwise. pubId is formatted by DecimalFormat("0"), so 15.0 is passed as "15".
                if (data.get(position).get("resType").toString().equals("collection")) {
                    Tools.JumpToResDetail(context,
                            ((LinkedTreeMap) data.get(position).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection",
                            new DecimalFormat("0").format(data.get(position).get("pubId")));
                } else {
                    if (data.get(position).get("res") != null) {
                        // Other types pass res.trainType as a whole-number string when it is
                        // present, and an empty string when trainType or res itself is missing.
                        if (((LinkedTreeMap) data.get(position).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context,
                                    data.get(position).get("resType").toString(),
                                    new DecimalFormat("0").format(
                                            ((LinkedTreeMap) data.get(position).get("res")).get("trainType")),
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));

                        }
                    } else {
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }
                }
            }
        });
    }

    /**
     * This appends to the adapter built by setNewData, so that method must have run first.
     * totalPage keeps the value from the first page.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> listModel) {
        List<HashMap<String, Object>> data = listModel.getData();
        pageNumber = listModel.getCurrPage();
        mOnlineExhibitionAdapter.addData(data);
        mOnlineExhibitionAdapter.notifyDataSetChanged();
    }


    /**
     * Hides both the list and the refresh layout; setNewData makes them visible again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        liveRecyclerView.setVisibility(View.GONE);
        liveRefresh.setVisibility(View.GONE);
    }

    @Override
    public OnlineExhibitionPagerPresent newP() {
        return new OnlineExhibitionPagerPresent(this);
    }
}
