/*
 * Shows a study tab with a recommendation banner, a horizontal row of category labels and a
 * two-column staggered grid of resources that pages in on scroll and resets on pull-to-refresh.
 * initData binds the views first and only then asks StudyUpPagePresent for labels, the first
 * resource page and the banner, because the presenter's callbacks (initStudyLabel,
 * initStudyResList, addData, initEmpty, initBanner) write straight into those views. catId,
 * pageNum and totalPage are the shared paging state: the listeners change catId and pageNum before
 * each request, and responses set totalPage and pageNum afterwards.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeUpHzxLabelAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpStudyListAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeUpSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxLabelModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.elritia.cloud.beijing.utils.StickyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class StudyUpPageFragment extends BaseFragment<StudyUpPagePresent> {
    public StudyUpPageFragment() {
    }

    private ConstraintLayout cc_top;
    private LinearLayout ll_empty;
    private LinearLayout ll_top_ll;
    private BannerViewPager banner_new_view;
    private HomeUpStudyListAdapter homeUpStudyListAdapter;
    private HomeUpHzxLabelAdapter homeUpHzxLabelAdapter;
    private RecyclerView study_res_list_recyler;
    private RecyclerView study_label_recyler;
    private SmartRefreshLayout news_refresh;
    private StickyScrollView stick_scroll_view;
    /**
     * Equals the id given to the synthetic 全部 label in initStudyLabel, so the first load and
     * choosing that label request the same category.
     */
    private int catId = 100332;
    /**
     * 1-based page index; addData overwrites it with the page number the server reports.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Stays 0 until initStudyResList runs, so a load-more before the first page arrives compares 1
     * >= 0 and reports no more data.
     */
    private int totalPage;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views must be bound before the requests below, since their asynchronous answers write
        // into these fields.
        initView();
        getP().getStudyLabelList("51");
        getP().getStudyResList(catId, pageNum, pageSize);
        getP().getBannerRecommend("RES_RECOMMEND_COL_210");
    }

    private void initResData() {
        // Clears the no-more-data state a previous load-more may have set, so paging works again
        // after a refresh or label change; the banner is requested again here, so it is rebuilt on
        // every page load too.
        news_refresh.setNoMoreData(false);
        getP().getStudyResList(catId, pageNum, pageSize);
        getP().getBannerRecommend("RES_RECOMMEND_COL_210");
    }

    private void initView() {
        banner_new_view = (BannerViewPager) getView().findViewById(R.id.banner_new_view);
        ll_top_ll = (LinearLayout) getView().findViewById(R.id.ll_top_ll);
        study_res_list_recyler = getView().findViewById(R.id.study_res_list_recyler);
        // Resources use two vertical staggered columns, while labels below scroll horizontally in
        // a single row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        study_res_list_recyler.setLayoutManager(staggeredGridLayoutManager);
        study_label_recyler = getView().findViewById(R.id.study_label_recyler);
        study_label_recyler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ll_empty = (LinearLayout) getView().findViewById(R.id.ll_empty);
        news_refresh = getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with totalPage 3 and pageNum 3 the footer closes for good; with pageNum
                // 2 the index becomes 3 and page 3 is requested.
                if (pageNum >= totalPage) {
                    if (homeUpStudyListAdapter != null) {
                        homeUpStudyListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    ++pageNum;
                    initResData();
                    // The footer closes as soon as the request is sent, not when data arrives; the
                    // new items are appended later through addData.
                    news_refresh.finishLoadMore();
                }
            }
        });
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes the presenter route the response to initStudyResList,
                // which replaces the adapter instead of appending.
                pageNum = 1;
                initResData();
                news_refresh.finishRefresh();
            }
        });
        cc_top = (ConstraintLayout) getView().findViewById(R.id.cc_top);
        stick_scroll_view = getView().findViewById(R.id.stick_scroll_view);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the top bar
        // keeps its initial background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stick_scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Once the scroll passes the banner container's height the top bar gets an
                    // opaque background; 0 makes it fully transparent again.
                    if (scrollY > cc_top.getHeight()) {
                        ll_top_ll.setBackgroundColor(Color.parseColor("#efeff4"));
                    } else {
                        ll_top_ll.setBackgroundColor(0);
                    }
                }
            });
        }
    }


    public static StudyUpPageFragment newInstance() {
        StudyUpPageFragment fragment = new StudyUpPageFragment();
        return fragment;
    }

    @Override
    public StudyUpPagePresent newP() {
        return new StudyUpPagePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study_up_page;
    }


    public void initBanner(List<RecommendUpModel> bannerModels) {
        // The whole banner area is hidden when there is nothing to show.
        if (bannerModels.size() > 0) {
            cc_top.setVisibility(View.VISIBLE);
        } else {
            cc_top.setVisibility(View.GONE);
        }
        // The click listener indexes this list by page position, so it must hold the items in the
        // same order that create() receives.
        List<RecommendUpModel> bannerModelList = new ArrayList<>();
        if (bannerModels.size() > 0) {
            for (int i = 0; i < bannerModels.size(); i++) {
                bannerModelList.add(bannerModels.get(i));
            }
        }
        //设置数据和点击事件
        banner_new_view.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((clickedView, position) -> {

                })
                .setAdapter(new ViewHomeUpSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        // Opens the clicked banner item with its resource type, its pubId in two
                        // arguments and its app link.
                        JumpUtils.startWebActivity(requireActivity(), bannerModelList.get(position).getResType(), "" + bannerModelList.get(position).getPubId(), "" + bannerModelList.get(position).getPubId(), "", bannerModelList.get(position).getAppLink());

                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(4)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color)).create(bannerModelList);
    }

    /**
     * Handles page 1 of a category and always replaces the grid's contents with a new adapter.
     */
    public void initStudyResList(ResListModel<List<UpHzxListModel>> model) {
        ll_empty.setVisibility(View.GONE);
        study_res_list_recyler.setVisibility(View.VISIBLE);
        // totalPage is stored before the null check, so the load-more bound updates even when the
        // page carries no items.
        totalPage = model.getTotalPage();
        if (model.getData() == null) {
            return;
        }
        homeUpStudyListAdapter = new HomeUpStudyListAdapter(R.layout.adapter_up_study_list, model.getData());
        study_res_list_recyler.setAdapter(homeUpStudyListAdapter);

        homeUpStudyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped resource with its type, pubId, pubCatId and the collection type
                // of its res.
                JumpUtils.startWebActivity(requireActivity(), homeUpStudyListAdapter.getItem(position).getResType(), "" + homeUpStudyListAdapter.getItem(position).getPubId(), "" + homeUpStudyListAdapter.getItem(position).getPubCatId(), homeUpStudyListAdapter.getItem(position).getRes().collectionType, "");

            }
        });

    }

    public void addData(ResListModel<List<UpHzxListModel>> model) {
        if (model != null) {
            // Appends to the adapter built by initStudyResList; pageNum follows the server's
            // current page, so the next load-more counts from there.
            homeUpStudyListAdapter.addData(model.getData());
            pageNum = model.getCurrPage();
            homeUpStudyListAdapter.notifyDataSetChanged();
        }

    }

    public void initEmpty() {
        ll_empty.setVisibility(View.VISIBLE);
        study_res_list_recyler.setVisibility(View.GONE);
    }


    public void initStudyLabel(List<UpHzxLabelModel> labelList) {
        if (labelList != null) {
            List<UpHzxLabelModel> listalltype = new ArrayList<>();
            UpHzxLabelModel upHzxLabelModel = new UpHzxLabelModel();
            // Synthetic first label standing for all categories, with id 100332, the initial
            // catId.
            upHzxLabelModel.setName("全部");
            upHzxLabelModel.setId(100332);
            listalltype.add(upHzxLabelModel);
            for (int i = 0; i < labelList.size(); i++) {
                // Only labels whose naviShow is "1" appear in the row.
                if (labelList.get(i).getNaviShow().equals("1")) {
                    listalltype.add(labelList.get(i));
                }
            }
            homeUpHzxLabelAdapter = new HomeUpHzxLabelAdapter(R.layout.adapter_up_home_hzx_label, listalltype);
            study_label_recyler.setAdapter(homeUpHzxLabelAdapter);
            // Highlights the first label, matching the catId used for the initial request.
            homeUpHzxLabelAdapter.setPostion(0);
            homeUpHzxLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    homeUpHzxLabelAdapter.setPostion(position);
                    // Switching category restarts at page 1 so the response replaces the grid
                    // rather than appending to it.
                    catId = homeUpHzxLabelAdapter.getData().get(position).getId();
                    pageNum = 1;
                    initResData();
                }
            });
        }

    }
}
