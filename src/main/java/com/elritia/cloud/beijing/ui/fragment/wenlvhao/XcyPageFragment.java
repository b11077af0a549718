/*
 * Shows a paged, pull-to-refresh list of resources for one category, requested through
 * XcyPagePresent with a fixed catId of 100332 and the given type as wenBrigadeId. initData binds
 * the views, asks for page 1 and attaches a SmartRefreshLayout listener that reloads page 1 on
 * refresh or requests the following page on load-more. showSuccess replaces the list with a new
 * adapter, addData appends a page to that adapter, and showEmptyView shows the empty layout
 * instead. pageNumber and totalPage are shared by the listener and these methods, and addData
 * depends on the adapter created in showSuccess.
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
import com.elritia.cloud.beijing.present.wenlvhao.XcyPagePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

public class XcyPageFragment extends BaseFragment<XcyPagePresent> {

    /**
     * type becomes wenBrigadeId in each request; name and url are passed only to the adapter.
     */
    private String type;
    private String name;
    private String url;


    /**
     * Set from server responses and compared on load-more; with both at 1 before any response,
     * load-more reports no more data.
     */
    private int pageNumber = 1;
    private int totalPage = 1;
    private RecyclerView readRecylerView;private SmartRefreshLayout refreshLayout;
    FragmentHomePageAdapter topicAdapter;
    private RelativeLayout rlEmpty;

    /**
     * Stores the values in the arguments Bundle too, since initData takes them from there instead
     * of the fields.
     */
    public XcyPageFragment(String type, String name, String url){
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
     * Needed for system re-creation; type, name and url then come from the saved arguments in
     * initData.
     */
    public XcyPageFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Taking values from the arguments keeps them set regardless of which constructor built
        // the instance.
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
                // Stops at the last known page, e.g. currPage 2 with totalPage 2 ends load-more
                // rather than requesting page 3.
                if (pageNumber >= totalPage){
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    // The page counter moves ahead before the response arrives and the indicator
                    // closes immediately; addData then resets pageNumber to the page the server
                    // returns.
                    pageNumber ++;
                    LoadData(pageNumber);
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout1) {
                LoadData(1);
                refreshLayout1.finishRefresh();
                // Lifts a previous no-more-data state so load-more can run again after refreshing.
                refreshLayout1.setNoMoreData(false);
            }
        });
    }

    private void LoadData(int pageN){
        // Request parameters: fixed catId 100332, wenBrigadeId from type, empty resType and order,
        // page size 10.
        HashMap<String,String> map = new HashMap<>();;
        map.put("catId","100332");
        map.put("wenBrigadeId",type);
        // Without a signed-in user the userId key is still sent, holding an empty string.
        if (getUserInfo() ==null){
            map.put("userId","");
        }else {
            map.put("userId",""+ MyApplication.getUserInfo().getId());
        }
        map.put("resType","");
        map.put("order","");
        map.put("pageSize","10");
        map.put("pageNumber",""+pageN);
        getP().getLiveList(map);
    }

    @Override
    public XcyPagePresent newP() {
        return new XcyPagePresent(this);
    }

    public static XcyPageFragment newInstance(String type, String name, String url) {
        return new XcyPageFragment(type,name,url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xcy_page;
    }


    /**
     * Rebuilds the list with a fresh adapter and reads current and total page from the response;
     * the adapter's load-more is disabled because the SmartRefreshLayout handles paging.
     */
    public void showSuccess(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        readRecylerView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        List<HashMap<String,Object>> list = data.getData();
        topicAdapter =  new FragmentHomePageAdapter(R.layout.adapter_fragment_home_page, list,name,url);
        topicAdapter.setEnableLoadMore(false);
        readRecylerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Link items open their appLink; any other resType opens by pubId, parsed via
                // Double so "7.0" becomes 7 and is passed as "7".
                if (topicAdapter.getData().get(position).get("resType").equals("link")){
                    Tools.JumpToResDetail(context,topicAdapter.getData().get(position).get("resType").toString(),topicAdapter.getData().get(position).get("appLink").toString());
                }else {
                    Tools.JumpToResDetail(context,topicAdapter.getData().get(position).get("resType").toString(),new Double(topicAdapter.getData().get(position).get("pubId").toString()).intValue()+"");
                }
            }
        });
    }

    /**
     * Adds to the adapter from showSuccess and changes only pageNumber; totalPage keeps the value
     * showSuccess stored.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> list = data.getData();
        pageNumber = data.getCurrPage();
        topicAdapter.addData(list);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * The refresh layout is hidden with the list, so pull-to-refresh is unavailable until
     * showSuccess shows it again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        readRecylerView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }
}
