/*
 * Recommendation tab fragment with four server-fed sections: a banner pager, a two-column free
 * list and two vertical lists. It also has shortcut tiles, and pull-to-refresh reloads the
 * sections. initData binds all views and listeners first, and only then asks RecommendPagePresent
 * for the four sections, because each presenter callback writes into a view found during binding.
 * The presenter calls back into initBanner, initFree, initRec and initRecList. Each of these
 * builds a fresh adapter over the list it receives and wires item clicks to
 * JumpUtils.startWebActivity. Shortcut tiles either launch MainUpActivity or post a string on the
 * default EventBus.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeFreeListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeRecListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeRecommedListAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeUpSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.MyViewModel;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.GridSpaceItemDecoration;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommendPageFragment extends BaseFragment<RecommendPagePresent> {

    /**
     * Pager that initBanner fills. It is looked up by R.id.banner_new_view.
     */
    private BannerViewPager mViewPager;

    /**
     * The section adapters are recreated on every delivery and kept in fields so the click
     * handlers can read items back by position.
     */
    private HomeRecommedListAdapter homeRecommedListAdapter;

    private HomeRecListAdapter homeRecListAdapter;

    private HomeFreeListAdapter homeFreeListAdapter;

    private LinearLayout ll_free_one;

    private LinearLayout ll_free_two;

    private MyViewModel viewModel;

    private RecyclerView show_recommend_recylerview;

    private ConstraintLayout cc_free_yy;


    private ImageView show_free_img_one;
    private ImageView show_free_img_two;
    private TextView show_free_txt_one;
    private TextView show_free_txt_two;

    private ConstraintLayout cc_jczb;
    private ConstraintLayout cc_cyxx;
    private ConstraintLayout cc_zthd;

    private RecyclerView rec_list_recycler;

    private BannerViewPager banner_recommend_view;

    /**
     * Pull-to-refresh container. Load-more is turned off in initView, so only a refresh triggers
     * work.
     */
    private SmartRefreshLayout newsRefresh;

    private RecyclerView show_free_recylerview;

    /**
     * The presenter receives this fragment as its view, so its replies can reach the init methods
     * below.
     */
    @Override
    public RecommendPagePresent newP() {
        return new RecommendPagePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Binding must come before the requests, because the replies call initBanner and the list
        // init methods, and those use the views found in initView.
        initView();
        initNetData();

    }

    /**
     * Every lookup goes through getView(), so the fragment's view must already exist. Called once
     * from initData.
     */
    private void initView() {

        mViewPager = getView().findViewById(R.id.banner_new_view);
        banner_recommend_view = getView().findViewById(R.id.banner_recommend_view);

        show_recommend_recylerview = getView().findViewById(R.id.show_recommend_recylerview);
        show_free_img_one = getView().findViewById(R.id.show_free_img_one);
        show_free_img_two = getView().findViewById(R.id.show_free_img_two);

        show_free_txt_one = getView().findViewById(R.id.show_free_txt_one);
        show_free_txt_two = getView().findViewById(R.id.show_free_txt_two);

        cc_free_yy = getView().findViewById(R.id.cc_free_yy);
        cc_free_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to MainUpActivity with 1, then stores "0" under the preference key
                // "100006". The key and the values are used as they stand.
                MainUpActivity.launch(context, 1);
                AppSetting.Initial(context).setStringPreferences("100006", "0");
            }
        });

        cc_jczb = getView().findViewById(R.id.cc_jczb);
        cc_jczb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three tiles only posts a string ("1", "2" or "3") on the default
                // EventBus. Whatever subscribes to String events decides what happens next.
                EventBus.getDefault().post("1");
            }
        });
        cc_cyxx = getView().findViewById(R.id.cc_cyxx);
        cc_cyxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("2");
            }
        });
        cc_zthd = getView().findViewById(R.id.cc_zthd);
        cc_zthd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("3");
            }
        });

        rec_list_recycler = getView().findViewById(R.id.rec_list_recycler);
        rec_list_recycler.setLayoutManager(new LinearLayoutManager(context));

        show_free_recylerview = getView().findViewById(R.id.show_free_recylerview);
        show_free_recylerview.setLayoutManager(new GridLayoutManager(context, 2));
        // The span count of 2 matches the grid's two columns. The spacing is 6dp converted to
        // pixels, so at a density of 3.0 it is 18px, and includeEdge false is passed as the third
        // argument.
        int spanCount = 2;
        int spacing = dp2px(6);
        boolean includeEdge = false;
        show_free_recylerview.addItemDecoration(new GridSpaceItemDecoration(spanCount, spacing, includeEdge));

        show_recommend_recylerview.setLayoutManager(new LinearLayoutManager(context));

        ll_free_one = getView().findViewById(R.id.ll_free_one);
        ll_free_two = getView().findViewById(R.id.ll_free_two);

        newsRefresh = getView().findViewById(R.id.news_refresh);
        // With load-more disabled, onLoadMore stays empty and only onRefresh does work.
        newsRefresh.setEnableLoadMore(false);
        newsRefresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator closes at once rather than when the replies arrive.
                // initNetData then sends all four requests again, and each reply replaces its
                // section's adapter.
                refreshLayout.finishRefresh();
                initNetData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });


    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating
     * to int, which rounds to the nearest pixel for positive values. Example: 6dp at density 1.5
     * gives 9.0 + 0.5 = 9.5, truncated to 9. At density 2.75 it gives 16.5 + 0.5 = 17.0, which is
     * 17.
     */
    public int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Requests the four sections by column id. The requests run independently, so the replies and
     * the view updates they cause can arrive in any order.
     */
    private void initNetData() {
        getP().getBannerRecommend("RES_RECOMMEND_COL_201");
        getP().getFreeRecommend("RES_RECOMMEND_COL_206");
        getP().getRecRecommend("RES_RECOMMEND_COL_207");
        getP().getRecListRecommend("RES_RECOMMEND_COL_208");
    }

    public static RecommendPageFragment newInstance() {
        return new RecommendPageFragment();
    }

    /**
     * Copies the items into a local list that the page click listener captures, so a click indexes
     * into the data given to this call. An empty list still creates the banner, with no pages.
     */
    public void initBanner(List<RecommendUpModel> bannerData) {
        List<RecommendUpModel> bannerModelList = new ArrayList<>();
        if (bannerData.size() > 0) {
            for (int i = 0; i < bannerData.size(); i++) {
                bannerModelList.add(bannerData.get(i));
            }

        }
        mViewPager
                .setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((bannerView, position) -> {})
                .setAdapter(new ViewHomeUpSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        // Opens the web activity with the item's resType, its pubId turned into a
                        // string and passed twice, an empty string, and its appLink.
                        JumpUtils.startWebActivity(requireActivity(),
                                bannerModelList.get(position).getResType(),
                                bannerModelList.get(position).getPubId() + "",
                                bannerModelList.get(position).getPubId() + "",
                                "",
                                bannerModelList.get(position).getAppLink());
                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(0)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                .create(bannerModelList);
    }


    /**
     * A null list leaves the previous adapter in place. Otherwise a new adapter replaces the old
     * one, so a refresh swaps the whole section rather than merging items.
     */
    public void initFree(List<RecommendUpModel> bannerData) {
        if (bannerData != null) {
            homeFreeListAdapter = new HomeFreeListAdapter(R.layout.adapter_home_free_list, bannerData);
            show_free_recylerview.setAdapter(homeFreeListAdapter);
            homeFreeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the clicked item from the adapter field, which holds the adapter just
                    // created here, and opens it the same way as a banner page.
                    JumpUtils.startWebActivity(requireActivity(),
                            homeFreeListAdapter.getItem(position).getResType(),
                            homeFreeListAdapter.getItem(position).getPubId() + "",
                            homeFreeListAdapter.getItem(position).getPubId() + "",
                            "",
                            homeFreeListAdapter.getItem(position).getAppLink());
                }
            });
        }


    }

    /**
     * Same null handling and replacement as initFree, for the vertical recommendation list.
     */
    public void initRec(List<RecommendUpModel> bannerData) {
        if (bannerData != null) {
            homeRecommedListAdapter = new HomeRecommedListAdapter(R.layout.adapter_home_recommend_list, bannerData);
            show_recommend_recylerview.setAdapter(homeRecommedListAdapter);
            homeRecommedListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JumpUtils.startWebActivity(requireActivity(),
                            homeRecommedListAdapter.getItem(position).getResType(),
                            homeRecommedListAdapter.getItem(position).getPubId() + "",
                            homeRecommedListAdapter.getItem(position).getPubId() + "",
                            "",
                            homeRecommedListAdapter.getItem(position).getAppLink());
                }
            });
        }
    }

    /**
     * Same pattern for rec_list_recycler. A null list keeps whatever adapter was set before.
     */
    public void initRecList(List<RecommendUpModel> bannerData) {
        if (bannerData != null) {
            homeRecListAdapter = new HomeRecListAdapter(R.layout.adapter_rec_list, bannerData);
            rec_list_recycler.setAdapter(homeRecListAdapter);
            homeRecListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JumpUtils.startWebActivity(requireActivity(),
                            homeRecListAdapter.getItem(position).getResType(),
                            homeRecListAdapter.getItem(position).getPubId() + "",
                            homeRecListAdapter.getItem(position).getPubId() + "",
                            "",
                            homeRecListAdapter.getItem(position).getAppLink());
                }
            });
        }
    }
}
