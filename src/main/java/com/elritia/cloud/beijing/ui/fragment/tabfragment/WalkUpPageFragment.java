/*
 * Builds a home tab page: the fragment finds its views, fires every content request through its
 * presenter when it is created, and gets each result back through a public init or add method that
 * the presenter calls. Two banners, two count texts, a notice marquee, a shop grid and a label row
 * are filled from single responses. The product grid is the only paged section. Its paging state
 * is shared across calls: pageNum, pageSize and catId shape each request, totalPage comes from the
 * first-page response, and addPruductData copies the server's page number back into pageNum.
 * Pull-to-refresh, load-more and label taps each reset or advance pageNum and then request through
 * initResData.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.GdjResLabelListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpGdjJxdpAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpProductListAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeUpSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ActivityAllTypeModel;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen side of the pair; WalkUpPagePresent is its presenter, created by newP and reached through
 * getP().
 */
public class WalkUpPageFragment extends BaseFragment<WalkUpPagePresent> {

    private BannerViewPager banner_new_view;
    private BannerViewPager banner_center_view;
    private HomeUpGdjJxdpAdapter homeUpGdjJxdpAdapter;
    private RecyclerView gdj_jxdp_recyler;
    private RecyclerView gdj_cptj_recyler;
    private RecyclerView gdj_product_recyler;
    private TextView txt_rzdp_num;
    private TextView txt_cpsl_num;
    private TextView txt_jxdp_more;
    private TextView text_dprz;
    private TextView txt_tzgg_more;
    private MarqueeView m_oa_marquee;
    private HomeUpProductListAdapter homeUpProductListAdapter;
    /**
     * Page last requested or, after an append, last returned by the server; it starts at 1, and
     * both refresh and label taps set it back to 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Page count from the latest first-page product response. It stays 0 until that response
     * arrives, so a load-more before then finds pageNum 1 >= 0 and reports no more data.
     */
    private int totalPage;
    /**
     * Category sent by initResData. It changes only when a label is tapped, so refresh and
     * load-more before any tap request the initially shown category.
     */
    private int catId = 100653;
    private LinearLayout ll_empty;
    private SmartRefreshLayout news_refresh;
    private GdjResLabelListAdapter gdjResLabelListAdapter;

    /**
     * Runs initView first because every callback below writes into the views it looks up. The
     * product request here uses category 100653, page 1 and size 10, the same values as the field
     * defaults, so it matches what initResData would send.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        //轮播图接口
        getP().getBannerRecommend("RES_RECOMMEND_COL_90");
        //俩列表中轮播图
        getP().getCenterBannerRecommend("RES_RECOMMEND_COL_91");
        //认证场所数量
        getP().getRzdpData("100639");
        //产品数量
        getP().getCpslData("100640");
        //通知公告
        getP().getNoticeResList(100638,1,5);
        //精选店铺
        getP().getJxdpResList(100639,1,3);
        //滚动精标签 上面
        getP().getGdjRecommend("100640");
        //服务产品列表
        getP().getProductResList(100653,1,10);

    }


    /**
     * 请求产品列表数据
     */
    private void initResData(){
        // Clears a no-more-data state left by an earlier load-more that reached the last page, so
        // paging can resume after a refresh or a new category.
        news_refresh.setNoMoreData(false);
        getP().getProductResList(catId,pageNum,pageSize);

    }



    /**
     * Looks up every view from the inflated layout, so getView() must be non-null here; it also
     * wires the header links, the badge color and the list layout managers.
     */
    private void initView() {
        banner_new_view = getView().findViewById(R.id.banner_new_view);
        banner_center_view = getView().findViewById(R.id.banner_center_view);
        //认证场所数量
        txt_rzdp_num = getView().findViewById(R.id.txt_rzdp_num);
        //产品数量
        txt_cpsl_num = getView().findViewById(R.id.txt_cpsl_num);
        //通知公告更多
        txt_tzgg_more = getView().findViewById(R.id.txt_tzgg_more);

        txt_tzgg_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notice list page; catId 100638 is the same category the marquee
                // requests in initData.
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl()+"/#/pages/notice/index?catId=100638");
            }
        });
        //精选店铺更多
        txt_jxdp_more = getView().findViewById(R.id.txt_jxdp_more);
        txt_jxdp_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id 100639 matches the category used for the shop grid and the certified
                // count in initData.
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl()+"/#/pages/shop/index?pid=100334&id=100639&areaVenueId=");
            }
        });
        m_oa_marquee = getView().findViewById(R.id.m_oa_marquee);
        text_dprz = getView().findViewById(R.id.text_dprz);
        // Tints the badge only when a theme color is stored. The background must be a
        // GradientDrawable, and the stored string must be a format Color.parseColor accepts, or
        // this throws.
        if (AppSetting.Initial(context).getStringPreferences("themeColor")!=null) {
            GradientDrawable gradientDrawable=  (GradientDrawable) text_dprz.getBackground();
            gradientDrawable.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }


        //精选店铺
        gdj_jxdp_recyler =(RecyclerView) getView().findViewById(R.id.gdj_jxdp_recyler);
        // The shop grid has three columns; GridLayoutManager extends LinearLayoutManager, which is
        // why it fits this variable type.
        LinearLayoutManager layoutManager = new GridLayoutManager(context,3);
        gdj_jxdp_recyler.setLayoutManager(layoutManager);

        //产品推荐
        gdj_cptj_recyler = (RecyclerView) getView().findViewById(R.id.gdj_cptj_recyler);
        // The label row scrolls horizontally in a single line.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false);
        gdj_cptj_recyler.setLayoutManager(layoutManager2);

        //服务产品
        gdj_product_recyler = (RecyclerView) getView().findViewById(R.id.gdj_product_recyler);
        // The product grid has two columns.
        LinearLayoutManager layoutManager3 = new GridLayoutManager(context,2);
        gdj_product_recyler.setLayoutManager(layoutManager3);

        ll_empty = getView().findViewById(R.id.ll_empty);
        news_refresh = (SmartRefreshLayout) getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {


            }

            // Load-more stops once pageNum reaches totalPage: with totalPage 3, pages 2 and 3 are
            // fetched, and the next pull ends paging.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (pageNum >= totalPage) {
                    if (homeUpProductListAdapter != null) {
                        homeUpProductListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // pageNum is advanced before the request so initResData asks for the next
                    // page. The response then goes to addPruductData, which overwrites pageNum
                    // with the server's currPage.
                    pageNum++;
                    initResData();
                    // The loading indicator is closed right after the request is sent, not when
                    // its response arrives.
                    news_refresh.finishLoadMore();
                }
            }
        });
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the presenter routes the response to
                // initPruductListData, which builds a new adapter and drops the appended pages.
                pageNum=1;
                initResData();
                news_refresh.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });


    }


    public static WalkUpPageFragment newInstance() {
        return new WalkUpPageFragment();
    }

    @Override
    public WalkUpPagePresent newP() {
        // Gives the presenter this fragment as its view, so its callbacks can call the public init
        // methods below.
        return new WalkUpPagePresent(this);
    }


    /**
     * 新闻轮播图
     */
    public void initBanner(List<RecommendUpModel> bannerModelTop) {
        // The list must not be null, since size() is called on it directly. It is copied so the
        // click handler indexes the same items the banner was created with; an empty list gives an
        // empty copy.
        List<RecommendUpModel> bannerModelList = new ArrayList<>();
        if (bannerModelTop.size() > 0) {
            for (int i = 0; i < bannerModelTop.size(); i++) {
                bannerModelList.add(bannerModelTop.get(i));
            }
        }

        // Binds the banner to this fragment's lifecycle and sets its page adapter, click handling
        // and indicator; create() then hands it the copied list.
        banner_new_view.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((page, position) -> {
                })
                .setAdapter(new ViewHomeUpSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    // The position indexes the copied list. The pub id is passed twice, an empty
                    // string fills the fourth argument, and the app link goes last.
                    @Override
                    public void onPageClick(View view, int position) {
                        //广告的点击
                        JumpUtils.startWebActivity(requireActivity(), bannerModelList.get(position).getResType(),
                                bannerModelList.get(position).getPubId() + "", bannerModelList.get(position).getPubId() + "",
                                "", bannerModelList.get(position).getAppLink());
                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(2)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color),
                        context.getResources().getColor(R.color.red_checked_color))
                .create(bannerModelList);
    }

    /**
     * 中间轮播图
     */
    public void initCenterBanner(List<RecommendUpModel> data) {
        // Same copy step as initBanner, feeding the banner placed between the two lists.
        List<RecommendUpModel> bannerModelList = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                bannerModelList.add(data.get(i));
            }
        }

        // Set up like the top banner; only the indicator gravity differs.
        banner_center_view.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((page, position) -> {
                })
                .setAdapter(new ViewHomeUpSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        //广告的点击
                        JumpUtils.startWebActivity(requireActivity(), bannerModelList.get(position).getResType(),
                                bannerModelList.get(position).getPubId() + "", bannerModelList.get(position).getPubId() + "",
                                "", bannerModelList.get(position).getAppLink());
                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(4)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color),
                        context.getResources().getColor(R.color.red_checked_color))
                .create(bannerModelList);


    }

    /**
     * 认证单位
     * @param result
     */
    public void initRzdpData(String result) {
            // Shows the count string exactly as the server sent it, with no parsing or formatting.
            txt_rzdp_num.setText(result);

    }
    /**
     * 产品数量
     * @param result
     */
    public void initCpslData(String result) {
        // Same handling as initRzdpData, for the product count.
        txt_cpsl_num.setText(result);

    }
    /**
     * 通知公告
     * @param result
     */
    public void initNoticeData( ResListModel<List<UpHzxListModel>> result) {
        // A null data list leaves the marquee untouched.
        if (result.getData()==null){
            return;
        }
        // Descriptions are added in data order, so a marquee position maps straight back to the
        // same index in result.getData().
        List<String> list = new ArrayList<>();
        for (int i = 0; i < result.getData().size(); i++) {
            list.add(result.getData().get(i).getDescription());
        }
        m_oa_marquee.startWithList(list);
        m_oa_marquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Notices pass the pub category id as the third argument, and empty strings for
                // the last two.
                JumpUtils.startWebActivity(requireActivity(), result.getData().get(position).getResType(),
                        result.getData().get(position).getPubId()+"", result.getData().get(position).getPubCatId()+"",
                        "","");
            }
        });

    }
    /**
     * 精选店铺
     * @param result
     */
    public void initJxdpData( ResListModel<List<UpHzxListModel>> result) {
        if (result.getData()==null){
            return;
        }
        // Each response builds a new adapter over the returned list, replacing any earlier one.
        homeUpGdjJxdpAdapter = new HomeUpGdjJxdpAdapter(R.layout.adapter_up_home_gdj_jxdp,result.getData());
        gdj_jxdp_recyler.setAdapter(homeUpGdjJxdpAdapter);
        homeUpGdjJxdpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped item back from the adapter, so the click always matches the
                // data it shows.
                JumpUtils.startWebActivity(requireActivity(),homeUpGdjJxdpAdapter.getItem(position).getResType(),
                        homeUpGdjJxdpAdapter.getItem(position).getPubId()+"",homeUpGdjJxdpAdapter.getItem(position).getPubCatId()+"","","");
            }
        });

    }
    /**
     * 滚动精标签 上面
     * @param data
     */
    public void initGdjLabel(List<ActivityAllTypeModel> data) {
        // The label adapter is rebuilt each time labels arrive; only its click handler changes
        // product state.
        gdjResLabelListAdapter = new GdjResLabelListAdapter(R.layout.adapter_up_type_label,data);
        gdj_cptj_recyler.setAdapter(gdjResLabelListAdapter);
        gdjResLabelListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //刷新label
                gdjResLabelListAdapter.setPostion(position);
                // A tap switches the product category. setPostion takes the tapped position first,
                // catId comes from the tapped label's id, and pageNum resets to 1, so the response
                // comes back as page 1 and replaces the grid.
                catId= gdjResLabelListAdapter.getData().get(position).getId();
                pageNum = 1;
                initResData();
            }
        });

    }
    /**
     * 产品列表列表
     * @param result
     */
    public void initPruductListData( ResListModel<List<UpHzxListModel>> result) {
        // A first page with a total above zero is being shown, so any empty view left by an
        // earlier category is hidden.
        ll_empty.setVisibility(View.GONE);
        gdj_product_recyler.setVisibility(View.VISIBLE);
        // totalPage is stored before the null check, so load-more limits follow this response even
        // when its data list is null.
        totalPage = result.getTotalPage();
        if (result.getData()==null){
            return;
        }
        // A new adapter replaces whatever was appended, which is how refresh and label taps
        // discard old pages.
        homeUpProductListAdapter = new HomeUpProductListAdapter(R.layout.adapter_up_product_gdj,result.getData());
        gdj_product_recyler.setAdapter(homeUpProductListAdapter);
        homeUpProductListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JumpUtils.startWebActivity(requireActivity(),homeUpProductListAdapter.getItem(position).getResType(),
                        homeUpProductListAdapter.getItem(position).getPubId()+"",homeUpProductListAdapter.getItem(position).getPubCatId()+"","","");
            }
        });
    }
    /**
     * 追加产品列表数据
     * @param result
     */
    public void addPruductData( ResListModel<List<UpHzxListModel>> result) {
        // Called for pages after the first; homeUpProductListAdapter must already exist from an
        // earlier first-page response.
        if (result != null) {
            homeUpProductListAdapter.addData(result.getData());
            // pageNum takes the server's page number, so the next load-more compares the page
            // actually shown against totalPage.
            pageNum = result.getCurrPage();
            homeUpProductListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown when the product response reports a total of 0; the next non-empty first page reverses
     * it in initPruductListData.
     */
    public void initEmpty() {
        ll_empty.setVisibility(View.VISIBLE);
        gdj_product_recyler.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        // Layout that holds every view id looked up in initView.
        return R.layout.fragment_walk_up_page;
    }

}
