/*
 * Shows a paged, three-column grid of reading items that can be filtered by type and by time, and
 * opens a detail screen for a tapped item. initData builds the views, asks the presenter for the
 * type options, the time options and page 1. addType and addTime turn those option lists into
 * single-choice drop-down menus whose choices rewrite TYPE_ID or TIME_ID and reload page 1. Every
 * request goes through LoadData, which packs the current filters and a page index into a parameter
 * map. setNewData replaces the whole list and records the current and total page, while addData
 * appends a page and advances only the current page, which onLoadMore compares with the total to
 * decide whether to fetch more.
 */
package com.elritia.cloud.beijing.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.EbooksAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.EBookspresent;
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

/*
 *电子读物
 */
public class EBooksActivity extends BaseActivity<EBookspresent> implements View.OnClickListener {

    private SmartRefreshLayout refreshEbooks;

    private RelativeLayout rlEmpty;
    private RecyclerView rvEbooks;
    private EbooksAdapter mEbooksAdapter;

    private ExpandMenuView ebooksType;
    /**
     * Titles and drop-down views passed to ebooksType.setValue; addType rebuilds both with exactly
     * one entry each.
     */
    private ArrayList<String> mTextArray = new ArrayList<>();
    private ArrayList<View> mViewArray = new ArrayList<>();

    private ExpandMenuView ebooksTime;
    private ArrayList<String> mTextTime = new ArrayList<>();
    private ArrayList<View> mViewTime = new ArrayList<>();
    /*类型 数组*/
    private List<String> type = new ArrayList<>();
    /*时间 数组*/
    private List<String> time = new ArrayList<>();
    /*类型ID*/
    private String TYPE_ID = String.valueOf(117);
    /*时间ID*/
    private String TIME_ID = "";

    /**
     * Page the server last reported for the shown data; both counters start at 0 until setNewData
     * runs, so a load-more before the first response sees 0 >= 0 and stops.
     */
    private int pageNumber;
    private int totalPage;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getmPresenter().getType();
        getmPresenter().getTime();
        // Page 1 is requested with the default filters, category 117 and an empty TIME_ID.
        LoadData(1);
    }

    private void initView() {
        TextView tvBack = findViewById(R.id.tv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("电子读物");
        tvBack.setOnClickListener(this);

        refreshEbooks = findViewById(R.id.refresh_ebooks);

        rlEmpty = findViewById(R.id.rl_empty);

        rvEbooks = findViewById(R.id.rv_ebooks);

        ebooksType = (ExpandMenuView) findViewById(R.id.ebooks_type);
        ebooksTime = (ExpandMenuView) findViewById(R.id.ebooks_time);

        // Three items per row.
        rvEbooks.setLayoutManager(new GridLayoutManager(this, 3));
        rvEbooks.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));

        refreshEbooks.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging ends once the last reported page reaches the total, e.g. currPage 3 of
                // totalPage 3; the adapter stays null until the first setNewData, hence the null
                // check.
                if (pageNumber >= totalPage) {
                    if (mEbooksAdapter != null) {
                        mEbooksAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without moving the counter; addData then sets it
                    // to the page the server reports.
                    LoadData(pageNumber + 1);
                    // The load-more indicator is closed as soon as LoadData returns, independent
                    // of when the page's response is handled.
                    refreshEbooks.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads page 1 with whatever filters are currently chosen, then clears the
                // no-more-data state so paging can resume.
                LoadData(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /*添加类型选择菜单*/
    public void addType(List<HashMap<String, Object>> data) {
        // Clearing first keeps a repeated call from stacking a second filter view; the all-types
        // label is always index 0, so server entry i ends up at index i + 1.
        mTextArray.clear();
        mViewArray.clear();
        ebooksType.removeAllViews();
        type.clear();
        type.add("全部类型");
        for (int i = 0; i < data.size(); i++) {
            type.add(data.get(i).get("name").toString());
        }
        final SingleListFilterView whiteView = new SingleListFilterView(context, type, "全部类型");
        mViewArray.add(whiteView);
        mTextArray.add("全部类型");
        ebooksType.setValue(mTextArray, mViewArray);
        whiteView.setOnSelectListener((showText, position) -> {
            ebooksType.closeView();
            ebooksType.setTitle(showText, 0);
            if (position == 0) {
                // The all-types entry restores the default category 117.
                TYPE_ID = String.valueOf(117);
            } else {
                // Position p maps back to data[p - 1] because of the extra first entry; a numeric
                // id such as 125.0 is printed by DecimalFormat("0") as "125".
                TYPE_ID = String.valueOf(new DecimalFormat("0").format(data.get(position - 1).get("id")));
            }
            // Any type change restarts the list from page 1.
            LoadData(1);
        });
    }

    /*添加时间选择菜单*/
    public void addTime(List<HashMap<String, Object>> data) {
        mTextTime.clear();
        mViewTime.clear();
        ebooksTime.removeAllViews();
        time.clear();
        time.add("不限时间");
        for (int i = 0; i < data.size(); i++) {
            time.add(data.get(i).get("label").toString());
        }
        final SingleListFilterView whiteView = new SingleListFilterView(context, time, "不限时间");
        mViewTime.add(whiteView);
        mTextTime.add("不限时间");
        ebooksTime.setValue(mTextTime, mViewTime);
        whiteView.setOnSelectListener((showText, position) -> {
            ebooksTime.closeView();
            ebooksTime.setTitle(showText, 0);
            if (position == 0) {
                // The no-limit entry resets TIME_ID to an empty string.
                TIME_ID = "";
            } else {
                // Time values are sent in their plain string form, without the number formatting
                // applied to type ids.
                TIME_ID = data.get(position - 1).get("value").toString();
            }
            LoadData(1);
        });
    }

    private void LoadData(int pageIndex) {
        // Resets the footer's no-more-data state before every request, including filter changes.
        refreshEbooks.setNoMoreData(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("catId", TYPE_ID); //类型ID
        map.put("collectionId", ""); //合辑ID
        map.put("activityState", ""); //活动状态
        map.put("outputTIme", TIME_ID); //时间
        map.put("order", "");
        // Ten items per page; pageNumber is the 1-based index passed in.
        map.put("pageSize", "10");
        map.put("pageNumber", pageIndex + "");
        getmPresenter().getDZDWData(map);
    }

    /**
     * Replaces the list: a new adapter is built on this response's data and both page counters are
     * taken from it, so a refresh or filter change drops earlier pages.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> res) {
        rlEmpty.setVisibility(View.GONE);
        refreshEbooks.setVisibility(View.VISIBLE);
        rvEbooks.setVisibility(View.VISIBLE);

        final List<HashMap<String, Object>> data = res.getData();
        pageNumber = res.getCurrPage();
        totalPage = res.getTotalPage();

        mEbooksAdapter = new EbooksAdapter(R.layout.adapter_ebook_type, data);
        // The adapter's own load-more is off; paging is driven only by the SmartRefreshLayout
        // listener.
        mEbooksAdapter.setEnableLoadMore(false);
        rvEbooks.setAdapter(mEbooksAdapter);

        // Routes a tap by resType: collections open as book when res.collectionType is "1" and as
        // collection otherwise, links pass appLink, and every other type passes res.trainType (or
        // an empty string when res or trainType is absent) plus pubId, numbers printed without a
        // fraction.
        mEbooksAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(data.get(position).get("resType").toString().equals("collection")){
                String collectionType="";
                if((((LinkedTreeMap)data.get(position).get("res")).get("collectionType").toString()).equals("1")){
                    collectionType="book";
                }else {
                    collectionType="collection";
                }
                Tools.JumpToResDetail(context, collectionType,
                        new DecimalFormat("0").format(data.get(position).get("pubId")));
            }else {
                if(data.get(position).get("resType").toString().equals("link")){
                    Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                            (data.get(position).get("appLink").toString()));
                }else {
                    if(((LinkedTreeMap)data.get(position).get("res"))!=null){
                        if(((LinkedTreeMap)data.get(position).get("res")).get("trainType")!=null){
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                                    new DecimalFormat("0").format(((LinkedTreeMap)data.get(position).get("res")).get("trainType")),
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }else {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                                    "",
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }
                    }else {
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(),
                                "",
                                new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }
                }
            }
        });

    }

    /**
     * Appends a later page to the existing adapter and moves pageNumber to the reported page while
     * totalPage keeps the value from setNewData; it needs setNewData to have created
     * mEbooksAdapter first.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> res) {
        final List<HashMap<String, Object>> data = res.getData();
        pageNumber = res.getCurrPage();
        mEbooksAdapter.addData(data);
        mEbooksAdapter.notifyDataSetChanged();
    }

    public static void launch(Activity activity) {
        // Starts this screen from the given activity through the Router.
        Router.newIntent(activity).to(EBooksActivity.class).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public EBookspresent getmPresenter() {
        // Builds a new presenter bound to this activity on every call, so each getmPresenter() use
        // in this class gets a different instance.
        return new EBookspresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ebooks;
    }
}
