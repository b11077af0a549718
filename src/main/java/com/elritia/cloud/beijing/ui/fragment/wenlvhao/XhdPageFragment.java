/*
 * Shows a paged, pull-to-refresh list of topics for the given type, requested from XhdPagePresent
 * with the type, a page size of 10 and the page number. initData binds the views, loads page 1 and
 * registers a SmartRefreshLayout listener that reloads page 1 on refresh or asks for the next page
 * on load-more. Each response holds a map whose topicList entry is converted into WlvXhdEntity
 * objects; showSuccess builds a new DhsPageAdapter from them and addData appends to it. pageNumber
 * and totalPage are shared by the listener and these methods, and addData needs the adapter that
 * showSuccess creates.
 */
package com.elritia.cloud.beijing.ui.fragment.wenlvhao;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.wenlvhao.DhsPageAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.entity.WlvXhdEntity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.wenlvhao.XhdPagePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XhdPageFragment extends BaseFragment<XhdPagePresent> {

    /**
     * type is the only value sent to the presenter; name and url go to the adapter.
     */
    private String type;
    private String name;
    private String url;


    /**
     * Filled from responses and compared on load-more; both start at 1, so load-more ends
     * immediately until a response raises totalPage.
     */
    private int pageNumber = 1;
    private int totalPage = 1;
    private RecyclerView readRecylerView;private SmartRefreshLayout refreshLayout;
    DhsPageAdapter topicAdapter;
    private RelativeLayout rlEmpty;

    /**
     * Writes the values into the arguments Bundle, which is where initData reads them from.
     */
    public XhdPageFragment(String type, String name, String url){
        this.type = type;
        this.name = name;
        this.url = url;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("name", name);
        bundle.putString("url", url);
        setArguments(bundle);
    }

    /**
     * Used on system re-creation; the fields are restored from the saved arguments in initData.
     */
    public XhdPageFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reading from the arguments keeps the values set for instances made with the empty
        // constructor.
        type = getArguments().getString("type");
        name = getArguments().getString("name");
        url = getArguments().getString("url");
        readRecylerView = getView().findViewById(R.id.home_recyler_view);
        readRecylerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = getView().findViewById(R.id.news_refresh);
        rlEmpty = getView().findViewById(R.id.rl_empty);
        LoadData(1);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ends paging once the last known page is shown, e.g. currPage 4 of totalPage 4
                // stops rather than fetching page 5.
                if (pageNumber >= totalPage){
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    // The counter is raised before the response and the indicator closes without
                    // waiting; addData then replaces pageNumber with the page the server reports.
                    pageNumber ++;
                    LoadData(pageNumber);
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout1) {
                LoadData(1);
                refreshLayout1.finishRefresh();
                // Resets any no-more-data state so load-more works after a refresh.
                refreshLayout1.setNoMoreData(false);
            }
        });
    }

    /**
     * Passes type, page size 10 and the page number as strings; no user id or category is sent
     * here.
     */
    private void LoadData(int pageN){
        getP().getLiveList(type,"10",pageN+"");
    }

    @Override
    public XhdPagePresent newP() {
        return new XhdPagePresent(this);
    }

    public static XhdPageFragment newInstance(String type, String name, String url) {
        return new XhdPageFragment(type,name,url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xhd_page;
    }

    /**
     * Rebuilds the list with a new adapter and reads both current and total page from the
     * response; the adapter's own load-more stays off because the SmartRefreshLayout drives
     * paging.
     */
    public void showSuccess(ResListModel<HashMap<String, Object>> data) {

        rlEmpty.setVisibility(View.GONE);
        readRecylerView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        List<WlvXhdEntity> list =  new ArrayList<>();
        // A missing topicList yields an empty list, so the adapter is still created; each entry is
        // written back to JSON with Gson and parsed as WlvXhdEntity to turn the generic map into a
        // typed object.
        if ((List<Object>) data.getData().get("topicList") != null) {
            for (int i = 0; i < ((List<Object>) data.getData().get("topicList")).size(); i++) {
                list.add(new Gson().fromJson(new Gson().toJson(((List<Object>) data.getData().get("topicList")).get(i)), WlvXhdEntity.class));
            }
        }
        topicAdapter =  new DhsPageAdapter(R.layout.adapter_fragment_home_page, list,name,url);
        topicAdapter.setEnableLoadMore(false);
        readRecylerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item opens as a link, using the entity's getLink value.
                Tools.JumpToResDetail(context,"link",topicAdapter.getData().get(position).getLink());
            }
        });
    }

    /**
     * Uses the same topicList conversion as showSuccess, then appends; only pageNumber is updated,
     * totalPage is left unchanged.
     */
    public void addData(ResListModel<HashMap<String, Object>> data) {
        List<WlvXhdEntity> list =  new ArrayList<>();
        if ((List<Object>) data.getData().get("topicList") != null) {
            for (int i = 0; i < ((List<Object>) data.getData().get("topicList")).size(); i++) {
                list.add(new Gson().fromJson(new Gson().toJson(((List<Object>) data.getData().get("topicList")).get(i)), WlvXhdEntity.class));
            }
        }
        pageNumber = data.getCurrPage();
        topicAdapter.addData(list);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the refresh layout with the list, so pull-to-refresh is unavailable until showSuccess
     * shows them again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        readRecylerView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }
}
