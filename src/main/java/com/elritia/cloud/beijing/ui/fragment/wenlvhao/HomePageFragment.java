/*
 * Shows a paged list of resource records for the id passed as type, with catId sent empty, and
 * opens a record's detail screen when it is tapped. initData binds the views, sends the page 1
 * request and hooks pull-to-refresh and load-more to LoadData; replies come back through the
 * public showSuccess, addData and showEmptyView. The load-more handler reads pageNumber and
 * totalPage, which those replies set, to decide whether to request another page. addData appends
 * to the adapter that showSuccess creates, so a first page must have been shown before it runs.
 */
package com.elritia.cloud.beijing.ui.fragment.wenlvhao;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.wenlvhao.FragmentHomePageAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.wenlvhao.HomePagePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseFragment<HomePagePresent> {

    private RecyclerView readRecylerView;
    FragmentHomePageAdapter topicAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Start at 1, so before any reply load-more sees 1 >= 1 and reports no more data.
     */
    private int pageNumber = 1;
    private int totalPage = 1;
    private String type;
    private String name;
    private RelativeLayout rlEmpty;
    private String url;


    /**
     * Values also go into the arguments because initData reads them from there, which is how a
     * fragment recreated through the no-argument constructor regains them.
     */
    public HomePageFragment(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("name", name);
        bundle.putString("url", url);
        setArguments(bundle);
    }

    public HomePageFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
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
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: once a reply sets currPage 2 and totalPage 5, the next gesture requests
                // page 3; when currPage reaches 5 the gesture stops with no more data.
                if (pageNumber >= totalPage) {
                    if (topicAdapter != null) {
                        // topicAdapter stays null until the first showSuccess.
                        topicAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The counter moves before the reply arrives; addData later sets it to the
                    // page the server reports.
                    pageNumber = pageNumber + 1;
                    LoadData(pageNumber);
                    refreshlayout.finishLoadMore();
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LoadData(1);
                refreshlayout.finishRefresh();
                // Undoes finishLoadMoreWithNoMoreData so load-more works after a refresh.
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    @Override
    public HomePagePresent newP() {
        return new HomePagePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    public static HomePageFragment newInstance(String type, String name, String url) {
        HomePageFragment newsFragment = new HomePageFragment(type, name, url);
        return newsFragment;
    }

    /**
     * Ten items per page; userId is empty when getUserInfo returns null, otherwise the id from
     * MyApplication's user info.
     */
    private void LoadData(int page) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("catId", "");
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
     * Discards the old adapter and shows only this page; also brings back the list and refresh
     * layout that showEmptyView hides.
     */
    public void showSuccess(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        readRecylerView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        List<HashMap<String, Object>> uselessEntities = data.getData();
        topicAdapter = new FragmentHomePageAdapter(R.layout.adapter_fragment_home_page, uselessEntities, name, url);
        topicAdapter.setEnableLoadMore(false);
        readRecylerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A record whose resType is "link" opens by appLink; any other opens by pubId,
                // truncated through a double so "8.0" becomes "8".
                if(topicAdapter.getData().get(position).get("resType").equals("link")){
                    Tools.JumpToResDetail(context, topicAdapter.getData().get(position).get("resType").toString(), topicAdapter.getData().get(position).get("appLink").toString());
                }else {
                    Tools.JumpToResDetail(context, topicAdapter.getData().get(position).get("resType").toString(), "" + new Double(topicAdapter.getData().get(position).get("pubId").toString()).intValue());
                }
            }
        });

    }

    /**
     * totalPage is not touched here; it keeps the value from the last showSuccess.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> uselessEntities = data.getData();
        pageNumber = data.getCurrPage();
        topicAdapter.addData(uselessEntities);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * With the refresh layout hidden, pull-to-refresh is unavailable until showSuccess shows it
     * again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        readRecylerView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

    }
}
