/*
 * Shows a banner and a paged two-column grid of activity items, with three drop-down filters for
 * category, status and year. On start it asks the presenter for banner items, category choices,
 * year choices and the first page of items. The presenter answers through initBanner,
 * initActivityLabel and initActivityYear, and through initActivityResList, addData or initEmpty
 * for the list. The filter fields keyid, topicStatus and year, and pageNum, are shared by the
 * popups, the refresh callbacks and the private initData, which requests with whatever they hold.
 * Picking a filter or pulling to refresh sets pageNum back to 1, so the response replaces the list
 * instead of being appended.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.ActivityResListAdapter;
import com.elritia.cloud.beijing.adapter.change.ActivityTypeListAdapter;
import com.elritia.cloud.beijing.adapter.change.ActivityYearListAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeUpSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ActivityAllTypeModel;
import com.elritia.cloud.beijing.model.ActivityAllYearModel;
import com.elritia.cloud.beijing.model.ActivityResListModel;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityUpPageFragment extends BaseFragment<ActivityUpPagePresent> {


    private BannerViewPager banner_new_view;
    private LinearLayout activity_all_type, activity_all_status,activity_all_year, ll_empty;
    private TextView show_txt_type, show_txt_status, show_txt_year;
    private RecyclerView show_res_Recyler;


    private List<ActivityAllTypeModel> activityAllTypeModels = new ArrayList<>();
    private List<ActivityAllYearModel> activityAllYearModels = new ArrayList<>();
    private ActivityTypeListAdapter activityTypeListAdapter;
    private ActivityYearListAdapter activityYearListAdapter;
    private ActivityResListAdapter activityResListAdapter;
    private PopupWindow popTypeWindow, popYearWindow, popStatusWindow;
    //上拉加载更多
    private SmartRefreshLayout news_refresh;
    /**
     * 1-based page index of the last page requested, or after addData the page the server reports;
     * compared with totalPage to decide whether load-more may fetch again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Page count from the latest first-page response and zero until then. So a load-more before
     * any response takes the pageNum >= totalPage branch (1 >= 0) and ends loading.
     */
    private int totalPage;


    /**
     * Status and year filters sent with each list request; both stay null until the user picks an
     * entry from their popup.
     */
    private String year, topicStatus;
    /**
     * Category id sent with each list request. It starts equal to the id of the first entry that
     * initActivityLabel adds, so picking that entry restores the starting category.
     */
    private int keyid = 101568;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity_up_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views and listeners are set up before the requests are sent, because the response
        // callbacks write into these views.
        initView();
        getP().getBannerRecommend("RES_RECOMMEND_COL_79");
        getP().getActivityRecommend("101568");
        getP().getActivityAllYear("topic_year");
        // Same values as the field defaults, except that status and year go as empty strings. Page
        // 1 makes the presenter route the result to initActivityResList.
        getP().getActivityResList(101568, 1, 10, "", "");
    }

    /**
     * Requests page pageNum with the current filters, so callers set pageNum first: 1 to replace
     * the list, the next page to append. Clearing the no-more-data flag lets load-more run again
     * after an earlier end.
     */
    private void initData() {
        news_refresh.setNoMoreData(false);
        getP().getActivityResList(keyid, pageNum, pageSize, topicStatus, year);
    }

    private void initView() {
        banner_new_view = getView().findViewById(R.id.banner_new_view);
        activity_all_type = getView().findViewById(R.id.activity_all_type);
        activity_all_status = getView().findViewById(R.id.activity_all_status);
        show_txt_type = getView().findViewById(R.id.show_txt_type);
        show_txt_status = getView().findViewById(R.id.show_txt_status);
        show_txt_year = getView().findViewById(R.id.show_txt_year);
        activity_all_year = getView().findViewById(R.id.activity_all_year);
        show_res_Recyler = getView().findViewById(R.id.show_res_Recyler);
        show_res_Recyler.setLayoutManager(new GridLayoutManager(context, 2));
        ll_empty = getView().findViewById(R.id.ll_empty);
        activity_all_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTypePopwindow(show_txt_type);
            }
        });
        activity_all_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allStatusPopwindow(show_txt_status);
            }
        });
        activity_all_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allYearPopwindow(show_txt_year);
            }
        });


        news_refresh = getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 3 and pageNum 3, no request is made and the footer shows
                // no more data. With pageNum 2, it moves to 3 and requests that page, which the
                // presenter appends through addData.
                if (pageNum >= totalPage) {
                    if (activityResListAdapter != null) {
                        activityResListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pageNum++;
                    initData();
                    // Ends the loading footer right away, not when the response arrives; the new
                    // items show up later through addData.
                    news_refresh.finishLoadMore();
                }
            }
        });
        // A second listener object for the refresh gesture; only its onRefresh does anything,
        // while the load-more listener above leaves onRefresh empty.
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes the response replace the adapter rather than append to it.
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
     * Status popup built from the fixed list in getActivityAllTypeModels, with the same item
     * adapter and layout as the category popup; choosing an entry stores its poster value as
     * topicStatus. Each open creates a new PopupWindow and adapter and overwrites
     * activityTypeListAdapter, so that field refers to whichever of the status and category popups
     * opened last.
     */
    private void allStatusPopwindow(TextView textView) {

        List<ActivityAllTypeModel> allTypeModelList = getActivityAllTypeModels();
        popStatusWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_all_type, null);
        RecyclerView popup_type_window = view.findViewById(R.id.show_type_recyler);
        popup_type_window.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        activityTypeListAdapter = new ActivityTypeListAdapter(R.layout.adapter_up_type_label, allTypeModelList);
        popup_type_window.setAdapter(activityTypeListAdapter);
        activityTypeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activityTypeListAdapter.setPostion(position);
                show_txt_status.setText(activityTypeListAdapter.getItem(position).getName());
                topicStatus = activityTypeListAdapter.getItem(position).getPoster();
                pageNum = 1;
                initData();
                popStatusWindow.dismiss();
            }
        });
        // Highlights the entry whose name matches the label now shown; if none match, no entry is
        // marked, and if several match, the last one wins. Each pass calls
        // getActivityAllTypeModels again, which builds a new list.
        for (int i = 0; i < getActivityAllTypeModels().size(); i++) {
            if (show_txt_status.getText().toString().equals(getActivityAllTypeModels().get(i).getName())) {
                activityTypeListAdapter.setPostion(i);
            }
        }
        popStatusWindow.setContentView(view);
        popStatusWindow.setOutsideTouchable(true);
        // Shows the popup 20 pixels below the tapped label; setOutsideTouchable lets a touch
        // outside it dismiss it.
        popStatusWindow.showAsDropDown(textView, 0, 20);

    }

    /**
     * Builds four fixed status choices on each call. The first has an empty poster value, the same
     * as the status in the first request; the others carry "1", "2" and "3" as the status value
     * sent to the server.
     */
    private static List<ActivityAllTypeModel> getActivityAllTypeModels() {
        List<ActivityAllTypeModel> allTypeModelList = new ArrayList<>();
        ActivityAllTypeModel allTypeModel = new ActivityAllTypeModel();
        allTypeModel.setName("全部状态");
        allTypeModel.setPoster("");
        allTypeModelList.add(allTypeModel);
        ActivityAllTypeModel allTypeModel1 = new ActivityAllTypeModel();
        allTypeModel1.setName("未开始");
        allTypeModel1.setPoster("1");
        allTypeModelList.add(allTypeModel1);
        ActivityAllTypeModel allTypeModel2 = new ActivityAllTypeModel();
        allTypeModel2.setName("正在进行");
        allTypeModel2.setPoster("2");
        allTypeModelList.add(allTypeModel2);
        ActivityAllTypeModel allTypeModel3 = new ActivityAllTypeModel();
        allTypeModel3.setName("已结束");
        allTypeModel3.setPoster("3");
        allTypeModelList.add(allTypeModel3);
        return allTypeModelList;
    }

    //活动分类
    private void allTypePopwindow(TextView textView) {
        // Category popup over activityAllTypeModels, which initActivityLabel fills. If opened
        // before that callback, it shows whatever the list holds then, which may be nothing.
        // Picking an entry stores its id as keyid and reloads page 1.
        popTypeWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_all_type, null);
        RecyclerView popup_type_window = view.findViewById(R.id.show_type_recyler);
        popup_type_window.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        activityTypeListAdapter = new ActivityTypeListAdapter(R.layout.adapter_up_type_label, activityAllTypeModels);
        popup_type_window.setAdapter(activityTypeListAdapter);
        activityTypeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activityTypeListAdapter.setPostion(position);
                show_txt_type.setText(activityTypeListAdapter.getItem(position).getName());
                keyid = activityTypeListAdapter.getItem(position).getId();
                pageNum = 1;
                initData();
                popTypeWindow.dismiss();
            }
        });
        for (int i = 0; i < activityAllTypeModels.size(); i++) {
            if (show_txt_type.getText().toString().equals(activityAllTypeModels.get(i).getName())) {
                activityTypeListAdapter.setPostion(i);
            }
        }
        popTypeWindow.setContentView(view);
        popTypeWindow.setOutsideTouchable(true);
        popTypeWindow.showAsDropDown(textView, 0, 20);

    }

    //活动年份
    private void allYearPopwindow(TextView textView) {
        // Year popup laid out with a wrapping flexbox row, so the labels flow onto several lines.
        // It matches and shows entries by label and sends their value as year.
        popYearWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_all_type, null);
        RecyclerView popup_type_window = view.findViewById(R.id.show_type_recyler);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        popup_type_window.setLayoutManager(layoutManager);
        activityYearListAdapter = new ActivityYearListAdapter(R.layout.adapter_up_type_label, activityAllYearModels);
        popup_type_window.setAdapter(activityYearListAdapter);
        activityYearListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activityYearListAdapter.setPostion(position);
                show_txt_year.setText(activityYearListAdapter.getItem(position).getLabel());
                year = activityYearListAdapter.getItem(position).getValue();
                pageNum = 1;
                initData();
                popYearWindow.dismiss();
            }
        });
        for (int i = 0; i < activityAllYearModels.size(); i++) {
            if (show_txt_year.getText().toString().equals(activityAllYearModels.get(i).getLabel())) {
                activityYearListAdapter.setPostion(i);
            }
        }
        popYearWindow.setContentView(view);
        popYearWindow.setOutsideTouchable(true);
        popYearWindow.showAsDropDown(textView, 0, 20);

    }

    public static ActivityUpPageFragment newInstance() {
        return new ActivityUpPageFragment();
    }

    @Override
    public ActivityUpPagePresent newP() {
        // The presenter keeps this fragment as its view and calls back into the public init
        // methods.
        return new ActivityUpPagePresent(this);
    }

    /**
     * Copies the items into a local list that both the banner pages and the click handler index by
     * position, so a click on page i opens item i.
     */
    public void initBanner(List<RecommendUpModel> recommendModelList) {
        List<RecommendUpModel> bannerModelList = new ArrayList<>();
        if (recommendModelList.size() > 0) {
            for (int i = 0; i < recommendModelList.size(); i++) {
                bannerModelList.add(recommendModelList.get(i));
            }
        }
        banner_new_view.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((view, position) -> {
                })
                .setAdapter(new ViewHomeUpSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View page, int position) {
                        // Passes the item's resource type, its pubId as a string in two arguments,
                        // an empty string, and its app link.
                        JumpUtils.startWebActivity(requireActivity(), bannerModelList.get(position).getResType(), bannerModelList.get(position).getPubId() + "", bannerModelList.get(position).getPubId() + "", "", bannerModelList.get(position).getAppLink());

                    }
                })
                .setIndicatorSlideMode(0)//设置滑动模式
                .setIndicatorVisibility(View.VISIBLE)//设置指示器是否可见
                .setIndicatorGravity(0)//设置指示器位置
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                .create(bannerModelList);
    }

    /**
     * Replaces the category choices with a first entry whose id equals keyid's starting value,
     * followed by the server's list. The category popup adapter is built over this same list
     * object.
     */
    public void initActivityLabel(List<ActivityAllTypeModel> activityTypeModels) {
        activityAllTypeModels.clear();
        ActivityAllTypeModel activityTypeModel=new ActivityAllTypeModel();
        activityTypeModel.setId(101568);
        activityTypeModel.setName("全部分类");
        activityAllTypeModels.add(activityTypeModel);
        activityAllTypeModels.addAll(activityTypeModels);
    }

    /**
     * Replaces the year choices with a first entry whose value is empty, the year sent in the
     * first request, followed by the server's entries.
     */
    public void initActivityYear(List<ActivityAllYearModel> allYearModelList) {
        activityAllYearModels.clear();
        ActivityAllYearModel allYearModel = new ActivityAllYearModel();
        allYearModel.setLabel("全部年份");
        allYearModel.setValue("");
        activityAllYearModels.add(allYearModel);
        activityAllYearModels.addAll(allYearModelList);
    }

    /**
     * Handles a first-page response. It shows the grid and stores totalPage for load-more, then
     * puts in a new adapter, which drops the items from earlier pages and filters. With null data
     * it stops after storing totalPage, and the grid stays visible with its previous adapter.
     */
    public void initActivityResList(ResListModel<List<ActivityResListModel>> resListModelListResListModel) {
        ll_empty.setVisibility(View.GONE);
        show_res_Recyler.setVisibility(View.VISIBLE);
        totalPage = resListModelListResListModel.getTotalPage();
        if (resListModelListResListModel.getData() == null) {
            return;
        }
        activityResListAdapter = new ActivityResListAdapter(R.layout.adapter_activity_res_lsit, resListModelListResListModel.getData());
        show_res_Recyler.setAdapter(activityResListAdapter);
        activityResListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the banner, the link argument comes from the H5 link in the item's nested
                // res object.
                JumpUtils.startWebActivity(requireActivity(), activityResListAdapter.getItem(position).getResType(), activityResListAdapter.getItem(position).getPubId() + "", activityResListAdapter.getItem(position).getPubId() + "", "", activityResListAdapter.getItem(position).getRes().getLinkH5());
            }
        });
    }

    //上拉加载更多
    public void addData(ResListModel<List<ActivityResListModel>> resListModelListResListModel) {
        // Appends a later page and takes pageNum from the server's current page, so the next
        // load-more goes on from there. It needs activityResListAdapter to exist from an earlier
        // first-page response.
        if (resListModelListResListModel != null) {
            activityResListAdapter.addData(resListModelListResListModel.getData());
            pageNum = resListModelListResListModel.getCurrPage();
            activityResListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when the server reports zero items; it hides the grid and shows the empty view, and
     * initActivityResList reverses this.
     */
    public void initEmpty() {
        ll_empty.setVisibility(View.VISIBLE);
        show_res_Recyler.setVisibility(View.GONE);
    }

}
