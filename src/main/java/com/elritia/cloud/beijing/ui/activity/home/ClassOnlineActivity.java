/*
 * Shows a paged, filterable list of online course resources and opens the detail screen for a
 * tapped item. Two drop-down menus pick a category id and a resource type, and every pick reloads
 * page 1 through loadData, which builds the query map for the presenter. setNewData replaces the
 * list and records the current and total page, and addData appends a later page and updates the
 * current page. The refresh layout's load-more handler compares those two counters to decide
 * whether to ask for another page, and item clicks pass ids to Tools.JumpToResDetail according to
 * each item's resType.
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
import com.elritia.cloud.beijing.adapter.ClassOnlineAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.home.ClassOnlinePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.ExpandMenuView;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.elritia.cloud.beijing.widget.SingleListFilterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassOnlineActivity extends BaseActivity <ClassOnlinePresent> implements View.OnClickListener {
    private TextView tvBack;
    private ExpandMenuView classOnline_type;
    private RelativeLayout rlEmpty;
    private RecyclerView classOnlineRecyclerView;
    //资源形式
    private ExpandMenuView classOnline_resType;
    private SmartRefreshLayout classOnlineRefresh;

    private final List<String> resTypeList = new ArrayList <String>();
    private final List<String> type = new ArrayList <String>();

    /**
     * Set to "" when the first resource-type option is chosen, and sent as the resType query
     * value.
     */
    private String ResType = "";//资源类型
    /**
     * Default category id, restored whenever the first category option is chosen.
     */
    private String ClassOnLineType_ID = String.valueOf(51);//一级分类id

    /**
     * Titles and filter views are kept in parallel lists, matched by index, and handed together to
     * the menu's setValue.
     */
    private final ArrayList <String> mTextStatue = new ArrayList <>();
    private final ArrayList <View> mViewStatue = new ArrayList <>();

    private final ArrayList <String> mTextArray = new ArrayList <>();
    private final ArrayList <View> mViewArray = new ArrayList <>();

    /**
     * Holds the page the server last reported, written by both setNewData and addData rather than
     * counted locally.
     */
    private int pageNumber;//0默认当前页码
    private int totalPage;//最大页码

    private ClassOnlineAdapter mClassOnlineAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classonline;
    }

    @Override
    public ClassOnlinePresent newP() {
        return new ClassOnlinePresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        addResType();
        getmPresenter().getClassOnlineType();
        // The first page is requested with the default category 51 and an empty resType before any
        // menu choice is made.
        loadData(1);
        initOnClockListener();
        classOnlineRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // No adapter exists until setNewData has run, so a load-more gesture before the
                // first page arrives only stops the spinner.
                if (mClassOnlineAdapter == null) {
                    refreshlayout.finishLoadMore();
                } else if (pageNumber >= totalPage) {
                    mClassOnlineAdapter.loadMoreEnd();
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without advancing the counter. addData then sets
                    // pageNumber to the page the server reports.
                    loadData(pageNumber + 1);
                    // The spinner is stopped right after the request is sent, not when its
                    // response arrives.
                    classOnlineRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh reloads page 1 with the current filters and clears the no-more-data
                // state so paging can resume.
                loadData(1);
                refreshlayout.finishRefresh();
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("线上课程");
        classOnline_type = findViewById(R.id.classOnline_type);
        rlEmpty = findViewById(R.id.rl_empty);
        classOnlineRecyclerView = findViewById(R.id.classOnlineRecyclerView);
        classOnline_resType = findViewById(R.id.classOnline_resType);
        classOnlineRefresh = findViewById(R.id.classOnlineRefresh);
        classOnlineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        classOnlineRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
    }

    /**
     * The lists and old views are cleared first, so calling this again rebuilds the menu instead
     * of adding a duplicate filter.
     */
    public void addResType() {
        mTextStatue.clear();
        mViewStatue.clear();
        classOnline_resType.removeAllViews();
        resTypeList.clear();
        resTypeList.add("全部");
        resTypeList.add("直播课");
        resTypeList.add("点播课");
        SingleListFilterView simpleList1 = new SingleListFilterView(this.context, resTypeList, "全部");
        mTextStatue.add("全部");
        mViewStatue.add(simpleList1);
        classOnline_resType.setValue(mTextStatue, mViewStatue);
        simpleList1.setOnSelectListener(new SingleListFilterView.OnSelectListener() {

            @Override
            public void getValue(String showText, int position) {
                classOnline_resType.closeView();
                classOnline_resType.setTitle(showText, 0);
                // The option positions map as 0 to "", 1 to "live" and 2 to "video". Any other
                // position leaves the previous filter in place but still reloads.
                switch (position) {
                    case 0:
                        ResType = "";
                        break;
                    case 1:
                        ResType = "live";
                        break;
                    case 2:
                        ResType = "video";
                        break;
                    default:
                        break;
                }
                loadData(1);
            }
        });
    }

    /**
     * Each entry of data must carry a "name", and entries with an "id" can be selected. Their
     * names follow "全部类型", so menu position p matches data entry p - 1.
     */
    public void addType(List <HashMap <String, Object>> data) {
        mTextArray.clear();
        mViewArray.clear();
        classOnline_type.removeAllViews();
        type.clear();
        type.add("全部类型");
        for (HashMap <String, Object> objectHashMap : data) {
            type.add(objectHashMap.get("name").toString());
        }
        SingleListFilterView simpleList1 = new SingleListFilterView(this.context, type, "全部类型");
        mViewArray.add(simpleList1);
        mTextArray.add("全部");
        classOnline_type.setValue(mTextArray, mViewArray);
        simpleList1.setOnSelectListener(new SingleListFilterView.OnSelectListener() {

            @Override
            public void getValue(String showText, int position) {
                classOnline_type.closeView();
                classOnline_type.setTitle(showText, 0);
                if (position == 0) {
                    ClassOnLineType_ID = String.valueOf(51);
                } else {
                    // For example, position 3 reads data.get(2). DecimalFormat("0") prints the
                    // numeric id without a fractional part, so 52.0 becomes "52".
                    final String id = new DecimalFormat("0").format(data.get(position - 1).get("id"));
                    ClassOnLineType_ID = id;
                }
                loadData(1);
            }
        });
    }

    /**
     * Only catId, resType and pageNumber change between calls. The other keys are always sent with
     * fixed values, and the page size is always 10.
     */
    private void loadData(final int page) {
        // Clearing the no-more-data flag lets load-more work again after a filter change that
        // starts from page 1.
        classOnlineRefresh.setNoMoreData(false);
        HashMap <String, String> Map = new HashMap <>();
        Map.put("catId", ClassOnLineType_ID);
        Map.put("resType", ResType);
        Map.put("collectionId", "");
        Map.put("activityState", "");
        Map.put("outputTIme", "");
        Map.put("order", "");
        Map.put("pageSize", "10");
        Map.put("pageNumber", page + "");
        getmPresenter().getClassOnlineData(Map);
    }

    /**
     * A new adapter is built on each call, so items from earlier pages or earlier filters are
     * dropped. The adapter's own load-more is turned off because the refresh layout drives paging.
     */
    public void setNewData(final ResListModel <List <HashMap <String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        classOnlineRefresh.setVisibility(View.VISIBLE);
        classOnlineRecyclerView.setVisibility(View.VISIBLE);
        // The list and click handler hold this content object, so addData's appended items are
        // reached through the adapter, not through this variable.
        List <HashMap <String, Object>> content = data.getData();
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        mClassOnlineAdapter = new ClassOnlineAdapter(R.layout.adapter_classonline, content);
        mClassOnlineAdapter.setEnableLoadMore(false);
        classOnlineRecyclerView.setAdapter(mClassOnlineAdapter);
        mClassOnlineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Collection items open as "book" when their res map has collectionType "1", and
                // as "collection" otherwise. Both use the formatted pubId.
                if (content.get(position).get("resType").toString().equals("collection")) {
                    String resType = "";
                    if (((LinkedTreeMap <?, ?>) content.get(position).get("res")).get("collectionType").toString().equals("1")) {
                        resType = "book";
                    } else {
                        resType = "collection";
                    }
                    Tools.JumpToResDetail(context, resType, new DecimalFormat("0").format(content.get(position).get("pubId")));
                } else {
                    // Link items pass their appLink string in place of an id.
                    if (content.get(position).get("resType").equals("link")) {
                        Tools.JumpToResDetail(context, content.get(position).get("resType").toString(), content.get(position).get("appLink").toString());
                    } else {
                        // Other items pass trainType from the nested res map when both are
                        // present, and "" when either is missing, followed by the pubId.
                        if ((LinkedTreeMap <?, ?>) content.get(position).get("res") != null) {
                            if (((LinkedTreeMap <?, ?>) content.get(position).get("res")).get("trainType") != null) {
                                Tools.JumpToResDetail(context, content.get(position).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap <?, ?>) content.get(position).get("res")).get("trainType")), new DecimalFormat("0").format(content.get(position).get("pubId")));
                            } else {
                                Tools.JumpToResDetail(context, content.get(position).get("resType").toString(), "", new DecimalFormat("0").format(content.get(position).get("pubId")));
                            }
                        } else {
                            Tools.JumpToResDetail(context, content.get(position).get("resType").toString(), "", new DecimalFormat("0").format(content.get(position).get("pubId")));
                        }
                    }
                }
            }
        });
    }

    /**
     * Requires setNewData to have created the adapter first. totalPage is not refreshed here, so
     * the page limit from the first page stays in force.
     */
    public void addData(ResListModel <List <HashMap <String, Object>>> data) {
        List <HashMap <String, Object>> content = data.getData();
        pageNumber = data.getCurrPage();
        mClassOnlineAdapter.addData(content);
        mClassOnlineAdapter.notifyDataSetChanged();
    }

    /**
     * Hides both the list and the refresh layout. setNewData makes them visible again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        classOnlineRecyclerView.setVisibility(View.GONE);
        classOnlineRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts this screen from another activity through the router.
     */
    public static void launch(final Activity from) {
        Router.newIntent(from).to(ClassOnlineActivity.class).launch();
    }
}
