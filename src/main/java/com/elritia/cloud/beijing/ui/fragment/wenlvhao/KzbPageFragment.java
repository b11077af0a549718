/*
 * Shows a paged, pull-to-refresh list of resources for one category, requested through
 * KzbPagePresent with a fixed catId of 28 and the given type as wenBrigadeId. initData binds the
 * views, requests page 1 and registers a SmartRefreshLayout listener that reloads page 1 on
 * refresh or asks for the next page on load-more. showSuccess builds a new adapter from a
 * response, addData appends a page to it, and showEmptyView swaps the list for the empty layout.
 * pageNumber and totalPage are shared between the listener and these methods, and addData relies
 * on the adapter that showSuccess creates.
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
import com.elritia.cloud.beijing.present.wenlvhao.KzbPagePresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

public class KzbPageFragment extends BaseFragment<KzbPagePresent> {

    /**
     * type is sent as wenBrigadeId in every request; name and url are only handed to the adapter.
     */
    private String type;
    private String name;
    private String url;


    /**
     * Both are taken from server responses and compared on load-more; starting both at 1 means
     * load-more reports no more data until a response sets totalPage higher.
     */
    private int pageNumber = 1;
    private int totalPage = 1;
    private RecyclerView readRecylerView;private SmartRefreshLayout refreshLayout;
    FragmentHomePageAdapter topicAdapter;
    private RelativeLayout rlEmpty;

    /**
     * Also copies the values into the arguments Bundle, because initData reads them back from
     * there rather than from the fields.
     */
    public KzbPageFragment(String type, String name, String url){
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
     * Used when the system re-creates the fragment; the fields are then filled from the saved
     * arguments in initData.
     */
    public KzbPageFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reading the arguments here keeps type, name and url set even when the instance was built
        // with the empty constructor.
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
                // Ends paging at the last known page, e.g. currPage 3 with totalPage 3 closes
                // load-more instead of asking for page 4.
                if (pageNumber >= totalPage){
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    // pageNumber is advanced before the request returns and the indicator is
                    // closed at once without waiting; addData later overwrites pageNumber with the
                    // page the server reports.
                    pageNumber ++;
                    LoadData(pageNumber);
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout1) {
                LoadData(1);
                refreshLayout1.finishRefresh();
                // Clears an earlier no-more-data state so load-more works again after a refresh.
                refreshLayout1.setNoMoreData(false);
            }
        });
    }

    private void LoadData(int pageN){
        // Request parameters: fixed catId 28, wenBrigadeId from type, empty resType and order, and
        // 10 items per page.
        HashMap<String,String> map = new HashMap<>();;
        map.put("catId","28");
        map.put("wenBrigadeId",type);
        // A signed-out user still sends the userId key, with an empty value.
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
    public KzbPagePresent newP() {
        return new KzbPagePresent(this);
    }

    public static KzbPageFragment newInstance(String type, String name, String url) {
        return new KzbPageFragment(type,name,url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kzb_page;
    }


    /**
     * Replaces the whole list with a new adapter and takes both current and total page from the
     * response; the adapter's own load-more is off because paging is driven by the
     * SmartRefreshLayout.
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
                // Items whose resType is link open their appLink; others open by pubId, parsed
                // through Double so a value such as "12.0" becomes 12 and is passed as "12".
                if (topicAdapter.getData().get(position).get("resType").equals("link")){
                    Tools.JumpToResDetail(context,topicAdapter.getData().get(position).get("resType").toString(),topicAdapter.getData().get(position).get("appLink").toString());
                }else {
                    Tools.JumpToResDetail(context,topicAdapter.getData().get(position).get("resType").toString(),new Double(topicAdapter.getData().get(position).get("pubId").toString()).intValue()+"");
                }
            }
        });
    }

    /**
     * Appends to the adapter built by showSuccess and updates only pageNumber, so totalPage stays
     * as the last showSuccess set it.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> list = data.getData();
        pageNumber = data.getCurrPage();
        topicAdapter.addData(list);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the refresh layout as well, so pull-to-refresh is unavailable until showSuccess makes
     * it visible again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        readRecylerView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }
}
