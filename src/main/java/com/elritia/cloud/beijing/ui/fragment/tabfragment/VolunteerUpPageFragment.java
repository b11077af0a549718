/*
 * Builds a volunteer page: a banner at the top, a horizontal picture strip, and several sections,
 * each made of a row of labels and a two-column grid of resources. initData first looks up the
 * views, then asks the presenter for the banner, the picture list and the label list. The label
 * handler, initVolunteerLabel, sends one more request for each section it recognizes. The public
 * list methods below are not called from this class; each takes a list and replaces one section's
 * adapter and click listener, and the init*Empty methods switch a section to its placeholder
 * instead. Taps open either DetailWebViewActivity or JumpUtils.startWebActivity.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeUpVolActivityListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpVolLastAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpVolunteerPicAdapter;
import com.elritia.cloud.beijing.adapter.change.VolBmwkLabelListAdapter;
import com.elritia.cloud.beijing.adapter.change.VolBmwkListAdapter;
import com.elritia.cloud.beijing.adapter.change.VolYxgrListAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeTitleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.model.UpVolunteerLabelModel;
import com.elritia.cloud.beijing.model.VolunteerPicModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class VolunteerUpPageFragment extends BaseFragment<VolunteerUpPagePresent> {
    private BannerViewPager banner_new_view;
    private RecyclerView volunteer_center_recyler;
    private HomeUpVolunteerPicAdapter homeUpVolunteerPicAdapter;
    private ImageView icon_hdzx_more;
    private ImageView icon_bmwk_more;
    private ImageView icon_fczs_more;
    private ImageView icon_cygc_more;
    private SmartRefreshLayout news_refresh;
    private LinearLayout ll_fczs_list;
    private LinearLayout ll_fczs_heard;
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getP().getBannerRecommend("RES_RECOMMEND_COL_107");
        getP().getVolunteerPicList("RES_RECOMMEND_COL_108");
        getP().getVolunteerLabelList("101253");
    }
    /**
     * Used only by pull-to-refresh. It repeats the banner and picture requests but not the label
     * request, so the label-driven sections keep their current content on refresh.
     */
    private void initResData(){
        getP().getBannerRecommend("RES_RECOMMEND_COL_107");
        getP().getVolunteerPicList("RES_RECOMMEND_COL_108");
    }
    /**
     * The remaining view fields are null until initView assigns them, so none of the list
     * callbacks may run before initData.
     */
    private RecyclerView show_activity_recyler;
    private HomeUpVolActivityListAdapter homeUpVolActivityListAdapter;
    private RecyclerView show_bmwk_label_recyler;
    private LinearLayout ll_bmwk_empty;
    private LinearLayout ll_fczs_empty;
    private LinearLayout ll_last_empty;
    private RecyclerView show_bmwk_res_lsit;
    private RecyclerView show_cygc_res_lsit;
    private RecyclerView show_fczs_res_lsit;
    private RecyclerView show_last_res_lsit;
    private RecyclerView show_fczs_label_recyler;

    private VolBmwkLabelListAdapter volBmwkLabelListAdapter;
    private VolBmwkListAdapter volBmwkListAdapter;
    private VolBmwkListAdapter volCygcListAdapter;
    private VolBmwkListAdapter volFczsListAdapter;
    private HomeUpVolLastAdapter homeUpVolLastAdapter;
    private VolBmwkLabelListAdapter volFczsLabelListAdapter;
    private VolYxgrListAdapter volYxgrListAdapter;
    private ConstraintLayout cc_top;
    /**
     * Holds a copy of the most recent label list. initVolunteerLabel clears it and refills it each
     * time, so labels from earlier calls are never kept.
     */
    private List<UpVolunteerLabelModel> upVolunteerLabelModels = new ArrayList<>();
    /**
     * pageNum, pageSize and totalPage are not read or written anywhere in this class.
     */
    private int pageNum=1;
    private int pageSize=10;
    private int totalPage;
    private void initView(){
        banner_new_view=getView().findViewById(R.id.banner_new_view);
        volunteer_center_recyler=getView().findViewById(R.id.volunteer_center_recyler);
        // The picture strip scrolls sideways, while the section grids set up below use two
        // columns.
        volunteer_center_recyler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        icon_hdzx_more=getView().findViewById(R.id.icon_hdzx_more);
        icon_bmwk_more=getView().findViewById(R.id.icon_bmwk_more);
        icon_fczs_more=getView().findViewById(R.id.icon_fczs_more);
        icon_cygc_more=getView().findViewById(R.id.icon_cygc_more);
        cc_top=getView().findViewById(R.id.cc_top);
        news_refresh = getView().findViewById(R.id.news_refresh);

        ll_fczs_list = getView().findViewById(R.id.ll_fczs_list);
        ll_fczs_heard = getView().findViewById(R.id.ll_fczs_heard);

        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            // The refresh indicator is closed right after the two requests are issued. Nothing
            // here waits for their results before closing it.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 加载数据代码
                initResData();
                news_refresh.finishRefresh();

            }
        });
        // Each "more" icon opens a page under the base H5 link from Api, and the areaVenueId
        // parameter is left with no value.
        icon_hdzx_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl() + "/#/pages/activity/activityInformation?areaVenueId=");
            }
        });
        icon_bmwk_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl() + "/#/pages/micro-course/index?areaVenueId=");
            }
        });
        icon_fczs_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl() + "/#/pages/elegant-show/index?areaVenueId=");
            }
        });
        icon_cygc_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl() + "/#/pages/spring-project/index?areaVenueId=");
            }
        });
        //活动资讯
        show_activity_recyler=getView().findViewById(R.id.show_activity_recyler);
        // The activity list stacks its items vertically. The label rows below scroll horizontally,
        // and each resource list uses a two-column grid.
        show_activity_recyler.setLayoutManager(new LinearLayoutManager(context));
        //便民微课
        show_bmwk_label_recyler=getView().findViewById(R.id.show_bmwk_label_recyler);
        show_bmwk_label_recyler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ll_bmwk_empty=getView().findViewById(R.id.ll_bmwk_empty);
        //风采展示
        ll_fczs_empty =getView().findViewById(R.id.ll_fczs_empty);
        ll_last_empty =getView().findViewById(R.id.ll_last_empty);
        show_bmwk_res_lsit=getView().findViewById(R.id.show_bmwk_res_lsit);
        show_bmwk_res_lsit.setLayoutManager(new GridLayoutManager(context,2));
        //春雨工程
        show_cygc_res_lsit=getView().findViewById(R.id.show_cygc_res_lsit);
        show_cygc_res_lsit.setLayoutManager(new GridLayoutManager(context,2));
        //风采展示
        show_fczs_label_recyler=getView().findViewById(R.id.show_fczs_label_recyler);
        show_fczs_label_recyler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        show_fczs_res_lsit=getView().findViewById(R.id.show_fczs_res_lsit);
        show_fczs_res_lsit.setLayoutManager(new GridLayoutManager(context,2));
        show_last_res_lsit=getView().findViewById(R.id.show_last_res_lsit);
        show_last_res_lsit.setLayoutManager(new GridLayoutManager(context,2));
    }
    /**
     * Creates the fragment without an arguments bundle. Everything it shows comes from the
     * requests made in initData.
     */
    public static VolunteerUpPageFragment newInstance() {
        return new VolunteerUpPageFragment();
    }

    /**
     * The presenter is given this fragment, so it holds a reference to it.
     */
    @Override
    public VolunteerUpPagePresent newP() {
        return new VolunteerUpPagePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_volunteer_up_page;
    }
    /**
     * An empty list hides the whole cc_top block, but the banner is still created with an empty
     * page list. With three models, for example, the banner gets three pages, and tapping page 2
     * passes model 2's resType, its pubId twice (as the second and third arguments) and its
     * appLink.
     */
    public void initBanner(List<RecommendUpModel> recommendModelList){
        if (recommendModelList.size()>0){
            cc_top.setVisibility(View.VISIBLE);
        }else {
            cc_top.setVisibility(View.GONE);
        }
        // The click listener indexes into this local copy, so the page position maps one-to-one
        // onto its entries.
        List<RecommendUpModel> bannerModelList = new ArrayList<>();
        if (recommendModelList.size()>0){
                for (int i = 0; i < recommendModelList.size(); i++) {
                    bannerModelList.add(recommendModelList.get(i));
                }
        }
        banner_new_view.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0).setOnPageClickListener((page, position) -> {

                })
                .setAdapter(new ViewHomeTitleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        JumpUtils.startWebActivity(requireActivity(), bannerModelList.get(position).getResType(), bannerModelList.get(position).getPubId()+"", bannerModelList.get(position).getPubId()+"","",bannerModelList.get(position).getAppLink());
                    }
                })
                .setIndicatorSlideMode(0)//设置指示器样式
                .setIndicatorVisibility(View.VISIBLE)//设置指示器的可见性
                .setIndicatorGravity(4)//设置指示器的位置
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color),
                        context.getResources().getColor(R.color.red_checked_color))//设置指示器滑块未选中和选中颜色
                .create(bannerModelList);
    }

    /**
     * A new adapter replaces the previous one on every call. An empty list hides the strip, but
     * the empty adapter is still attached.
     */
    public void initVolunteerPicList(List<VolunteerPicModel> data){
        if (data.size()>0){
            volunteer_center_recyler.setVisibility(View.VISIBLE);
        }else {
            volunteer_center_recyler.setVisibility(View.GONE);
        }
        homeUpVolunteerPicAdapter=new HomeUpVolunteerPicAdapter(R.layout.adapter_up_volunteer_pic,data);


        volunteer_center_recyler.setAdapter(homeUpVolunteerPicAdapter);
        homeUpVolunteerPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // pubId is converted to text by concatenating it with an empty string, and the
                // third and fourth arguments are passed as empty strings.
                JumpUtils.startWebActivity(requireActivity(), homeUpVolunteerPicAdapter.getItem(position).getResType(), homeUpVolunteerPicAdapter.getItem(position).getPubId()+"", "","",homeUpVolunteerPicAdapter.getItem(position).getAppLink());
            }
        });
    }
    /**
     * Each label is matched by exact name. getName() must not return null, because equals is
     * called on it. A label whose orderNo is 5 is handled only if its name matches none of the
     * four names. For example, the labels [活动资讯 id A, 便民微课 with children x and y, a label with
     * orderNo 5 and id B] lead to getProductResList(A,1,4), a label row showing x and y with x
     * selected and getBmwkResList(x,1,4), and then getLastResList(B,1,6). If two labels share a
     * name, the later one replaces the earlier one's adapter.
     */
    public void initVolunteerLabel(List<UpVolunteerLabelModel> data){
            upVolunteerLabelModels.clear();
            upVolunteerLabelModels.addAll(data);
            for (int i = 0; i <data.size() ; i++) {
                if (data.get(i).getName().equals("活动资讯")){
                    // Asks for page 1 with 4 items. The result is expected to reach
                    // getActivityList.
                    getP().getProductResList(data.get(i).getId(),1,4);
                }else if (data.get(i).getName().equals("便民微课")){
                    volBmwkLabelListAdapter=new VolBmwkLabelListAdapter(R.layout.adapter_bmwk_label_list,data.get(i).getData());
                    show_bmwk_label_recyler.setAdapter(volBmwkLabelListAdapter);
                    // When there is a child label, the first one is preselected and loaded at once.
                    if (data.get(i).getData().size()>0){
                        volBmwkLabelListAdapter.setPostion(0);
                        getP().getBmwkResList(volBmwkLabelListAdapter.getItem(0).getId(),1,4);
                    }
                    volBmwkLabelListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The tapped label is marked as selected before its resources are
                            // requested. The grid is then rebuilt by whichever getBmwkResList or
                            // initBmwkEmpty call runs last.
                            volBmwkLabelListAdapter.setPostion(position);
                            getP().getBmwkResList(volBmwkLabelListAdapter.getItem(position).getId(),1,4);
                        }
                    });
                }
                else if (data.get(i).getName().equals("春雨工程")){
                    // This section has no label row, and the request is for page 1 with 4 items.
                    getP().getCygcResList(data.get(i).getId(),1,4);
                }
                else if (data.get(i).getName().equals("风采展示")){

                    // If the label has no children, the header and list are not touched here and
                    // keep whatever visibility they already had.
                    if (data.get(i).getData().size()>0){
                        // the section is shown only when some label has resources
                        boolean hasRes = false;
                        for (int j = 0; j < data.get(i).getData().size(); j++) {
                            // After one child with a non-zero resCount is found, the check is
                            // skipped, so hasRes can never go back to false. Children [0, 3, 0],
                            // for example, give true.
                            if (!hasRes) {
                                // Elements of getData() are VolunteerChildrenLabel, so
                                // this branch expects that type.
                                hasRes = data.get(i).getData().get(j).getResCount() != 0;
                            }
                        }
                        if (hasRes){
                            ll_fczs_heard.setVisibility(View.VISIBLE);
                            ll_fczs_list.setVisibility(View.VISIBLE);
                        }else {
                            ll_fczs_heard.setVisibility(View.GONE);
                            ll_fczs_list.setVisibility(View.GONE);
                        }
                    }
                    volFczsLabelListAdapter=new VolBmwkLabelListAdapter(R.layout.adapter_bmwk_label_list,data.get(i).getData());
                    show_fczs_label_recyler.setAdapter(volFczsLabelListAdapter);
                    // When there is a child label, the first one is preselected and its resources
                    // are requested, so the list is filled before any tap.
                    if (data.get(i).getData().size()>0){
                        volFczsLabelListAdapter.setPostion(0);
                        getP().getFczsFirstResList(volFczsLabelListAdapter.getItem(0).getId(),1,4);
                    }
                    volFczsLabelListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            volFczsLabelListAdapter.setPostion(position);
                            // The first label uses its own request and its own adapter
                            // (VolYxgrListAdapter via getFczsFirstResList). Every other position
                            // uses the grid adapter from getFczsResList. Both fill the same
                            // show_fczs_res_lsit.
                            if (position==0){
                                getP().getFczsFirstResList(volFczsLabelListAdapter.getItem(0).getId(),1,4);
                            }else {
                                getP().getFczsResList(volFczsLabelListAdapter.getItem(position).getId(),1,4);
                            }
                        }
                    });
                }else if (data.get(i).getOrderNo() == 5){
                    // This section asks for 6 items instead of the 4 used by the other sections.
                    getP().getLastResList(data.get(i).getId(),1,6);
                }
            }
    }
    /**
     * A null list returns early and keeps the previous adapter. This section has no placeholder
     * view, so an empty list just shows an empty list.
     */
    public void getActivityList(List<UpHzxListModel>data){
        if (data==null){
            return;
        }
        homeUpVolActivityListAdapter=new HomeUpVolActivityListAdapter(R.layout.adapter_up_vol_activity,data);
        show_activity_recyler.setAdapter(homeUpVolActivityListAdapter);
        homeUpVolActivityListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each activity tap passes resType, pubId and pubCatId as text, followed by two
                // empty strings.
                JumpUtils.startWebActivity(requireActivity(), homeUpVolActivityListAdapter.getItem(position).getResType(), homeUpVolActivityListAdapter.getItem(position).getPubId()+"", homeUpVolActivityListAdapter.getItem(position).getPubCatId()+"","","");
            }
        });
    }
    /**
     * Hides the placeholder and shows the grid, the reverse of initBmwkEmpty. Each call replaces
     * the adapter and its click listener.
     */
    public void getBmwkResList(List<UpHzxListModel>data){
        ll_bmwk_empty.setVisibility(View.GONE);
        show_bmwk_res_lsit.setVisibility(View.VISIBLE);
        volBmwkListAdapter=new VolBmwkListAdapter(R.layout.adapter_vol_bmwk_list,data);
        show_bmwk_res_lsit.setAdapter(volBmwkListAdapter);
        volBmwkListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JumpUtils.startWebActivity(requireActivity(), volBmwkListAdapter.getItem(position).getResType(), volBmwkListAdapter.getItem(position).getPubId()+"", volBmwkListAdapter.getItem(position).getPubCatId()+"","","");
            }
        });
    }
    /**
     * Unlike the other sections, this one never changes any visibility and has no empty-state
     * method. It reuses VolBmwkListAdapter with its own item layout.
     */
    public void getCygcResList(List<UpHzxListModel>data){
        volCygcListAdapter=new VolBmwkListAdapter(R.layout.adapter_vol_cygc_list,data);
        show_cygc_res_lsit.setAdapter(volCygcListAdapter);
        volCygcListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JumpUtils.startWebActivity(requireActivity(), volCygcListAdapter.getItem(position).getResType(), volCygcListAdapter.getItem(position).getPubId()+"", volCygcListAdapter.getItem(position).getPubCatId()+"","","");
            }
        });
    }
    /**
     * Shows the placeholder and hides the 便民微课 grid. The next getBmwkResList call reverses both.
     */
    public void initBmwkEmpty(){
        ll_bmwk_empty.setVisibility(View.VISIBLE);
        show_bmwk_res_lsit.setVisibility(View.GONE);
    }
    /**
     * Used for every 风采展示 label except the first. It shares show_fczs_res_lsit and ll_fczs_empty
     * with getFczsFirstResList, so each call replaces whatever the other one attached.
     */
    public void getFczsResList(List<UpHzxListModel>data){
        ll_fczs_empty.setVisibility(View.GONE);
        show_fczs_res_lsit.setVisibility(View.VISIBLE);
        volFczsListAdapter=new VolBmwkListAdapter(R.layout.adapter_vol_jdal_list,data);
        show_fczs_res_lsit.setAdapter(volFczsListAdapter);
        volFczsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JumpUtils.startWebActivity(requireActivity(), volFczsListAdapter.getItem(position).getResType(), volFczsListAdapter.getItem(position).getPubId()+"", volFczsListAdapter.getItem(position).getPubCatId()+"","","");
            }
        });
    }
    /**
     * The same placeholder serves both 风采展示 list methods, because both write to the same grid.
     */
    public void initFczsEmpty(){
        ll_fczs_empty.setVisibility(View.VISIBLE);
        show_fczs_res_lsit.setVisibility(View.GONE);
    }
    /**
     * Fills the section requested for the label whose orderNo is 5, and brings back the grid if
     * initLastEmpty hid it earlier.
     */
    public void getLastResList(List<UpHzxListModel>data){
        ll_last_empty.setVisibility(View.GONE);
        show_last_res_lsit.setVisibility(View.VISIBLE);
        homeUpVolLastAdapter=new HomeUpVolLastAdapter(R.layout.adapter_up_vol_last,data);
        show_last_res_lsit.setAdapter(homeUpVolLastAdapter);
        homeUpVolLastAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JumpUtils.startWebActivity(requireActivity(), homeUpVolLastAdapter.getItem(position).getResType(), homeUpVolLastAdapter.getItem(position).getPubId()+"", homeUpVolLastAdapter.getItem(position).getPubCatId()+"","","");
            }
        });
    }
    public void initLastEmpty(){
        // Shows the placeholder and hides the grid.
        ll_last_empty.setVisibility(View.VISIBLE);
        show_last_res_lsit.setVisibility(View.GONE);
    }
    /**
     * Fills the shared 风采展示 grid for the first label, using VolYxgrListAdapter and its own item
     * layout instead of the grid adapter used for the other labels.
     */
    public void getFczsFirstResList(List<UpHzxListModel>data){
        ll_fczs_empty.setVisibility(View.GONE);
        show_fczs_res_lsit.setVisibility(View.VISIBLE);
        volYxgrListAdapter=new VolYxgrListAdapter(R.layout.adapter_vol_yxgr_list,data);
        show_fczs_res_lsit.setAdapter(volYxgrListAdapter);
        volYxgrListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The jump arguments follow the same pattern as the other resource lists: resType,
                // pubId and pubCatId, then two empty strings.
                JumpUtils.startWebActivity(requireActivity(), volYxgrListAdapter.getItem(position).getResType(), volYxgrListAdapter.getItem(position).getPubId()+"", volYxgrListAdapter.getItem(position).getPubCatId()+"","","");
            }
        });
    }

}
