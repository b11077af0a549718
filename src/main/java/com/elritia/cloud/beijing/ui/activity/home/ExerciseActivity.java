/*
 * Shows a paged, filterable list of activity resources with pull-to-refresh and load-more.
 * initData builds the views, asks the presenter for the status options, the type options and the
 * first page, and attaches the refresh listener. The public methods addStatue, addType,
 * setNewData, addData and showEmptyView take results and update the screen. ACTIVITY_ID and STATE
 * hold the current type and status filters that LoadData sends. pageNumber and totalPage come from
 * the last response and decide whether load-more asks for another page.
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
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.ActivityAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.home.ExercisePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.ExpandMenuView;
import com.elritia.cloud.beijing.widget.SingleListFilterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文化活动
 */
public class ExerciseActivity extends BaseActivity<ExercisePresent> implements View.OnClickListener {

    private SmartRefreshLayout activityRefresh;
    private RecyclerView rvActivity;
    private RelativeLayout rlEmpty;
    private TextView tvBack;
    private TextView tvTitle;
    private ExpandMenuView activityType;
    private ExpandMenuView activityStatue;
    private ActivityAdapter mActivityAdapter;
    private List<String> statues = new ArrayList<>();
    private SingleListFilterView searchStatuView;
    private SingleListFilterView searchTypeView;


    private ArrayList<String> mTextStatue;
    private ArrayList<View> mViewStatue;
    private List<String> type = new ArrayList<>();
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;

    /**
     * Category sent as catId while the type filter is "全部"; selecting position 0 in the type
     * picker restores this same value.
     */
    private String ACTIVITY_ID = String.valueOf(43);
    /**
     * Empty means no status filter; it is sent as activityState.
     */
    private String STATE = "";
    /**
     * Page number of the last response (from getCurrPage), not of the last request; load-more asks
     * for this plus one.
     */
    private int pageNumber = 1;
    private int totalPage = 1;

    @Override
    public void initData(Bundle savedInstanceState) {
        mTextArray = new ArrayList<>();
        mViewArray = new ArrayList<>();
        mTextStatue = new ArrayList<>();
        mViewStatue = new ArrayList<>();
        // Must run before the presenter calls and LoadData, because LoadData and the listener
        // below use activityRefresh.
        initView();
        getmPresenter().getActivityStatue();
        getmPresenter().getActivityType();
        LoadData(1);

        activityRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With currPage 3 and totalPage 3 no request is made and the footer shows that
                // there is no more data.
                if (pageNumber >= totalPage) {
                    if (mActivityAdapter != null) {
                        mActivityAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1);
                    // The spinner stops as soon as the request is issued, before the next page
                    // arrives through addData.
                    activityRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LoadData(1);
                refreshLayout.finishRefresh();
                // Clears a no-more-data state left by an earlier load-more so paging works again
                // after the refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        activityRefresh = (SmartRefreshLayout) findViewById(R.id.activityRefresh);
        rvActivity = findViewById(R.id.rv_activity);
        rlEmpty = findViewById(R.id.rl_empty);
        rvActivity.setLayoutManager(new LinearLayoutManager(context));
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);

        activityType = findViewById(R.id.activity_type);
        activityStatue = findViewById(R.id.activity_statue);
        activityType.setBackgroundColor(getResources().getColor(R.color.white));
        activityStatue.setBackgroundColor(getResources().getColor(R.color.white));

        tvTitle.setText("文化活动");
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity).to(ExerciseActivity.class).launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    public ExercisePresent newP() {
        return new ExercisePresent(this);
    }

    /**
     * 获取活动列表
     *
     * @param pageNumber 页码
     */
    private void LoadData(int pageNumber) {
        // Each new query starts with paging enabled, since filters or page 1 may bring a different
        // total.
        activityRefresh.setNoMoreData(false);
        // Filters come from the current fields, the page size is fixed at 10, and the other keys
        // are sent empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("catId", ACTIVITY_ID);
        map.put("collectionId", "");
        map.put("activityState", STATE);
        map.put("outputTIme", "");
        map.put("order", "");
        map.put("pageSize", "10");
        map.put("pageNumber", pageNumber + "");
        getmPresenter().getActivityData(map);
    }

    /**
     * 状态
     */
    public void addStatue(final List<HashMap<String, Object>> data) {
        // Lists, menu views and labels are all cleared so that calling this again does not add a
        // second set of options.
        mTextStatue.clear();
        mViewStatue.clear();
        activityStatue.removeAllViews();
        statues.clear();
        // "全部" sits at index 0, so picker position p refers to data entry p - 1.
        statues.add("全部");
        for (int i = 0; i < data.size(); i++) {
            statues.add(data.get(i).get("label").toString());
        }
        searchStatuView = new SingleListFilterView(context, statues, "全部");
        mTextStatue.add("全部");
        mViewStatue.add(searchStatuView);
        // The menu gets one tab titled "全部" whose dropdown is the single status picker.
        activityStatue.setValue(mTextStatue, mViewStatue);
        searchStatuView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {

            @Override
            public void getValue(String showText, int position) {
                // Closes the dropdown, shows the chosen label on tab 0, stores the filter and
                // reloads from page 1.
                activityStatue.closeView();
                activityStatue.setTitle(showText, 0);
                if (position == 0) {
                    STATE = "";
                } else {
                    // Position 2, for example, takes the "value" of data entry 1.
                    STATE = data.get(position - 1).get("value").toString();
                }
                LoadData(1);

            }
        });

    }

    /**
     * 添加type
     */

    public void addType(final List<HashMap<String, Object>> data) {
        // Reset works the same way as in addStatue so that repeated calls replace the options.
        mTextArray.clear();
        mViewArray.clear();
        activityType.removeAllViews();
        type.clear();
        type.add("全部");
        for (int i = 0; i < data.size(); i++) {
            type.add(data.get(i).get("name").toString());
        }

        searchTypeView = new SingleListFilterView(context, type, "全部");

        mViewArray.add(searchTypeView);
        mTextArray.add("全部");
        activityType.setValue(mTextArray, mViewArray);
        searchTypeView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                activityType.closeView();
                activityType.setTitle(showText, 0);
                if (position == 0) {
                    ACTIVITY_ID = String.valueOf(43);
                } else {
                    // Formats the numeric id without decimals, so 45.0 becomes "45", to match the
                    // string form of catId.
                    ACTIVITY_ID = new DecimalFormat("0").format(data.get(position - 1).get("id"));
                }
                LoadData(1);
            }
        });
    }


    /**
     * Handles a first page: it shows the list again after showEmptyView, stores the paging numbers
     * and replaces the adapter.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {

        rlEmpty.setVisibility(View.GONE);
        activityRefresh.setVisibility(View.VISIBLE);
        rvActivity.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> list = data.getData();
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        // A new adapter is made for each first page; addData appends to it, so addData needs an
        // earlier setNewData.
        mActivityAdapter = new ActivityAdapter(R.layout.adapter_item_activity, list);
        // The adapter's own load-more is off; paging is driven only by the SmartRefreshLayout
        // listener.
        mActivityAdapter.setEnableLoadMore(false);
        rvActivity.setAdapter(mActivityAdapter);
        mActivityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A "collection" item opens as "book" when res.collectionType is "1", otherwise as
                // "collection", and passes pubId.
                if (list.get(position).get("resType").toString().equals("collection")) {
                    String resType = "collection";
                    if (((LinkedTreeMap) list.get(position).get("res")).get("collectionType").toString().equals("1")) {
                        resType = "book";
                    }

                    Tools.JumpToResDetail(context, resType,
                            new DecimalFormat("0").format(list.get(position).get("pubId")));
                } else if (list.get(position).get("resType").toString().equals("link")) {
                    Tools.JumpToResDetail(context, list.get(position).get("resType").toString(),
                            list.get(position).get("appLink").toString()
                    );
                } else {

                    // Any other type passes res.trainType as a whole number when res and trainType
                    // are present, otherwise "", followed by pubId.
                    if (((LinkedTreeMap) list.get(position).get("res")) != null) {
                        //trainType不为空
                        if (((LinkedTreeMap) list.get(position).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context, list.get(position).get("resType").toString(),
                                    new DecimalFormat("0").format(((LinkedTreeMap) list.get(position).get("res")).get("trainType")),
                                    new DecimalFormat("0").format(list.get(position).get("pubId"))
                            );
                        } else {
                            Tools.JumpToResDetail(context, list.get(position).get("resType").toString(),
                                    "",
                                    new DecimalFormat("0").format(list.get(position).get("pubId"))
                            );
                        }
                    } else {
                        Tools.JumpToResDetail(context, list.get(position).get("resType").toString(),
                                "",
                                new DecimalFormat("0").format(list.get(position).get("pubId"))
                        );

                    }
                }
                // For "activity" items the visible access count goes up by one locally, so "12"
                // becomes "13"; the text must parse as an integer.
                if (list.get(position).get("resType").toString().equals("activity")) {
                    TextView tvNumber = view.findViewById(R.id.activity_list_item_accessnum);
                    tvNumber.setText((Integer.valueOf((String) tvNumber.getText()) + 1) + "");
                }
            }
        });
    }

    /**
     * Appends the next page and moves pageNumber on; totalPage keeps the value set by setNewData.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> datas = data.getData();
        pageNumber = data.getCurrPage();
        mActivityAdapter.addData(datas);
        mActivityAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and the refresh layout; the next setNewData makes them visible again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvActivity.setVisibility(View.GONE);
        activityRefresh.setVisibility(View.GONE);

    }

}
