/*
 * Shows a paged grid of books, filtered by category, under a banner and a horizontal row of
 * category labels, with pull-to-refresh and load-more. The fragment binds its views, then asks its
 * presenter for the banner, the labels and the first page of books. The presenter answers through
 * initBanner, initStudyLabel, and one of initBookResList, addData or initEmpty. The shared fields
 * catId, pageNum and totalPage decide what each list request fetches and when load-more stops. A
 * label tap or a refresh sets pageNum back to 1, so the reply replaces the grid instead of being
 * appended to it.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeUpBookListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpHzxLabelAdapter;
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

/**
 * catId starts at 117, the same id used for the label request and for the leading all-books label,
 * so the first page and the preselected label agree; pageSize stays at 10 and totalPage is known
 * only after the first list reply.
 */
public class BookUpPageFragment extends BaseFragment<BookUpPagePresent> {
    //banner
    private BannerViewPager banner_new_view;

    //图书展示
    private RecyclerView book_res_list_recyler;
    /**
     * A new adapter is created each time a first page arrives; later pages are appended to
     * whichever adapter is current.
     */
    private HomeUpBookListAdapter homeUpBookListAdapter;
    //上拉刷新
    private SmartRefreshLayout news_refresh;
    //标签
    private RecyclerView book_label_recyler;
    private HomeUpHzxLabelAdapter homeUpHzxLabelAdapter;
    //标签id回传
    private int catId = 117;

    //页码
    private int pageNum = 1;
    //每页条数
    private int pageSize = 10;
    //最大页数
    private int totalPage;

    //空视图
    private LinearLayout ll_empty;

    //粘性滑动
    private StickyScrollView stick_scroll_view;
    //顶部悬浮
    private ConstraintLayout cc_top;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_up_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views must be bound first, because every callback these requests trigger writes into
        // them.
        initView();
        getP().getBannerRecommend("RES_RECOMMEND_COL_211");
        getP().getBookLabelList("117");
        // initResData fetches the book page for the default catId and also repeats the banner
        // request made just above.
        initResData();

    }

    //获取页面ui
    private void initView() {
        //banner_new_view
        banner_new_view = getView().findViewById(R.id.banner_new_view);
        //图书列表
        book_res_list_recyler = getView().findViewById(R.id.book_res_list_recyler);
        //列数
        book_res_list_recyler.setLayoutManager(new GridLayoutManager(context, 3));
        //标签
        book_label_recyler = getView().findViewById(R.id.book_label_recyler);
        // Labels scroll sideways in a single row, while the book grid uses three columns.
        book_label_recyler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        //空视图
        ll_empty = getView().findViewById(R.id.ll_empty);
        //上拉刷新
        news_refresh = getView().findViewById(R.id.news_refresh);

        //加载更多
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum is the last page received. For example, with totalPage 3 and pageNum 3
                // the footer switches to no-more-data; with pageNum 2 it moves to 3 and requests
                // that page.
                if (pageNum >= totalPage) {
                    //已到最后一页，显示没有更多数据
                    if (homeUpBookListAdapter != null) {
                        // The adapter is null until a first page has been shown.
                        homeUpBookListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pageNum++;
                    initResData();
                    // The footer is closed as soon as the request is sent, not when the reply
                    // arrives; the new rows show up later through addData.
                    news_refresh.finishLoadMore();
                }
            }
        });
        //下啦刷新
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the presenter route the reply to initBookResList,
                // which rebuilds the grid.
                pageNum = 1;
                initResData();
                news_refresh.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        //顶部固定
        cc_top = getView().findViewById(R.id.cc_top);
        //粘性滑动
        stick_scroll_view = getView().findViewById(R.id.stick_scroll_view);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the label
        // row keeps its plain look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stick_scroll_view.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Once the scroll passes the height of cc_top, the label row gets a background and
                // 20 pixels of vertical padding; scrolling back above it restores a transparent
                // row with no padding.
                if (scrollY > (cc_top.getHeight())) {
                    book_label_recyler.setBackground(context.getDrawable(R.drawable.hzx_label_no_select_bg));
                    book_label_recyler.setPadding(0, 20, 0, 20);
                } else {
                    book_label_recyler.setBackground(context.getDrawable(R.color.transparent));
                    book_label_recyler.setPadding(0, 0, 0, 0);
                }
            });
        }

    }

    public static BookUpPageFragment newInstance() {
        return new BookUpPageFragment();
    }

    @Override
    public BookUpPagePresent newP() {
        return new BookUpPagePresent(this);
    }


    public void initBanner(List<RecommendUpModel> recommendModel) {
        if (recommendModel.size() > 0) {
            cc_top.setVisibility(View.VISIBLE);
        } else {
            cc_top.setVisibility(View.GONE);
        }
        // The click handler reads from this local copy, so each banner position maps to the list
        // the banner was created with.
        List<RecommendUpModel> bannerModelList = new ArrayList<>();
        if (recommendModel.size() > 0) {
            for (int i = 0; i < recommendModel.size(); i++) {
                bannerModelList.add(recommendModel.get(i));
            }
        }
        banner_new_view.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((page, position) -> {
                })
                .setAdapter(new ViewHomeUpSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View page, int position) {
                        // The publication id is passed in both id arguments, followed by an empty
                        // string and the item's app link.
                        JumpUtils.startWebActivity(requireActivity(),
                                bannerModelList.get(position).getResType(),
                                bannerModelList.get(position).getPubId() + "",
                                bannerModelList.get(position).getPubId() + "",
                                "",
                                bannerModelList.get(position).getAppLink());

                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(4)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color),
                        context.getResources().getColor(R.color.red_checked_color))
                .create(bannerModelList);
    }

    //展示标签
    public void initStudyLabel(List<UpHzxLabelModel> upHzxLabelModelList) {
        //标签列表
        if (upHzxLabelModelList != null) {
            List<UpHzxLabelModel> recveRecomBannerModeList = new ArrayList<>();

            //全部
            UpHzxLabelModel upHzxLabelModel = new UpHzxLabelModel();
            // A synthetic first label named 全部 with id 117 is prepended, so choosing it brings
            // back the default category.
            upHzxLabelModel.setName("全部");
            upHzxLabelModel.setId(117);
            recveRecomBannerModeList.add(upHzxLabelModel);

            recveRecomBannerModeList.addAll(upHzxLabelModelList);

            // The adapter gets the combined list, so position 0 is the synthetic label and the
            // server's labels start at position 1.
            homeUpHzxLabelAdapter = new HomeUpHzxLabelAdapter(R.layout.adapter_up_home_hzx_label, recveRecomBannerModeList);
            book_label_recyler.setAdapter(homeUpHzxLabelAdapter);
            //根据索引值回显
            homeUpHzxLabelAdapter.setPostion(0);


            //点击监听
            homeUpHzxLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    homeUpHzxLabelAdapter.setPostion(position);
                    // The tapped label's id becomes the filter for every later page and refresh.
                    catId = homeUpHzxLabelAdapter.getData().get(position).getId();
                    // Resetting to page 1 makes the reply replace the grid instead of adding to
                    // it.
                    pageNum = 1;
                    initResData();
                }
            });

        }

    }

    //请求根据标签图书列表数据
    private void initResData() {
        // Clears any earlier no-more-data state, so load-more works again for a new category or
        // after a refresh.
        news_refresh.setNoMoreData(false);
        getP().getBookResList(catId, pageNum, pageSize);
        // Each list request also reloads the banner, so a refresh, a label tap and a load-more all
        // rebuild it.
        getP().getBannerRecommend("RES_RECOMMEND_COL_211");
    }

    //请求图书列表数据展示
    public void initBookResList(ResListModel<List<UpHzxListModel>> data) {
        ll_empty.setVisibility(View.GONE);
        book_res_list_recyler.setVisibility(View.VISIBLE);

        // totalPage is stored before the null check, so load-more limits follow the latest reply
        // even when it carries no rows.
        totalPage = data.getTotalPage();
        // When the reply has no rows, the old adapter and its rows stay in place.
        if (data.getData() == null) {
            return;
        }
        //list
        homeUpBookListAdapter = new HomeUpBookListAdapter(R.layout.adapter_up_book_list, data.getData());
        // A fresh adapter replaces the old one, dropping all rows from earlier pages.
        book_res_list_recyler.setAdapter(homeUpBookListAdapter);

        //点击监听
        homeUpBookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike a banner item, a book passes its publication id and its category id, with
                // empty strings for the last two arguments.
                JumpUtils.startWebActivity(requireActivity(),
                        homeUpBookListAdapter.getItem(position).getResType(),
                        homeUpBookListAdapter.getItem(position).getPubId() + "",
                        homeUpBookListAdapter.getItem(position).getPubCatId() + "",
                        "",
                        "");

            }
        });

    }

    public void addData(ResListModel<List<UpHzxListModel>> data) {
        if (data != null) {
            // Rows are appended to the adapter set by the last first-page reply, so page 1 must
            // have been shown before this runs.
            homeUpBookListAdapter.addData(data.getData());
            // Sets pageNum to the page the server says it sent, which is the value onLoadMore
            // compares with totalPage.
            pageNum = data.getCurrPage();
            homeUpBookListAdapter.notifyDataSetChanged();
        }
    }

    public void initEmpty() {
        // Called when the reply's total is zero; the next non-empty first page hides this view
        // again in initBookResList.
        ll_empty.setVisibility(View.VISIBLE);
        book_res_list_recyler.setVisibility(View.GONE);

    }
}
