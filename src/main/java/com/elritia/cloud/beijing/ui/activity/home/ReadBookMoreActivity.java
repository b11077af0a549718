/*
 * Shows a three-column grid of book resources filtered by category tags, with pull-to-refresh and
 * load-more paging. initData builds the views first and then asks the presenter for category
 * types. addType turns the category list into tags, selects the leading "全部" tag and loads page 1.
 * showSuccess installs a fresh adapter for a first page, and addData appends a later page to it.
 * pageNumber, totalPage and selectId are shared between the response methods, the refresh listener
 * and the tag clicks, and they decide which category and page the next request asks for.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.ReadBookAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.home.ReadBookPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.tagflowlayout.FlowLayout;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagAdapter;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagFlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadBookMoreActivity extends BaseActivity<ReadBookPresent> implements View.OnClickListener {


    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // selectId still holds its default here, because addType has not run yet; Integer.valueOf
        // throws NumberFormatException if the id is not numeric.
        getmPresenter().getReseTypes(Integer.valueOf(selectId));
    }

    private TextView tvBack;
    private TextView tvTitle;
    private RecyclerView readRecylerView;
    private ReadBookAdapter topicAdapter;
    private SmartRefreshLayout refreshLayout;
    private TagFlowLayout tagFlowLayout;
    /**
     * Both counters are overwritten from each response. Because both start at 1, a load-more
     * before any response arrives reports no more data.
     */
    private int pageNumber = 1;
    private int totalPage = 1;
    /**
     * The category id sent as catId. The default equals the id that addType gives the synthetic
     * "全部" tag.
     */
    String selectId = "117";

    public static void launch(Activity from) {
        Router.newIntent(from).to(ReadBookMoreActivity.class).launch();
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("读好书");
        tvBack.setOnClickListener(this);
        readRecylerView = findViewById(R.id.read_recyler_view);
        readRecylerView.setLayoutManager(new GridLayoutManager(context, 3));
        refreshLayout = findViewById(R.id.news_refresh);
        tagFlowLayout = findViewById(R.id.id_flowlayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with currPage 2 and totalPage 2, paging stops; with currPage 1 and
                // totalPage 3, page 2 is requested.
                if (pageNumber >= totalPage) {
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1, selectId);
                    // This ends the load indicator right after the request is issued, so new items
                    // appear later, when the response is handled.
                    refreshlayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LoadData(1, selectId);
                refreshlayout.finishRefresh();
                // Clears an earlier no-more-data state so that load-more works again after a
                // refresh.
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    @Override
    public ReadBookPresent newP() {
        return new ReadBookPresent(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Backs the tag layout, and tag click positions index into it. addType adds to it without
     * clearing it first.
     */
    private List<ChangGuanEntity> data = new ArrayList<>();

    public void addType(List<ChangGuanEntity> list) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        ChangGuanEntity guanEntity = new ChangGuanEntity();
        guanEntity.setName("全部");
        guanEntity.setId("117");
        // The synthetic entry goes first so that index 0 is the unfiltered category selected
        // below.
        data.add(guanEntity);
        data.addAll(list);
        tagFlowLayout.setAdapter(new TagAdapter<ChangGuanEntity>(data) {
            @Override
            public View getView(FlowLayout parent, int position, ChangGuanEntity s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.changguan_tv, tagFlowLayout, false);
                tv.setText(s.getName());
                return tv;
            }
        });
        // Highlights the first tag, which makes the UI match the selectId that is set and loaded
        // on the next lines.
        tagFlowLayout.getAdapter().setSelectedList(0);
        selectId = data.get(0).getId();
        LoadData(1, selectId);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Switching category restarts at page 1 and re-enables load-more, which the
                // previous category may have exhausted.
                selectId = data.get(position).getId();
                LoadData(1, selectId);
                refreshLayout.setNoMoreData(false);
                return true;
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_read_book;
    }

    /**
     * Requests one page of the book list for the given category id.
     */
    private void LoadData(int pageNum, String id) {
        // Filters that this screen does not use are sent as empty strings; each page holds 15
        // items.
        HashMap<String, String> map = new HashMap<>();
        map.put("catId", id);
        map.put("collectionId", "");
        map.put("activityState", "");
        map.put("outputTIme", "");
        map.put("order", "");
        map.put("pageSize", "15");
        map.put("pageNumber", pageNum + "");
        getmPresenter().getLiveList(map);
    }

    public void showSuccess(ResListModel<List<HashMap<String, Object>>> res) {
        pageNumber = res.getCurrPage();
        totalPage = res.getTotalPage();
        List<HashMap<String, Object>> data = res.getData();
        // A new adapter per response replaces what is shown, so a refresh or a category switch
        // does not append to the old list.
        topicAdapter = new ReadBookAdapter(R.layout.adapter_read_book, data);
        // The adapter's own load-more is turned off because the SmartRefreshLayout listener drives
        // paging.
        topicAdapter.setEnableLoadMore(false);
        readRecylerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items whose resType is "link" open by their appLink; every other item opens by
                // resType, trainType and pubId.
                if (topicAdapter.getData().get(position).get("resType").equals("link")) {
                    Tools.JumpToResDetail(
                            context,
                            topicAdapter.getData().get(position).get("resType").toString(),
                            topicAdapter.getData().get(position).get("appLink").toString());
                } else {
                    // res is a nested JSON object that Gson left as a LinkedTreeMap. Gson reads
                    // untyped numbers as Double, so DecimalFormat("0") turns 12.0 into "12".
                    if (((LinkedTreeMap<?, ?>) topicAdapter.getData().get(position).get("res")).get("trainType") != null) {
                        Tools.JumpToResDetail(
                                context,
                                topicAdapter.getData().get(position).get("resType").toString(),
                                new DecimalFormat("0").format(((LinkedTreeMap<?, ?>) topicAdapter.getData().get(position).get("res")).get("trainType")),
                                new DecimalFormat("0").format(topicAdapter.getData().get(position).get("pubId"))
                        );
                    } else {
                        // Without a trainType, an empty string is passed in its place.
                        Tools.JumpToResDetail(
                                context,
                                topicAdapter.getData().get(position).get("resType").toString(),
                                "",
                                new DecimalFormat("0").format(topicAdapter.getData().get(position).get("pubId"))
                        );
                    }
                }
            }
        });

    }

    /**
     * Appends a later page and advances pageNumber, but leaves totalPage unchanged. topicAdapter
     * must already exist, which means showSuccess has run before.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> res) {
        List<HashMap<String, Object>> data = res.getData();
        pageNumber = res.getCurrPage();
        topicAdapter.addData(data);
        topicAdapter.notifyDataSetChanged();
    }
}
