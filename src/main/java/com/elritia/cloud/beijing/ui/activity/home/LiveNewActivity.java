/*
 * Runs a live-listing screen with a BannerViewPager carousel, an auto-playing MZ banner, a row of
 * shortcuts to LiveActivity and a paged list with pull-to-refresh and load-more. initData looks up
 * the views, then requests the first list page, the live types and a recommended column. Loaded
 * data comes back through the public methods: showSuccess installs the list adapter and stores the
 * page count, addData appends later pages and stores the current page, initYXBJ and initBanner
 * fill the two carousels, and showEmptyView hides the list. The refresh listener reads pageNumber
 * and totalPage, which those callbacks update, to decide whether another page can be fetched.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.live.LivePagerNewAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeSampleAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.BannerModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.home.LiveNewPresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.FigureIndicatorView;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhpan.bannerview.BannerViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveNewActivity extends BaseActivity<LiveNewPresent> implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private BannerViewPager mViewPager;
    private LinearLayout ll_show_qxj;
    private LinearLayout ll_show_sdsm;
    private LinearLayout ll_show_bxdwt;
    private LinearLayout ll_show_qwfc;
    private LinearLayout ll_show_xccw;
    private MZBannerView mMZBanner;
    private SmartRefreshLayout newsRefresh;
    private RecyclerView rvCultureNew;
    private LivePagerNewAdapter adapter;
    private FigureIndicatorView showIndicator;
    private RelativeLayout rlEmpty;
    /**
     * Last page loaded. It starts at 1, is set back to 1 on refresh and is overwritten by addData
     * with the server's current page. The load-more listener compares it with totalPage.
     */
    private int pageNumber = 1;
    /**
     * Page count stored by showSuccess. While it stays at 1, load-more goes straight to the
     * no-more-data branch, because 1 < 1 is false.
     */
    private int totalPage = 1;
    /**
     * Cleared on refresh, and addData reads its size. List rows themselves live in the adapter's
     * data.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private HashMap<String, String> newsParams;
    /**
     * At most the first four items given to initYXBJ. The MZ banner pages and its click handler
     * both index into this list, so their positions line up.
     */
    private List<HashMap<String, Object>> bannerData;
    private View line;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_live;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because it looks up tvBack, which initOnClockListener then
        // uses.
        initView();
        initOnClockListener();
        // Asks the presenter for the recommended-resource column with this key.
        getP().getResKzbRecommend("RES_RECOMMEND_COL_9");
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("看直播");
        mViewPager = findViewById(R.id.banner_new_view);
        showIndicator = findViewById(R.id.show_indicator);
        ll_show_qxj = findViewById(R.id.ll_show_qxj);
        ll_show_sdsm = findViewById(R.id.ll_show_sdsm);
        ll_show_bxdwt = findViewById(R.id.ll_show_bxdwt);
        ll_show_qwfc = findViewById(R.id.ll_show_qwfc);
        ll_show_xccw = findViewById(R.id.ll_show_xccw);
        line = findViewById(R.id.line);
        line.setVisibility(View.GONE);

        ll_show_qxj.setOnClickListener(this);
        ll_show_sdsm.setOnClickListener(this);
        ll_show_bxdwt.setOnClickListener(this);
        ll_show_qwfc.setOnClickListener(this);
        ll_show_xccw.setOnClickListener(this);

        newsRefresh = findViewById(R.id.news_refresh);
        rvCultureNew = findViewById(R.id.rv_culture_new);
        rlEmpty = findViewById(R.id.rl_empty);
        rvCultureNew.setLayoutManager(new LinearLayoutManager(context));

        rvCultureNew.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));

        mMZBanner = findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = mMZBanner.getLayoutParams();
        // Sizes the banner to full screen width at 16:9. On a 1080-wide screen the height is 1080
        // * 9 / 16 = 607, since integer division drops the .5.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        mMZBanner.setLayoutParams(layoutParams);

        // Requests page 1 before the listener is attached. LoadData touches newsRefresh, so that
        // view must already be found, as it is above.
        LoadData(1);
        newsRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //从服务器取更多数据
                if (pageNumber < totalPage) {
                    // More pages remain, so the next one is requested. finishLoadMore runs as soon
                    // as the request is issued, and pageNumber advances only when addData receives
                    // the page.
                    LoadData(pageNumber + 1);
                    newsRefresh.finishLoadMore();
                } else {
                    // The adapter exists only after showSuccess has run, so this check covers a
                    // load-more that happens before the first page arrives.
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    // Example: with totalPage 3 and pageNumber 3, this branch tells the layout
                    // that no more data remains.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets paging and asks for page 1 again. setNoMoreData(false) lets load-more
                // work again after an earlier end.
                list.clear();
                pageNumber = 1;
                LoadData(pageNumber);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });

        getmPresenter().getLiveTypes();

    }

    /**
     * Builds the list request for one page: catId fixed at "28", 10 items per page, and the page
     * number as a string. The parameter shadows the field, so calling this does not change
     * pageNumber.
     */
    private void LoadData(int pageNumber) {
        // Clears any earlier no-more-data state so the layout accepts load-more again.
        newsRefresh.setNoMoreData(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("catId", "28");
        params.put("pageSize", "10");
        params.put("pageNumber", pageNumber + "");
        getP().getLiveList(params);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen. Each shortcut opens LiveActivity with its own fixed
        // type code. Any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_show_qxj:
                LiveActivity.launch(this, 1);
                break;
            case R.id.ll_show_sdsm:
                LiveActivity.launch(this, 2);
                break;
            case R.id.ll_show_bxdwt:
                LiveActivity.launch(this, 4);
                break;
            case R.id.ll_show_qwfc:
                LiveActivity.launch(this, 5);
                break;
            case R.id.ll_show_xccw:
                LiveActivity.launch(this, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public LiveNewPresent newP() {
        return new LiveNewPresent(this);
    }

    /**
     * Starts this screen from any activity through the xdroidmvp router, with no extras.
     */
    public static void launch(Activity fromAc) {
        Router.newIntent(fromAc).to(LiveNewActivity.class).launch();
    }

    public void addType(List<HashMap<String, Object>> map) {
    }

    /**
     * Handles the first page. It stores the page count, then installs a new adapter over the given
     * list, replacing any earlier one. Later pages go through addData, which relies on this
     * adapter.
     */
    public void showSuccess(List<HashMap<String, Object>> map, int totalPage) {
        this.totalPage = totalPage;
        adapter = new LivePagerNewAdapter(R.layout.adapter_item_new_live, map);
        // Item animation plays every time a row appears, not only the first time.
        adapter.isFirstOnly(false);
        rvCultureNew.setAdapter(adapter);
        // A click reads pubId from the adapter's current data and formats it with pattern "0",
        // then parses it, so 1234.0 becomes "1234" and then 1234. The result is appended to
        // LIVE_URL.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转
                DetailWebViewActivity.launch(
                        context, AppConstant.LIVE_URL + Integer.parseInt(new DecimalFormat("0")
                        .format(((HashMap) LiveNewActivity.this.adapter.getData().get(position)).get("pubId"))));
            }
        });

    }

    /**
     * Fills the BannerViewPager with BannerModel pages and routes page clicks by resource type. A
     * collection opens as "book" when collectionType is 1 and as "collection" otherwise. A link
     * passes its appLink, and any other type passes its pubId.
     */
    public void initBanner(List<BannerModel> list) {
        // Copies the models into the List<Object> that create receives. An empty input gives an
        // empty carousel.
        List<Object> bannerModels = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                bannerModels.add(list.get(i));
            }
        }
        mViewPager.setLifecycleRegistry(this.getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((view, position) -> {
                })
                .setAdapter(new ViewHomeSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // Clicks index the list passed in, which matches the copied pages one to
                        // one.
                        if (list.get(position).getResType().equals("collection")) {
                            if (list.get(position).getCollectionType()==1)
                            {
                                Tools.JumpToResDetail(context
                                        , "book"
                                        , list.get(position).getPubId() + "");
                            }else {
                                Tools.JumpToResDetail(context
                                        , "collection"
                                        , list.get(position).getPubId() + "");
                            }
                        } else if (list.get(position).getResType().equals("link")) {
                            Tools.JumpToResDetail(context
                                    , list.get(position).getResType()
                                    , list.get(position).getAppLink());
                        } else {
                            Tools.JumpToResDetail(context
                                    , list.get(position).getResType()
                                    , list.get(position).getPubId() + "");
                        }
                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(4)
                .setIndicatorView(showIndicator)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color),
                        context.getResources().getColor(R.color.red_checked_color)).create(bannerModels);

    }

    /**
     * Builds one MZ banner page from a raw map. createView inflates banner_item and keeps its
     * image and title views, and onBind loads the "poster" URL with a placeholder and shows the
     * "title". Both keys must be present, because toString is called on each value.
     */
    private static class BannerViewHolder implements MZViewHolder<HashMap<String, Object>> {
        private ImageView mImageView;
        private TextView bannerTitle;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            bannerTitle = view.findViewById(R.id.banner_title);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HashMap<String, Object> data) {
            // 数据绑定
            ILFactory.getLoader().loadNet(mImageView, data.get("poster").toString(), new ILoader.Options(
                    R.drawable.placeholder, R.drawable.placeholder));
            bannerTitle.setVisibility(View.VISIBLE);
            bannerTitle.setText(data.get("title").toString());
        }
    }

    /**
     * Routes MZ banner clicks by resType and reads details from the nested "res" map. A collection
     * opens as "book" when the string form of res.collectionType equals "1". A link passes
     * appLink. Other types pass res.trainType, or an empty string when it is absent, along with
     * pubId. Numbers are formatted with pattern "0", so 57.0 becomes "57".
     */
    private void initHeaderView(List<HashMap<String, Object>> list) {
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                //点击事件 position为索引
                if (list.get(position).get("resType").toString().equals("collection")) {
                    Tools.JumpToResDetail(context
                            , ((LinkedTreeMap) list.get(position).get("res"))
                                    .get("collectionType").toString().equals("1") ? "book" : "collection"
                            , new DecimalFormat("0").format(list.get(position).get("pubId")));
                } else if (list.get(position).get("resType").equals("link")) {
                    Tools.JumpToResDetail(context
                            , list.get(position).get("resType").toString()
                            , list.get(position).get("appLink").toString());
                } else {
                    if (((LinkedTreeMap) list.get(position).get("res"))
                            .get("trainType") != null) {

                        Tools.JumpToResDetail(context
                                , list.get(position).get("resType").toString()
                                , new DecimalFormat("0").format(((LinkedTreeMap) list.get(position).get("res"))
                                        .get("trainType"))
                                , new DecimalFormat("0").format(list.get(position).get("pubId")));

                    } else {
                        Tools.JumpToResDetail(context
                                , list.get(position).get("resType").toString()
                                , ""
                                , new DecimalFormat("0").format(list.get(position).get("pubId")));

                    }
                }
            }
        });
        // Shows the indicator, sets the pages with a holder creator, then starts autoplay.
        mMZBanner.setIndicatorVisible(true);
        mMZBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);
        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mMZBanner.start();
    }

    /**
     * Keeps only the first four entries, or fewer for a shorter list. Six items give four pages,
     * and two items give two.
     */
    public void initYXBJ(List<HashMap<String, Object>> list) {
        bannerData = new ArrayList<>();
        for (int i = 0; i < Math.min(list.size(), 4); i++) {
            bannerData.add(list.get(i));
        }
        initHeaderView(bannerData);
    }

    /**
     * Appends a later page. It records the server's current page so load-more asks for the one
     * after it, then adds the items to the adapter. showSuccess must have created the adapter
     * first.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        List<HashMap<String, Object>> children = resListModel.getData();
        pageNumber = resListModel.getCurrPage();
        int begin = list.size();
        adapter.addData(children);
        adapter.notifyDataSetChanged();

    }

    /**
     * Replaces the list and its refresh layout with the empty placeholder. Nothing in this class
     * shows them again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvCultureNew.setVisibility(View.GONE);
        newsRefresh.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Autoplay runs only while the activity is in the foreground. onPause pauses it and this
        // restarts it.
        mMZBanner.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMZBanner.pause();
    }
}
