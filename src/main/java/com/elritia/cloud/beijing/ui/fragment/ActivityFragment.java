/*
 * Paged list of activity items with two filter menus, one for type and one for status. initData
 * binds the views, then asks the presenter for the status options, the type options and page 1.
 * Results come back through the public addStatue, addType, setNewData, addData and showEmptyView.
 * The chosen filters are held in ACTIVITY_ID and STATE, and each filter change reloads page 1.
 * pageNumber and totalPage are taken from the responses and drive load-more, which stops once the
 * current page reaches the total.
 */
package com.elritia.cloud.beijing.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.ActivityAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.ActivityPresent;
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

public class ActivityFragment extends BaseFragment<ActivityPresent> {


    private RecyclerView rvActivity;
    private ExpandMenuView activityType;
    private ExpandMenuView activityStatue;
    private RelativeLayout rlEmpty;
    private SmartRefreshLayout activityRefresh;

    private ActivityAdapter mActivityAdapter;

    /**
     * Labels shown in the two filter lists, each rebuilt with "全部" at index 0.
     */
    private List<String> statues = new ArrayList<>();
    private List<String> type = new ArrayList<>();
    /**
     * Parallel title and view lists handed to ExpandMenuView.setValue, one entry per menu, cleared
     * before each rebuild.
     */
    private ArrayList<String> mTextArray = new ArrayList<>();
    private ArrayList<View> mViewArray = new ArrayList<>();
    private ArrayList<String> mTextStatue = new ArrayList<>();
    private ArrayList<View> mViewStatue = new ArrayList<>();
    /**
     * Sent as catId; the "全部" type entry puts this default back.
     */
    private String ACTIVITY_ID = String.valueOf(43);
    /**
     * Sent as activityState; empty means no status filter.
     */
    private String STATE = "";
    /**
     * Page last reported by the server, 1-based; totalPage is its page count, set only by
     * setNewData.
     */
    private int pageNumber = 1;
    private int totalPage = 1;

    @Override
    public void initData(Bundle savedInstanceState) {
           // initView must run first: LoadData and the listener below use activityRefresh, which
           // it assigns.
           initView();
            //获取活动状态
            getP().getActivityStatue();
            //获取活动类型
            getP().getActivityType();
            LoadData(1);
            activityRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Example: with totalPage 3, pageNumber 2 requests page 3, and once pageNumber
                    // is 3 the footer shows no more data.
                    if (pageNumber >= totalPage) {
                        if (mActivityAdapter != null) {
                            mActivityAdapter.loadMoreEnd();
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Advanced before the request and later replaced by the server's page
                        // number in setNewData or addData.
                        pageNumber = pageNumber + 1;
                        LoadData(pageNumber);
                        // Called as soon as the request is sent, not when the response arrives.
                        activityRefresh.finishLoadMore();
                    }
                }

                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Refresh always restarts at page 1 and clears the no-more-data state, and it
                    // finishes at once rather than on the response.
                    LoadData(1);
                    refreshlayout.finishRefresh();
                    refreshlayout.setNoMoreData(false);
                }
            });
        }


    private void LoadData(int page) {
        // Cleared on every request, so a filter change turns load-more back on.
        activityRefresh.setNoMoreData(false);
        HashMap<String, String> activityMap = new HashMap<>();
        activityMap.put("catId", ACTIVITY_ID);
        activityMap.put("collectionId", "");
        activityMap.put("activityState", STATE);
        activityMap.put("outputTIme", "");
        activityMap.put("order", "");
        // Fixed page size of 10; the page number is sent as a string like every other field.
        activityMap.put("pageSize", "10");
        activityMap.put("pageNumber", page + "");
        getP().getActivityData(activityMap);
    }

    private void initView() {
            // Fields are bound only when the root view exists; otherwise they stay null.
            if (getView() != null) {
                activityRefresh = getView().findViewById(R.id.activityRefresh);
                rvActivity = getView().findViewById(R.id.rv_activity);
                rlEmpty = getView().findViewById(R.id.rl_empty);
                rvActivity.setLayoutManager(new LinearLayoutManager(context));
                TextView tvBack = getView().findViewById(R.id.tv_back);
                TextView tvTitle = getView().findViewById(R.id.tv_title);
                activityType = getView().findViewById(R.id.activity_type);
                activityStatue = getView().findViewById(R.id.activity_statue);
                activityType.setBackgroundColor(getResources().getColor(R.color.white));
                activityStatue.setBackgroundColor(getResources().getColor(R.color.white));
                tvTitle.setText("文化活动");
                tvBack.setVisibility(View.GONE);

            }
        }

    public void addStatue(List<HashMap<String, Object>> statueList) {
            // The status menu is rebuilt from scratch, so repeated calls do not stack entries.
            mTextStatue.clear();
            mViewStatue.clear();
            activityStatue.removeAllViews();
            statues.clear();
            // Index 0 is "全部", so list entry i sits at position i + 1; for example position 2 maps
            // to statueList.get(1).
            statues.add("全部");
            for (int i = 0; i < statueList.size(); i++) {
                statues.add(statueList.get(i).get("label").toString());
            }
            SingleListFilterView statueView = new SingleListFilterView(context, statues, "全部");
            mTextStatue.add("全部");
            mViewStatue.add(statueView);
            activityStatue.setValue(mTextStatue, mViewStatue);

            statueView.setOnSelectListener((text, position) -> {
                activityStatue.closeView();
                activityStatue.setTitle(text,0);
                // 通過選中的位置匹配，做相對應的處理
                if (position == 0) {
                    STATE = "";
                } else {
                    // The filter uses the entry's "value" while the label came from "label", so
                    // every entry needs both keys or toString throws.
                    STATE = statueList.get(position - 1).get("value").toString();
                }
                // Every status change restarts at page 1 with the current type kept.
                LoadData(1);
            });

        }

    public void addType(List<HashMap<String, Object>> typeList) {
            mTextArray.clear();
            mViewArray.clear();
            activityType.removeAllViews();

            type.clear();
            type.add("全部");
            for (int i = 0; i < typeList.size(); i++) {
                // Each type entry needs a "name" for its label and an "id" for the filter.
                type.add(typeList.get(i).get("name").toString());
            }
            SingleListFilterView filterView = new SingleListFilterView(context, type, "全部");
            mViewArray.add(filterView);
            mTextArray.add("全部");
            activityType.setValue(mTextArray, mViewArray);

            filterView.setOnSelectListener((text, position) -> {
                activityType.closeView();
                activityType.setTitle(text,0);
                // 通過選中的位置匹配，做相對應的處理
                if (position == 0) {
                    ACTIVITY_ID = String.valueOf(43);
                } else {
                    // format takes a Number and drops the decimals; for example a Double 45.0
                    // becomes "45" for catId.
                    ACTIVITY_ID = new DecimalFormat("0").format(typeList.get(position - 1).get("id"));
                }
                LoadData(1);

            });
        }

    @Override
    public ActivityPresent newP() {
            return new ActivityPresent(this);
        }



    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity;
    }


    /**
     * A new adapter is built for each first-page response instead of updating the old one, so
     * earlier rows and scroll position are dropped. The adapter's own load-more is off because
     * paging goes through SmartRefreshLayout.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> activityModel) {
        rlEmpty.setVisibility(View.GONE);
        activityRefresh.setVisibility(View.VISIBLE);
        rvActivity.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> data = activityModel.getData();
        pageNumber = activityModel.getCurrPage();
        totalPage = activityModel.getTotalPage();
        mActivityAdapter = new ActivityAdapter(R.layout.adapter_item_activity, data);
        mActivityAdapter.setEnableLoadMore(false);
        rvActivity.setAdapter(mActivityAdapter);
        mActivityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail target follows resType. For "collection", a nested res.collectionType
                // of "1" gives "book", anything else gives "collection", and pubId is passed. For
                // "link", appLink is passed. Other types pass res.trainType as an integer string,
                // or "" when res or trainType is missing, together with pubId.
                if (data.get(position).get("resType").toString().equals("collection")) {//合集
                    Tools.JumpToResDetail(context,
                            ((LinkedTreeMap) data.get(position).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection",
                            new DecimalFormat("0").format(data.get(position).get("pubId")));
                } else if(data.get(position).get("resType").equals("link")){
                    Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), data.get(position).get("appLink").toString());
                }else {
                    if ((LinkedTreeMap) data.get(position).get("res") != null) {
                        if (((LinkedTreeMap) data.get(position).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context,
                                    data.get(position).get("resType").toString(),
                                    new DecimalFormat("0").format(((LinkedTreeMap) data.get(position).get("res")).get("trainType")),
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context,
                                    data.get(position).get("resType").toString(), "",
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }
                    } else {
                        Tools.JumpToResDetail(context,
                                data.get(position).get("resType").toString(), "",
                                new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }

                }
                // For activity items the shown access count goes up by one locally after opening
                // the detail; the text must be a plain integer such as "12", which becomes "13".
                if(data.get(position).get("resType").toString().equals("activity")) {
                    TextView activityListItemAccessnum = view.findViewById(R.id.activity_list_item_accessnum);
                    activityListItemAccessnum.setText((Integer.valueOf((String) activityListItemAccessnum.getText()) + 1) + "");
                }
            }
        });

    }

    /**
     * Appends a later page to the current adapter, so setNewData must have created
     * mActivityAdapter first; pageNumber follows the server's page so onLoadMore can compare it
     * with totalPage.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> activityModel) {
        List<HashMap<String, Object>> data = activityModel.getData();
        pageNumber = activityModel.getCurrPage();
        mActivityAdapter.addData(data);
        mActivityAdapter.notifyDataSetChanged();
    }

    public void showEmptyView() {
        // Hides the list and the refresh layout together, so pull-to-refresh is unavailable until
        // setNewData shows them again.
        rlEmpty.setVisibility(View.VISIBLE);
        rvActivity.setVisibility(View.GONE);
        activityRefresh.setVisibility(View.GONE);
    }

}
