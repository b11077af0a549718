/*
 * Shows a news screen with a banner of up to five recommended items above a paged pull-to-refresh
 * list. initView sizes the views, asks the presenter for list page 1 and for the recommendations,
 * and sets the refresh listener. The presenter answers through showSuccess, addData, initBanner or
 * showEmptyView. list, pageNumber and totalPage are shared by the listener and those callbacks:
 * showSuccess sets totalPage, addData moves pageNumber forward, and load-more compares the two.
 * Tapping a list row or a banner page opens a detail screen chosen by the item's resType.
 */
package com.elritia.cloud.beijing.ui.activity.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.elritia.cloud.beijing.adapter.news.CultureHzxNewsAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewBindingHuizxSampleAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.CultureInfoMultipleItem;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.news.CultureNewsNewPresent;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.FigureIndicatorView;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhpan.bannerview.BannerViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CultureNewsNewActivity extends BaseActivity<CultureNewsNewPresent> implements View.OnClickListener {

    /**
     * Banner items kept by initBanner, at most five.
     */
    private List<LinkedTreeMap<String, Object>> bannerData;
    /**
     * Shows the recommendation banner. mMZBanner is a separate banner that this class only sizes,
     * starts and pauses.
     */
    private BannerViewPager mViewPager;
    private MZBannerView mMZBanner;
    private TextView tvBack;
    private TextView tvTitle;
    private FigureIndicatorView showIndicator;
    private SmartRefreshLayout newsRefresh;
    private RecyclerView rvCultureNew;
    private View line;
    private RelativeLayout rlEmpty;
    private CultureHzxNewsAdapter adapter;
    private HashMap<String, String> newsParams;
    /**
     * Holds the last page number reported by addData; sending a request leaves it unchanged.
     */
    private int pageNumber = 1;
    /**
     * Starts at 1, so load-more ends with no more data until showSuccess reports the real count.
     */
    private int totalPage = 1;
    /**
     * Backing rows for the list adapter. showSuccess and addData append to it, and refresh clears
     * it in place.
     */
    private List<CultureInfoMultipleItem> list = new ArrayList<>();
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_culturenews_new;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("汇资讯");
        tvBack.setOnClickListener(this);
        line = findViewById(R.id.line);
        line.setVisibility(View.GONE);
        mViewPager = findViewById(R.id.banner_new_view);
        showIndicator = findViewById(R.id.show_indicator);
        newsRefresh = findViewById(R.id.news_refresh);
        rvCultureNew = findViewById(R.id.rv_culture_new);
        rlEmpty = findViewById(R.id.rl_empty);
        rvCultureNew.setLayoutManager(new LinearLayoutManager(context));
        rvCultureNew.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        mMZBanner = findViewById(R.id.banner);
        // Sets the banner to the full screen width with a 16:9 height. On a 1080-pixel-wide screen
        // the height is 1080 * 9 / 16 = 607 after integer division.
        ViewGroup.LayoutParams para = mMZBanner.getLayoutParams();
        para.width = ScreenUtils.getScreenWidth(context);
        para.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        mMZBanner.setLayoutParams(para);
        // Both requests go out before the refresh listener is attached; the listener only handles
        // later gestures.
        LoadData(1);
        getmPresenter().getResRecommend("RES_RECOMMEND_COL_81");
        newsRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: pageNumber 1 of totalPage 4 requests page 2, while 4 of 4 ends paging
                // on both the adapter and the refresh layout.
                if (pageNumber >= totalPage) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1);
                    // Closes the load indicator as soon as the request call returns, not when its
                    // rows arrive.
                    newsRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying before reloading keeps old rows from showing next to the
                // new page 1 rows.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNumber = 1;
                LoadData(pageNumber);
                refreshLayout.finishRefresh();
                // Clears any earlier no-more-data state so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * Requests one page of catId 49 with eight rows per page. The parameter shadows the field, so
     * pageNumber only changes when addData reads a reply.
     */
    private void LoadData(int pageNumber) {
        newsRefresh.setNoMoreData(false);
        HashMap<String, String> newsResData = new HashMap<>();
        newsResData.put("catId", "49");
        newsResData.put("pageSize", "8");
        newsResData.put("pageNumber", pageNumber + "");
        getmPresenter().getLiveList(newsResData);
    }

    @Override
    public CultureNewsNewPresent newP() {
        return new CultureNewsNewPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }


    public static void launch(Activity activity, String type) {
        Router.newIntent(activity).to(CultureNewsNewActivity.class).launch();
    }


    public void addType(List<HashMap<String, Object>> data) {

    }

    /**
     * Handles the first page. It stores the total page count, wraps each row with item type 1,
     * then builds a new adapter over the shared list, attaches it and sets its click handler.
     */
    public void showSuccess(List<HashMap<String, Object>> data, int totalPage) {
        this.totalPage = totalPage;
        for (int i = 0; i < data.size(); i++) {
            list.add(new CultureInfoMultipleItem(1, data.get(i)));
        }
        adapter = new CultureHzxNewsAdapter(list);
        adapter.isFirstOnly(false);
        rvCultureNew.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Chooses the route from resType. For "collection", collectionType "1" maps to
                // "book" and any other value to "collection". For "link", appLink is passed. Other
                // rows go through the trainType check below.
                if (list.get(position).getData().get("resType").toString().equals("collection")) {
                    String type = list.get(position).getData().get("collectionType").toString();
                    if (type.equals("1")) {
                        type = "book";
                    } else {
                        type = "collection";
                    }
                    // DecimalFormat("0") prints a numeric pubId without its fraction, so 512.0
                    // becomes "512".
                    Tools.JumpToResDetail(context, type, new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                } else if (list.get(position).getData().get("resType").equals("link")) {
                    Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), list.get(position).getData().get("appLink").toString());
                } else if (((LinkedTreeMap) list.get(position).getData().get("res")).get("trainType") != null) {
                    Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) list.get(position).getData().get("res")).get("trainType")), new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                } else {
                    Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), "", new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                }
            }
        });
    }

    /**
     * Binds the BannerViewPager to the activity lifecycle so it follows the screen's state. It
     * uses square corners, a page adapter, the shown indicator view and two indicator colours,
     * then receives its items through create.
     */
    private void initHeaderView(List<LinkedTreeMap<String, Object>> data) {
        mViewPager.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((clickedView, position) -> {
                })
                .setAdapter(new ViewBindingHuizxSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {

                    // Banner routing differs from list rows: collectionType is read from the
                    // nested res map, and items that are neither collection nor link pass only
                    // resType and pubId, with no trainType.
                    @Override
                    public void onPageClick(View view, int position) {
                        if (data.get(position).get("resType").toString().equals("collection")) {
                            String type = ((LinkedTreeMap) data.get(position).get("res")).get("collectionType").toString();
                            if (type.equals("1")) {
                                type = "book";
                            } else {
                                type = "collection";
                            }
                            Tools.JumpToResDetail(context, type, new DecimalFormat("0").format(data.get(position).get("pubId")));
                        } else if (data.get(position).get("resType").equals("link")) {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), data.get(position).get("appLink").toString());
                        } else {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }
                    }
                })
                // slide mode 0, visible indicator, gravity 4
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(4)
                .setIndicatorView(showIndicator)
                .setIndicatorSliderColor(context.getResources()
                                .getColor(R.color.red_normal_color),
                        context.getResources()
                                .getColor(R.color.red_checked_color))
                .create(data);


    }

    /**
     * 初始化Banner
     */
    public void initBanner(List<LinkedTreeMap<String, Object>> data) {
        // Copies at most the first five items, so a reply of eight gives five banner pages and a
        // reply of three gives three.
        bannerData = new ArrayList<>();
        for (int i = 0; i < Math.min(data.size(), 5); i++) {
            bannerData.add(data.get(i));
        }
        initHeaderView(bannerData);
    }

    /**
     * 顶部Bannser控件
     */
    private static class BannerViewHolder implements MZViewHolder<HashMap<String, Object>> {
        /**
         * Set in createView and used by onBind of the same holder instance.
         */
        private ImageView mImageView;
        private TextView bannerTitle;

        /**
         * Inflates banner_item without a parent and keeps its image and title views for binding.
         */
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
            String path = data.get("poster").toString();
            // Loads the poster URL into the image, passing placeholder as both image options.
            ILFactory.getLoader().loadNet(mImageView, path, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
            // The title is made visible and filled for every bound item.
            bannerTitle.setVisibility(View.VISIBLE);
            bannerTitle.setText(data.get("title").toString());
        }
    }

    /**
     * 加载更多数据
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        // Appends a later page and takes the current page from the reply. It depends on
        // showSuccess having already created the adapter.
        List<HashMap<String, Object>> tempList = data.getData();
        pageNumber = data.getCurrPage();
        int size = list.size();
        for (int i = 0; i < tempList.size(); i++) {
            list.add(new CultureInfoMultipleItem(1, tempList.get(i)));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 空布局
     */
    public void showEmptyView() {
        // Replaces both the list and the refresh layout with the empty placeholder.
        rlEmpty.setVisibility(View.VISIBLE);
        rvCultureNew.setVisibility(View.GONE);
        newsRefresh.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the MZ banner whenever the screen resumes; onPause pauses it, so it runs only
        // while the screen is in the foreground.
        mMZBanner.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMZBanner.pause();
    }
}
