/*
 * Shows a weekly date strip, a horizontal row of category labels, a date-driven banner and a paged
 * two-column grid of resources, all fed by LiveUpPagePresent. initData(Bundle) looks up and wires
 * the views first. It then builds the current week, which selects today and requests that day's
 * banner items, and finally requests the labels and the first page of the list. dayWeek, catId,
 * pageNum and totalPage are shared state: the week buttons move dayWeek, a label tap sets catId
 * and resets pageNum to 1, and the refresh and load-more handlers read and advance pageNum against
 * totalPage. The presenter calls back into initLiveLabel, initHzxResList, addData, initEmpty,
 * initYgData and initYgEmpty.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeUpLiveLabelAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpLiveListAdapter;
import com.elritia.cloud.beijing.adapter.change.LiveDateListAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewLiveYgSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.LiveUpDateModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.model.UpLiveLabelModel;
import com.elritia.cloud.beijing.model.UpLiveYgModel;
import com.elritia.cloud.beijing.utils.DateUtils;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.elritia.cloud.beijing.utils.StickyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class LiveUpPageFragment extends BaseFragment<LiveUpPagePresent> {
    private RecyclerView live_date_recyler, live_label_recyler, live_res_list_recyler;
    private LiveDateListAdapter liveDateListAdapter;
    private HomeUpLiveLabelAdapter homeUpLiveLabelAdapter;
    private HomeUpLiveListAdapter homeUpLiveListAdapter;
    private LinearLayout live_up_week, live_next_week, ll_empty, ll_top_ll, ll_height_head;
    private SmartRefreshLayout news_refresh;
    /**
     * dayWeek is the week offset that moves by one per button tap. catId starts at 28, the same id
     * the 全部 label carries. totalPage stays 0 until a first page arrives, so a load-more attempt
     * before then ends at once.
     */
    private int dayWeek = 0, catId = 28, pageNum = 1, pageSize = 10, totalPage;
    private BannerViewPager banner_live_view;
    private StickyScrollView stick_scroll_view;

    public static LiveUpPageFragment newInstance() {
        return new LiveUpPageFragment();
    }

    @Override
    public LiveUpPagePresent newP() {
        return new LiveUpPagePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_up_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, since every later step uses the views it looks up; the trailing
        // initData() needs news_refresh to be assigned already.
        initView();
        initChildrenData(DateUtils.getWeekDates());
        getP().getBannerRecommend("28");
        initData();
    }

    /**
     * Each entry is read as a date of the form year-month-day, one space, then a weekday name. The
     * date becomes allDate and a month.day label, and a leading 星期 in the weekday becomes 周. A
     * string with no space or fewer than two dashes throws ArrayIndexOutOfBoundsException.
     */
    private void initChildrenData(List<String> list) {
        List<LiveUpDateModel> models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LiveUpDateModel liveUpDateModel = new LiveUpDateModel();
            String[] split = list.get(i).split(" ");
            liveUpDateModel.setAllDate(split[0]);
            String[] split1 = split[0].split("-");
            liveUpDateModel.setDate(split1[1].toString() + "." + split1[2].toString());
            liveUpDateModel.setWeek(split[1].replace("星期", "周"));
            models.add(liveUpDateModel);
        }
        initWeek(models);
    }

    private void initView() {
        live_date_recyler = getView().findViewById(R.id.live_date_recyler);
        // Seven columns, so one week fills a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        live_date_recyler.setLayoutManager(gridLayoutManager);
        ll_top_ll = getView().findViewById(R.id.ll_top_ll);
        live_label_recyler = getView().findViewById(R.id.live_label_recyler);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        live_label_recyler.setLayoutManager(linearLayout);
        live_up_week = getView().findViewById(R.id.live_up_week);
        live_next_week = getView().findViewById(R.id.live_next_week);
        ll_empty = getView().findViewById(R.id.ll_empty);
        live_res_list_recyler = getView().findViewById(R.id.live_res_list_recyler);
        live_res_list_recyler.setLayoutManager(new GridLayoutManager(context, 2));
        banner_live_view = getView().findViewById(R.id.banner_live_view);
        ll_height_head = getView().findViewById(R.id.ll_height_head);
        stick_scroll_view = getView().findViewById(R.id.stick_scroll_view);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the top bar
        // keeps its initial background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stick_scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Once the scroll passes the header's height the top bar gets a solid color so
                    // the content beneath does not show through it; scrolling back above the
                    // header makes it transparent again.
                    if (scrollY > ll_height_head.getHeight()) {
                        ll_top_ll.setBackgroundColor(Color.parseColor("#efeff4"));
                    } else {
                        ll_top_ll.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }

        live_up_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is shared with the next-week button, so one tap back and one tap
                // forward bring dayWeek back to 0.
                dayWeek = dayWeek - 1;
                List<String> results = DateUtils.getLastWeekDates(dayWeek);
                initChildrenData(results);
            }
        });

        news_refresh = getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum >= totalPage covers both the last page and the case where totalPage is
                // still 0 because no page has loaded yet.
                if (pageNum >= totalPage) {
                    if (homeUpLiveListAdapter != null) {
                        homeUpLiveListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // pageNum moves ahead before the request so initData asks for the next page.
                    // The indicator is closed right after sending, not on response, and addData
                    // later overwrites pageNum with the server's current page.
                    pageNum++;
                    initData();
                    news_refresh.finishLoadMore();
                }

            }

        });

        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 goes to initHzxResList in the presenter, so a refresh rebuilds the grid
                // adapter instead of appending.
                pageNum = 1;
                initData();
                news_refresh.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

        });

        live_next_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same counter as the previous-week button; DateUtils builds the week from
                // this offset.
                dayWeek = dayWeek + 1;
                List<String> results = DateUtils.getNextWeekDates(dayWeek);
                initChildrenData(results);
            }
        });

        news_refresh = getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (pageNum >= totalPage) {
                    if (homeUpLiveListAdapter != null) {
                        homeUpLiveListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pageNum++;
                    initData();
                    news_refresh.finishLoadMore();
                }

            }

        });

        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                initData();
                news_refresh.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

        });
    }

    /**
     * A new adapter replaces the old one on every week change, so the selection starts over. The
     * loop selects today's index, requests its banner items and stops. If today is not in the
     * list, position 0 ends up selected but no banner request is sent, so the banner keeps what it
     * last showed. An empty list sets no position at all.
     */
    private void initWeek(List<LiveUpDateModel> weekName) {
        liveDateListAdapter = new LiveDateListAdapter(R.layout.layout_live_date_item, weekName);
        live_date_recyler.setAdapter(liveDateListAdapter);
        liveDateListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                liveDateListAdapter.setPostion(position);
                // A tapped day requests that day's banner items under channel "28".
                getP().getLiveYgList(liveDateListAdapter.getItem(position).getAllDate(), "28");
            }
        });
        for (int i = 0; i < weekName.size(); i++) {
            if (weekName.get(i).getAllDate().equals(DateUtils.TodayDate())) {
                liveDateListAdapter.setPostion(i);
                getP().getLiveYgList(weekName.get(i).getAllDate(), "28");
                break;
            } else {
                liveDateListAdapter.setPostion(0);
            }
        }
    }

    /**
     * A null list leaves the label row without an adapter. Otherwise a "全部" entry with the tab's
     * root id 28 is put in front of the server labels and starts selected.
     */
    public void initLiveLabel(List<UpLiveLabelModel> list) {
        if (list != null) {
            List<UpLiveLabelModel> upLiveLabelModels = new ArrayList<>();
            UpLiveLabelModel model = new UpLiveLabelModel();
            model.setName("全部");
            model.setId(28);
            upLiveLabelModels.add(model);
            upLiveLabelModels.addAll(list);
            homeUpLiveLabelAdapter = new HomeUpLiveLabelAdapter(R.layout.adapter_up_home_hzx_label, upLiveLabelModels);
            live_label_recyler.setAdapter(homeUpLiveLabelAdapter);
            homeUpLiveLabelAdapter.setPostion(0);
            homeUpLiveLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    homeUpLiveLabelAdapter.setPostion(position);
                    // The tapped label's id becomes the list category, and pageNum goes back to 1
                    // so the response replaces the grid rather than appending to it.
                    catId = homeUpLiveLabelAdapter.getData().get(position).getId();
                    pageNum = 1;
                    initData();
                }
            });
        }
    }

    private void initData() {
        // Clears a no-more-data state left by the previous category or last page, so load-more
        // works again for the new request.
        news_refresh.setNoMoreData(false);
        getP().getHzxResList(catId, pageNum, pageSize);
    }

    /**
     * Reached for page 1 when total is above 0. totalPage is stored and the grid shown before the
     * null check, so null data leaves the previous adapter and its items on screen.
     */
    public void initHzxResList(ResListModel<List<UpHzxListModel>> model) {
        ll_empty.setVisibility(View.GONE);
        live_res_list_recyler.setVisibility(View.VISIBLE);
        totalPage = model.getTotalPage();
        if (model.getData() == null) {
            return;
        }
        homeUpLiveListAdapter = new HomeUpLiveListAdapter(R.layout.adapter_up_live_list, model.getData());
        live_res_list_recyler.setAdapter(homeUpLiveListAdapter);
        homeUpLiveListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both id arguments are the item's pubId turned into a string, and the last two
                // are empty.
                JumpUtils.startWebActivity(requireActivity(), homeUpLiveListAdapter.getItem(position).getResType(), "" + homeUpLiveListAdapter.getItem(position).getPubId(), "" + homeUpLiveListAdapter.getItem(position).getPubId(), "", "");
            }
        });
    }


    /**
     * Needs homeUpLiveListAdapter from an earlier page 1. pageNum is taken from the response, so
     * the next load-more follows the server's page count.
     */
    public void addData(ResListModel<List<UpHzxListModel>> model) {
        if (model != null) {
            homeUpLiveListAdapter.addData(model.getData());
            pageNum = model.getCurrPage();
            homeUpLiveListAdapter.notifyDataSetChanged();
        }
    }

    public void initEmpty() {
        // Reached when the server reports total 0. The grid and its adapter are kept but hidden.
        ll_empty.setVisibility(View.VISIBLE);
        live_res_list_recyler.setVisibility(View.GONE);
    }

    /**
     * The items are copied into bannerModelList, which the click handler indexes by page position,
     * so a click resolves against the list given to create. list must not be null; the presenter
     * calls this only with a non-empty list.
     */
    public void initYgData(List<UpLiveYgModel> list) {
        banner_live_view.setVisibility(View.VISIBLE);
        List<UpLiveYgModel> bannerModelList = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                bannerModelList.add(list.get(i));
            }
        }
        banner_live_view.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((view, position) -> {
                })
                .setAdapter(new ViewLiveYgSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        JumpUtils.startWebActivity(requireActivity(), bannerModelList.get(position).getResType(), "" + bannerModelList.get(position).getPubId(), "" + bannerModelList.get(position).getPubId(), "", "");
                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.GONE)
                .setIndicatorGravity(4)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                .create(bannerModelList);
    }


    public void initYgEmpty() {
        // Reached when the day's list is empty; a null list never gets here, so the banner then
        // keeps its old items.
        banner_live_view.setVisibility(View.GONE);
    }
}
