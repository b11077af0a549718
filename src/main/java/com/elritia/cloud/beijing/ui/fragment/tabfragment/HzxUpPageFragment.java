/*
 * Shows a horizontal row of category labels above a vertical paged list of resources, inside a
 * sticky scroll view. On start it asks the presenter for banner data for category 49 and for page
 * 1 of the list for catId, which also starts at 49. initHzxLabel puts an extra label with id 49 in
 * front of the given labels; tapping a label changes catId, resets pageNum, scrolls to the top and
 * reloads. initHzxResList builds a new adapter from a page of results, addData appends a page, and
 * pageNum and totalPage drive the load-more and refresh handlers.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeUpHzxLabelAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpHzxListAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxLabelModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.elritia.cloud.beijing.utils.StickyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HzxUpPageFragment extends BaseFragment<HzxUpPagePresent> {
    private RecyclerView show_hzx_label_recyler, show_hzx_list_recyler;
    private HomeUpHzxLabelAdapter homeUpHzxLabelAdapter;
    private HomeUpHzxListAdapter homeUpHzxListAdapter;
    /**
     * catId starts at 49, the same id as the leading label added in initHzxLabel. totalPage stays
     * 0 until initHzxResList stores it.
     */
    private int pageNum = 1, pageSize = 10, catId = 49, totalPage;
    private SmartRefreshLayout news_refresh;
    private StickyScrollView stick_scroll_view;
    private LinearLayout ll_top_ll;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView runs first because initData() uses news_refresh.
        initView();
        getP().getBannerRecommend("49");
        // Calls the private no-argument overload below, not this override.
        initData();
    }

    private void initData() {
        // Clears any no-more-data state so paging works again after a label change or refresh. The
        // request sends whatever pageNum holds.
        news_refresh.setNoMoreData(false);
        getP().getHzxResList(catId, pageNum, pageSize);
    }

    private void initView() {
        ll_top_ll = (LinearLayout) getView().findViewById(R.id.ll_top_ll);
        show_hzx_label_recyler = (RecyclerView) getView().findViewById(R.id.show_hzx_label_recyler);
        show_hzx_label_recyler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        show_hzx_list_recyler = (RecyclerView) getView().findViewById(R.id.show_hzx_list_recyler);
        show_hzx_list_recyler.setLayoutManager(new LinearLayoutManager(context));
        news_refresh = (SmartRefreshLayout) getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: pageNum 2 with totalPage 2 ends paging, while pageNum 1 with totalPage
                // 2 moves to page 2 and requests it.
                if (pageNum >= totalPage) {
                    if (homeUpHzxListAdapter != null) {
                        homeUpHzxListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pageNum++;
                    initData();
                    // Closes the indicator right after the request is sent, before any response
                    // arrives.
                    news_refresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh goes back to page 1 of the current catId.
                pageNum = 1;
                initData();
                news_refresh.finishRefresh();
            }
        });
        stick_scroll_view = (StickyScrollView) getView().findViewById(R.id.stick_scroll_view);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the header
        // keeps its background while scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stick_scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example: scrollY 16 tints ll_top_ll, while scrollY 15 or less makes it fully
                    // transparent again.
                    if (scrollY > 15) {
                        ll_top_ll.setBackgroundColor(Color.parseColor("#efeff4"));
                    } else {
                        ll_top_ll.setBackgroundColor(0x00000000);
                    }
                }
            });
        }
    }

    public static HzxUpPageFragment newInstance() {
        HzxUpPageFragment hzxUpPageFragment = new HzxUpPageFragment();
        return hzxUpPageFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_hzx_up_page;
    }

    @Override
    public HzxUpPagePresent newP() {
        return new HzxUpPagePresent(this);
    }

    public void initHzxLabel(List<UpHzxLabelModel> data) {
        // A null label list leaves the label row without an adapter.
        if (data != null) {
            // Leading "all" label that points at the root category
            List<UpHzxLabelModel> hzxList = new ArrayList<>();
            UpHzxLabelModel upHzxLabelModel = new UpHzxLabelModel();
            upHzxLabelModel.setName("全部");
            upHzxLabelModel.setId(49);
            hzxList.add(upHzxLabelModel);
            hzxList.addAll(data);
            homeUpHzxLabelAdapter = new HomeUpHzxLabelAdapter(R.layout.adapter_up_home_hzx_label, hzxList);
            show_hzx_label_recyler.setAdapter(homeUpHzxLabelAdapter);
            // Position 0 is the added label; marking it selected at start matches catId 49.
            homeUpHzxLabelAdapter.setPostion(0);
            homeUpHzxLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    homeUpHzxLabelAdapter.setPostion(position);
                    // The tapped label's id becomes the category for the next request, and tapping
                    // the added label brings catId back to 49.
                    catId = homeUpHzxLabelAdapter.getData().get(position).getId();
                    pageNum = 1;
                    // Scrolls to the top before reloading, so the new first page is shown from its
                    // start.
                    stick_scroll_view.scrollTo(0, 0);
                    initData();
                }
            });
        }
    }

    public void initHzxResList(ResListModel<List<UpHzxListModel>> data) {
        // Enables pull-up loading on the layout after every first page, so the load-more handler
        // above is triggered from the layout.
        news_refresh.setEnableLoadMore(true);
        // totalPage is stored before the null check, so the paging limit still updates when no
        // items come back.
        totalPage = data.getTotalPage();
        if (data.getData() == null) {
            return;
        } else {
            // Each call replaces the adapter, which drops any appended pages.
            homeUpHzxListAdapter = new HomeUpHzxListAdapter(R.layout.adapter_up_hzx_list, data.getData());
            show_hzx_list_recyler.setAdapter(homeUpHzxListAdapter);
            homeUpHzxListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JumpUtils.startWebActivity(requireActivity(),
                            homeUpHzxListAdapter.getItem(position).getResType(),
                            homeUpHzxListAdapter.getItem(position).getPubId() + "",
                            homeUpHzxListAdapter.getItem(position).getPubCatId() + "",
                            "", "");
                }
            });
        }
    }

    public void addData(ResListModel<List<UpHzxListModel>> data) {
        if (data != null) {
            // Depends on homeUpHzxListAdapter from an earlier initHzxResList call. pageNum follows
            // the page number the server reports.
            homeUpHzxListAdapter.addData(data.getData());
            pageNum = data.getCurrPage();
            homeUpHzxListAdapter.notifyDataSetChanged();
        }
    }
}
