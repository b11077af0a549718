/*
 * Shows a venue tab with two shortcut images that open MainUpActivity, a horizontal row of venue
 * category labels and a two-column grid of venue resources with load-more and pull-to-refresh.
 * initData binds the views, then asks VenueUpPagePresent for a recommendation block and the first
 * page of content 101580 filtered by catId. initVenueLabel, initVenueResList, addData and
 * initEmpty are the public entry points that fill the views with results. catId, pageNum and
 * totalPage are the shared paging state, changed by the listeners before each request and by
 * responses after it.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeUpVenueLabelAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpVenueListAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class VenueUpPageFragment extends BaseFragment<VenueUpPagePresent> {
    public VenueUpPageFragment() {
    }

    private LinearLayout ll_empty;
    private ImageView img_cgyy;
    private ImageView img_hdyy;
    private HomeUpVenueListAdapter homeUpVenueListAdapter;
    private HomeUpVenueLabelAdapter homeUpVenueLabelAdapter;
    private RecyclerView venue_res_list_recyler;
    private RecyclerView venue_label_recyler;
    private SmartRefreshLayout news_refresh;
    /**
     * Empty string is the id of the synthetic 全部 label, so the first request and selecting that
     * label ask for the same list.
     */
    private String catId = "";
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * 0 until initVenueResList runs, so an early load-more ends paging at once.
     */
    private int totalPage;
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getP().getBannerRecommend("LC241006");
        // 101580 stays fixed for every request; only the page number and catId vary.
        getP().getVenueResList(101580,pageNum,pageSize,catId);
    }
    private void initResData(){
        // Clears a no-more-data state left by earlier paging so load-more works again after a
        // refresh or label change.
        news_refresh.setNoMoreData(false);
        getP().getVenueResList(101580,pageNum,pageSize,catId);
    }

    private void initView() {
        venue_label_recyler = getView().findViewById(R.id.venue_label_recyler);
        venue_label_recyler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false));
        img_cgyy = getView().findViewById(R.id.img_cgyy);
        img_cgyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both shortcuts launch MainUpActivity with 1 and differ only in the value, "1" or
                // "2", stored under preference key 100006.
                MainUpActivity.launch(context,1);
                AppSetting.Initial(context).setStringPreferences("100006", "1");
            }
        });
        img_hdyy = getView().findViewById(R.id.img_hdyy);
        img_hdyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainUpActivity.launch(context,1);
                AppSetting.Initial(context).setStringPreferences("100006", "2");

            }
        });
        venue_res_list_recyler = getView().findViewById(R.id.venue_res_list_recyler);
        // Venue items use a fixed two-column grid.
        venue_res_list_recyler.setLayoutManager(new GridLayoutManager(context, 2));
        ll_empty = (LinearLayout) getView().findViewById(R.id.ll_empty);
        news_refresh = getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with totalPage 0 before the first page arrives, 1 >= 0 closes the
                // footer with no more data.
                if(pageNum>=totalPage){
                    if (homeUpVenueListAdapter != null) {
                        homeUpVenueListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    ++pageNum;
                    initResData();
                    // The footer closes as soon as the request is sent; the items arrive later
                    // through addData.
                    news_refresh.finishLoadMore();
                }
            }
        });
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes the response replace the grid through initVenueResList.
                pageNum=1;
                initResData();
                news_refresh.finishRefresh();
            }
        });
    }


    public static VenueUpPageFragment newInstance() {
        VenueUpPageFragment fragment = new VenueUpPageFragment();
        return fragment;
    }

    @Override
    public VenueUpPagePresent newP() {
        return new VenueUpPagePresent(this);
    }


    public void initVenueLabel(List<UpVenueLabelModel> venueLabelLists) {
        if(venueLabelLists!=null){
            List<UpVenueLabelModel> listalltype = new ArrayList<>();
            UpVenueLabelModel upHzxLabelModel = new UpVenueLabelModel();
            upHzxLabelModel.setName("全部");
            upHzxLabelModel.setId("");
            listalltype.add(upHzxLabelModel);
            // Unlike the study tab, every returned label is kept; there is no naviShow filter.
            listalltype.addAll(venueLabelLists);
            homeUpVenueLabelAdapter=new HomeUpVenueLabelAdapter(R.layout.adapter_up_home_hzx_label,listalltype);
            venue_label_recyler.setAdapter(homeUpVenueLabelAdapter);
            // Highlights the first label, matching the empty catId used for the initial request.
            homeUpVenueLabelAdapter.setPostion(0);
            homeUpVenueLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    homeUpVenueLabelAdapter.setPostion(position);
                    // catId is a string id here; the page resets to 1 so the response replaces the
                    // grid.
                    catId=homeUpVenueLabelAdapter.getData().get(position).getId();
                    pageNum=1;
                    initResData();
                }
            });
        }
    }

    public void initVenueResList(ResListModel<List<UpHzxListModel>> venueuiListModelResListModel) {
        ll_empty.setVisibility(View.GONE);
        venue_res_list_recyler.setVisibility(View.VISIBLE);
        // totalPage is stored before the null check so the load-more bound updates even for a page
        // without items.
        totalPage=venueuiListModelResListModel.getTotalPage();
        if (venueuiListModelResListModel.getData() == null) {
            return;
        }
        homeUpVenueListAdapter = new HomeUpVenueListAdapter(R.layout.adapter_up_venue_list, venueuiListModelResListModel.getData());
        venue_res_list_recyler.setAdapter(homeUpVenueListAdapter);

        homeUpVenueListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the venue with its resource type, pubId and pubCatId; the last two
                // arguments are always empty here.
                JumpUtils.startWebActivity(requireActivity(), homeUpVenueListAdapter.getItem(position).getResType(), "" + homeUpVenueListAdapter.getItem(position).getPubId(), "" + homeUpVenueListAdapter.getItem(position).getPubCatId(), "", "");
            }
        });
    }
    public void addData(ResListModel<List<UpHzxListModel>> model) {
        if(model!=null){
            // Appends to the adapter from initVenueResList, and pageNum follows the server's
            // current page.
            homeUpVenueListAdapter.addData(model.getData());
            pageNum=model.getCurrPage();
            homeUpVenueListAdapter.notifyDataSetChanged();
        }


    }
    /**
     * Swaps the grid for the empty view; initVenueResList swaps them back.
     */
    public void initEmpty(){
        ll_empty.setVisibility(View.VISIBLE);
        venue_res_list_recyler.setVisibility(View.GONE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_venue_up_page;
    }
}
