/*
 * Shows resources as a three-column grid filtered by a row of category tags, and opens a record's
 * detail screen when it is tapped. initData binds the views and asks the presenter for category
 * types; addType builds the tag row with an extra first tag, selects it and requests page 1 of
 * that category. Tag clicks, pull-to-refresh and load-more all call LoadData with the current
 * selectId, so paging stays inside the chosen category. Replies arrive through showSuccess, which
 * replaces the adapter, addData, which appends to it, and showEmptyView, and pageNumber and
 * totalPage carry paging state between them.
 */
package com.elritia.cloud.beijing.ui.fragment.wenlvhao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.ReadBookAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.wenlvhao.DhsPagePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.tagflowlayout.FlowLayout;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagAdapter;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagFlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DhsPageFragment extends BaseFragment<DhsPagePresent> {


    private RecyclerView readRecylerView;
    private ReadBookAdapter topicAdapter;
    private SmartRefreshLayout refreshLayout;
    private int pageNumber = 1;
    private int totalPage = 1;
    private String type;
    private RelativeLayout rlEmpty;
    private TagFlowLayout tagFlowLayout;
    /**
     * Category id sent as catId; it starts equal to the id of the first tag that addType adds, so
     * requests before any tag click use that same category.
     */
    String selectId = "117";


    /**
     * The value goes into the argument Bundle too, because initData reads it from there, including
     * after Android recreates the fragment through the no-argument constructor.
     */
    public DhsPageFragment(String type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    public DhsPageFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getArguments().getString("type");
        readRecylerView = getView().findViewById(R.id.read_recyler_view);
        readRecylerView.setLayoutManager(new GridLayoutManager(context, 3));
        refreshLayout = getView().findViewById(R.id.news_refresh);
        tagFlowLayout = getView().findViewById(R.id.id_flowlayout);
        rlEmpty = getView().findViewById(R.id.rl_empty);
        // No list request is made here; the first page is requested in addType once the category
        // types arrive.
        getP().getReseTypes(117);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with currPage 2 and totalPage 2 from the last reply, the gesture ends
                // with no more data; with totalPage 4 it requests page 3 of selectId.
                if (pageNumber >= totalPage) {
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    pageNumber = pageNumber + 1;
                    LoadData(pageNumber, selectId);
                    refreshlayout.finishLoadMore();
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LoadData(1, selectId);
                refreshlayout.finishRefresh();
                // Re-enables load-more after finishLoadMoreWithNoMoreData disabled it.
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    @Override
    public DhsPagePresent newP() {
        return new DhsPagePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dhs_page;
    }

    public static DhsPageFragment newInstance(String type) {
        DhsPageFragment newsFragment = new DhsPageFragment(type);
        return newsFragment;
    }


    /**
     * Backs the tag adapter, so a tag's position indexes this list directly in the click handler.
     */
    private List<ChangGuanEntity> data = new ArrayList<>();

    /**
     * Puts a synthetic first entry with id "117" ahead of the received types, shows them as tags,
     * marks the first one selected and loads page 1 for it.
     */
    public void addType(List<ChangGuanEntity> entityList) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        ChangGuanEntity changGuanEntity = new ChangGuanEntity();
        changGuanEntity.setName("全部");
        changGuanEntity.setId("117");
        data.add(changGuanEntity);

        data.addAll(entityList);

        TagAdapter tagAdapter = new TagAdapter<ChangGuanEntity>(data) {
            @Override
            public View getView(FlowLayout parent, int position, ChangGuanEntity s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.changguan_tv, tagFlowLayout, false);
                tv.setText(s.getName());
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.getAdapter().setSelectedList(0);
        // Keeps selectId in step with the tag marked selected above.
        selectId = data.get(0).getId();
        LoadData(1, selectId);

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // A tag click always starts again at page 1 of the new category; returning true
                // reports the click as handled.
                selectId = data.get(position).getId();
                LoadData(1, selectId);
                return true;
            }
        });
    }

    /**
     * Same request as the other list pages except that catId is the argument, normally selectId.
     */
    private void LoadData(int page,String catId) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("catId", catId);
        maps.put("wenBrigadeId", type);
        if (getUserInfo() == null) {
            maps.put("userId", "");
        } else {
            maps.put("userId", "" + MyApplication.getUserInfo().getId());
        }
        maps.put("resType", "");
        maps.put("order", "");
        maps.put("pageSize", "10");
        maps.put("pageNumber", "" + page);
        getP().getLiveList(maps);
    }
    /**
     * Builds a fresh adapter from this page only; unlike the other list pages it leaves the
     * refresh layout's visibility alone, and showEmptyView does not hide it either.
     */
    public void showSuccess(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        readRecylerView.setVisibility(View.VISIBLE);
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        List<HashMap<String, Object>> uselessEntities = data.getData();
        topicAdapter = new ReadBookAdapter(R.layout.adapter_read_book, uselessEntities);
        // The SmartRefreshLayout drives paging, so the adapter's own load-more is off.
        topicAdapter.setEnableLoadMore(false);
        readRecylerView.setAdapter(topicAdapter);

        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Link records open by appLink; others by pubId truncated through a double, so
                // "45.0" is passed as "45".
                if(topicAdapter.getData().get(position).get("resType").equals("link")){
                    Tools.JumpToResDetail(context, topicAdapter.getData().get(position).get("resType").toString(), topicAdapter.getData().get(position).get("appLink").toString());
                }else {
                    Tools.JumpToResDetail(context, topicAdapter.getData().get(position).get("resType").toString(), "" + new Double(topicAdapter.getData().get(position).get("pubId").toString()).intValue());
                }
            }
        });
    }

    /**
     * Requires showSuccess to have created topicAdapter; only pageNumber is updated here.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> uselessEntities = data.getData();
        pageNumber = data.getCurrPage();
        topicAdapter.addData(uselessEntities);
        topicAdapter.notifyDataSetChanged();
    }

    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        readRecylerView.setVisibility(View.GONE);
    }
}
