/*
 * Shows a paged list of topics under a fixed title, with a banner of recommended items above it.
 * initData builds the views, asks the presenter for page 1 of the list and for the recommended
 * resources, and connects pull-to-refresh and load-more to LoadData. Results arrive through the
 * public methods: setNewData replaces the list, addData appends a page, showEmptyView swaps in the
 * empty layout, and initTopic fills the banner. pageNumber and totalPage are shared by these
 * callbacks and the load-more check, and they change only from server responses.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.TopicNewAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewBindingxhdAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.entity.WlvXhdEntity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.TopicModel;
import com.elritia.cloud.beijing.present.home.TopicNewPresent;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicNewActivity extends BaseActivity<TopicNewPresent> implements View.OnClickListener {
    private SmartRefreshLayout topicRefresh;
    private RecyclerView rvTopic;
    private RelativeLayout rlEmpty;
    private TextView tvBack;
    private TextView tvTitle;
    private String TOPIC_ID = String.valueOf(100078);
    private MZBannerView adsBanner;
    /**
     * Last page the server reported as current. It starts at 1 and is set only in setNewData and
     * addData.
     */
    private int pageNumber = 1;
    /**
     * Page count from the latest setNewData. With both fields at 1, a load-more before any
     * response reports no more data.
     */
    private int totalPage = 1;
    private TopicNewAdapter topicAdapter;
    private BannerViewPager mViewPager;
    private IndicatorView indicatorView;
    private static ImageView mImageView;

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        topicRefresh = findViewById(R.id.topicRefresh);
        rvTopic = findViewById(R.id.rv_topic);
        rlEmpty = findViewById(R.id.rl_empty);
        // Vertical list, one topic per row.
        rvTopic.setLayoutManager(new LinearLayoutManager(context));
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("享活动");
        tvBack.setOnClickListener(this);
        adsBanner = findViewById(R.id.ads_banner);
        // The banner spans the full screen width at a 16:9 ratio. For example, a 1080 px width
        // gives 1080 * 9 / 16 = 607 px of height after integer division.
        ViewGroup.LayoutParams layoutParams = adsBanner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        adsBanner.setLayoutParams(layoutParams);
        mViewPager = findViewById(R.id.banner_new_view);
        indicatorView = findViewById(R.id.indicator_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_topic;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first because LoadData and the listener below use topicRefresh.
        initView();
        LoadData(1);
        getP().getResRecommend("RES_RECOMMEND_COL_79");
        topicRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With pageNumber 2 and totalPage 2 the list is complete, so both the adapter and
                // the refresh layout are told there is nothing more to load.
                if (pageNumber >= totalPage) {
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without advancing the counter, and addData
                    // later sets it to the server's current page.
                    LoadData(pageNumber + 1);
                    // The spinner is closed as soon as the request call returns, not when the page
                    // arrives.
                    topicRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads page 1, and setNewData later replaces the adapter, dropping any
                // appended pages.
                LoadData(1);
                refreshLayout.finishRefresh();
                // Clears the no-more-data state left by an earlier end of list, so load-more works
                // again.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * An empty list leaves the banner as it was.
     */
    public void initTopic(List<TopicModel> list) {
        if (list.size() > 0) {
            // at most the first four topics are shown in the banner
            List<TopicModel> topicModels = new ArrayList<>();
            for (int i = 0; i < Math.min(list.size(), 4); i++) {
                topicModels.add(list.get(i));
            }
            mViewPager
                    .setIndicatorSliderGap(BannerUtils.dp2px(6f))
                    .setIndicatorView(indicatorView)
                    .setLifecycleRegistry(getLifecycle())
                    .setRoundCorner(getResources().getDimensionPixelOffset(R.dimen.dp_10))
                    .setOnPageClickListener((view, position) -> {
                    })
                    .setAdapter(new ViewBindingxhdAdapter(0))
                    .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                        @Override
                        public void onPageClick(View view, int position) {
                            // A topic of type "link" opens its app link. Any other type opens by
                            // its type and published id.
                            if (topicModels.get(position).getResType().equals("link")) {
                                Tools.JumpToResDetail(context, "link", topicModels.get(position).getAppLink());
                            } else {
                                Tools.JumpToResDetail(context, topicModels.get(position).getResType(), topicModels.get(position).getPubId());
                            }
                        }
                    })
                    .setPageStyle(4)
                    .setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dp_10))
                    .setScrollDuration(800)
                    .setRevealWidth(40, 40)
                    .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                    .create(topicModels);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }


    @Override
    public TopicNewPresent newP() {
        return new TopicNewPresent(this);
    }


    /**
     * Starts this screen through Router with no extras.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(TopicNewActivity.class)
                .launch();
    }

    /**
     * The parameter shadows the field, so a call never changes pageNumber. The page goes to the
     * presenter as a string, for example 3 becomes "3".
     */
    private void LoadData(int pageNumber) {
        topicRefresh.setNoMoreData(false);
        getmPresenter().getLiveList("", "10", pageNumber + "");
    }

    /**
     * Shows the list and hides the empty view, the reverse of showEmptyView.
     */
    public void setNewData(ResListModel<HashMap<String, Object>> response) {
        rlEmpty.setVisibility(View.GONE);
        topicRefresh.setVisibility(View.VISIBLE);
        rvTopic.setVisibility(View.VISIBLE);
        List<WlvXhdEntity> NoticeModelList = new ArrayList<>();
        // A response without "topicList" yields an empty list rather than an error.
        if (response.getData().get("topicList") != null) {
            for (int i = 0; i < ((List) response.getData().get("topicList")).size(); i++) {
                // Each raw map entry is serialized to JSON and parsed back with Gson to become a
                // typed WlvXhdEntity.
                WlvXhdEntity iconModel = new Gson().fromJson(new Gson().toJson(((List) response.getData().get("topicList")).get(i)), WlvXhdEntity.class);
                NoticeModelList.add(iconModel);
            }
        }
        // These two values drive the end-of-list check in onLoadMore.
        pageNumber = response.getCurrPage();
        totalPage = response.getTotalPage();
        // A new adapter is created on every call, so earlier pages are discarded.
        topicAdapter = new TopicNewAdapter(R.layout.adapter_item_new_topic, NoticeModelList);
        // The adapter's own load-more stays off because SmartRefreshLayout handles paging.
        topicAdapter.setEnableLoadMore(false);
        rvTopic.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Tools.JumpToResDetail(context, "link", NoticeModelList.get(position).getLink());
            }
        });
    }

    /**
     * Appends one page. setNewData must have run first, because topicAdapter is used without a
     * null check.
     */
    public void addData(ResListModel<HashMap<String, Object>> response) {
        List<WlvXhdEntity> NoticeModelList = new ArrayList<>();
        if (response.getData().get("topicList") != null) {
            for (int i = 0; i < ((List) response.getData().get("topicList")).size(); i++) {
                WlvXhdEntity iconModel = new Gson().fromJson(new Gson().toJson(((List) response.getData().get("topicList")).get(i)), WlvXhdEntity.class);
                NoticeModelList.add(iconModel);
            }
        }
        // Only the current page is updated; totalPage keeps the value from the last setNewData.
        pageNumber = response.getCurrPage();
        topicAdapter.addData(NoticeModelList);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Hides both the list and its refresh layout, so pull-to-refresh is unavailable until
     * setNewData shows them again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvTopic.setVisibility(View.GONE);
        topicRefresh.setVisibility(View.GONE);
    }

}
