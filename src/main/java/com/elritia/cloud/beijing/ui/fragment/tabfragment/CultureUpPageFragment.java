/*
 * Shows a header of eight counts and a list of venues, and reloads both together on
 * pull-to-refresh. After binding its views, the fragment asks its presenter for the counts and the
 * venue list; the presenter answers through initBanner and initWhbjItem. Tapping a venue opens its
 * detail page using the venue's name, its recommendation value and its id.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.WhbjResListAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.CultrueBjModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.WhbjItemModel;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * The fragment keeps no paging state: every venue reply replaces the whole list.
 */
public class CultureUpPageFragment extends BaseFragment<CultureUpPagePresent> {
    //刷新
    private SmartRefreshLayout news_refresh;
    //顶部指标数据
    private TextView whzy_num, zthd_num, xxhd_num, zb_num, jc_num, pxkc_num;
    /**
     * These two fields show the city-level and area-level venue counts from the header reply.
     */
    private TextView show_txt_shi, show_txt_qu;
    //空间场馆展示列表
    private RecyclerView venue_list_recyler;
    private WhbjResListAdapter whbjResListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_culture_up_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The header counts and the venue list load at start and again on pull-to-refresh.
        initView();
        getP().getHearderRecommend();
        getP().getVenueList();
    }

    //获取页面ui
    private void initView() {
        //文化资源
        whzy_num = getView().findViewById(R.id.whzy_num);
        //专题活动
        zthd_num = getView().findViewById(R.id.zthd_num);
        //线下活动
        xxhd_num = getView().findViewById(R.id.xxhd_num);
        //直播
        zb_num = getView().findViewById(R.id.zb_num);
        //剧场
        jc_num = getView().findViewById(R.id.jc_num);
        //培训课程
        pxkc_num = getView().findViewById(R.id.pxkc_num);
        show_txt_shi = getView().findViewById(R.id.show_txt_shi);
        show_txt_qu = getView().findViewById(R.id.show_txt_qu);


        //场馆列表
        venue_list_recyler = getView().findViewById(R.id.venue_list_recyler);
        // A vertical list with one venue per row.
        venue_list_recyler.setLayoutManager(new LinearLayoutManager(context));
        //刷新
        news_refresh = getView().findViewById(R.id.news_refresh);
        //下啦刷新
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both requests are sent again, and the refresh indicator closes right away rather
                // than when the replies arrive.
                getP().getHearderRecommend();
                getP().getVenueList();
                news_refresh.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });


    }

    public static CultureUpPageFragment newInstance() {
        return new CultureUpPageFragment();
    }

    @Override
    public CultureUpPagePresent newP() {
        return new CultureUpPagePresent(this);
    }


    public void initBanner(CultrueBjModel cultrueBjModel) {
        // Each number is joined with an empty string so that setText gets a String; an int would
        // make TextView treat it as a string resource id.
        whzy_num.setText(cultrueBjModel.getCulturalResCount() + "");
        zthd_num.setText(cultrueBjModel.getTopicCount() + "");
        xxhd_num.setText(cultrueBjModel.getActivityCount() + "");
        zb_num.setText(cultrueBjModel.getLiveCount() + "");
        jc_num.setText(cultrueBjModel.getTheaterCount() + "");
        pxkc_num.setText(cultrueBjModel.getCourseCount() + "");
        show_txt_shi.setText(cultrueBjModel.getCityVenueCount() + "");
        show_txt_qu.setText(cultrueBjModel.getAreaVenueCount() + "");


    }

    //展示场馆列表
    public void initWhbjItem(ResListModel<List<WhbjItemModel>> whbjItemModelList) {
        // A reply with no data keeps the current list and adapter.
        if (whbjItemModelList.getData() == null) {
            return;
        }
        //list
        whbjResListAdapter = new WhbjResListAdapter(R.layout.adapter_whbj_res_list, whbjItemModelList.getData());
        // A new adapter is set each time, so a refresh replaces the rows rather than adding to
        // them.
        venue_list_recyler.setAdapter(whbjResListAdapter);

        //点击监听
        whbjResListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The venue id is sent as a string, after the venue name and its recommendation
                // value.
                JumpUtils.startWebCultureDetail(requireActivity(),
                        whbjResListAdapter.getItem(position).getAreaVenueName(),
                        whbjResListAdapter.getItem(position).getRecommendDict(),
                        whbjResListAdapter.getItem(position).getAreaVenueId() + "");

            }
        });

    }

    public void addData(ResListModel<List<WhbjItemModel>> listResListModel) {

    }

    public void initEmpty() {

    }
}
