/*
 * Shows one category of culture resources as an auto-playing banner above a paged, refreshable
 * list. initData looks up the views, sizes the banner and asks the presenter for page 1. The
 * refresh listener later asks for page 1 again or for the next page. The public callbacks
 * showSuccess, addData and showEmptyView take the results: showSuccess sends up to four records to
 * the banner and the rest to the shared list, and addData appends to that list. Taps on banner
 * pages or list rows are routed by resType to Tools.JumpToResDetail, and lifecycle callbacks start
 * and pause the banner.
 */
package com.elritia.cloud.beijing.ui.fragment.news;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.news.CultureNewsAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.CultureInfoMultipleItem;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.news.CultureModelPresent;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CultureModelFragment extends BaseFragment<CultureModelPresent> {
    private SmartRefreshLayout newsRefresh;

    private RecyclerView rvCultureNew;
    private RelativeLayout rlEmpty;

    private CultureNewsAdapter adapter;
    private MZBannerView mMZBanner;
    private HashMap<String, String> newsParams;

    /**
     * Paging state: addData sets pageNumber from the reply's current page, and showSuccess sets
     * totalPage; onLoadMore compares the two.
     */
    private int pageNumber = 1;
    private int totalPage = 1;
    /**
     * The adapter, the click listener and addData all share this one list, so a clicked position
     * indexes it directly; banner records are never in it.
     */
    private List<CultureInfoMultipleItem> list = new ArrayList<>();

    private String type;
    private List<HashMap<String, Object>> bannerData;

    /**
     * Stores type in the arguments bundle as well as the field, so initData can read it back from
     * the arguments.
     */
    public CultureModelFragment(String type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    /**
     * Android needs a no-argument constructor to recreate the fragment; the type then comes only
     * from the restored arguments.
     */
    public CultureModelFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on arguments set by the one-argument constructor or newInstance; without them
        // getArguments() returns null.
        type = getArguments().getString("type");
        newsRefresh = getView().findViewById(R.id.news_refresh);
        rvCultureNew = getView().findViewById(R.id.rv_culture_new);
        rlEmpty = getView().findViewById(R.id.rl_empty);

        rvCultureNew.setLayoutManager(new LinearLayoutManager(context));
        rvCultureNew.addItemDecoration(new RecycleViewDivider(
                context, 0, 2, getResources().getColor(R.color.line)));

        mMZBanner = getView().findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = mMZBanner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        // Keeps a 16:9 ratio with integer math; a 1080-pixel-wide screen gives 9720 / 16 = 607
        // after truncation.
        layoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        mMZBanner.setLayoutParams(layoutParams);

        // The first request is sent before the refresh listener is attached.
        LoadData(1);

        newsRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops once the last reported page reaches totalPage; with totalPage 1, a
                // load-more right after the first page ends at once.
                if (pageNumber >= totalPage) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1);
                    // Finishes the load-more spinner straight away, without waiting for the
                    // request to answer.
                    newsRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Empties the rows and redraws before reloading, so stale items are not shown
                // while page 1 is fetched again.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNumber = 1;
                LoadData(pageNumber);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });


    }

    private void LoadData(int pageNumber) {
        // Every request clears the no-more-data flag, so the footer can load again after a
        // refresh.
        newsRefresh.setNoMoreData(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("catId", type);
        map.put("pageSize", "10");
        // The page size is fixed at 10 and the page number is sent as a string.
        map.put("pageNumber", pageNumber + "");
        getP().getLiveList(map);
    }

    /**
     * Takes the first min(size, 4) records for the banner, then appends the rest to the list and
     * builds a new adapter on that list.
     */
    public void showSuccess(final List<HashMap<String, Object>> data, int totalPage) {
        this.totalPage = totalPage;
        bannerData = new ArrayList<>();
        for (int i = 0; i < Math.min(data.size(), 4); i++) {
            bannerData.add(data.get(i));
        }
        initHeaderView(bannerData);

        // Items after the banner go to the list; every fourth one uses item type 2
        for (int i = Math.min(data.size(), 4); i < data.size(); i++) {
            // Uses the record's index in data, not its list position; with 10 records, indexes 4
            // to 9 go to the list and only i = 7 (7 + 1 = 8) gets type 2.
            if ((i + 1) % 4 == 0) {
                list.add(new CultureInfoMultipleItem(2, data.get(i)));
            } else {
                list.add(new CultureInfoMultipleItem(1, data.get(i)));
            }
        }

        // A new adapter is created on every call, but it wraps the same list object that addData
        // appends to.
        adapter = new CultureNewsAdapter(list);
        adapter.openLoadAnimation(4);
        adapter.isFirstOnly(false);
        rvCultureNew.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For collections, collectionType "1" opens a book and anything else opens a
                // collection. DecimalFormat("0") turns a Gson-parsed number such as 12.0 into
                // "12".
                if (list.get(position).getData().get("resType").toString().equals("collection")) {
                    Tools.JumpToResDetail(context, list.get(position).getData().get("collectionType").toString().equals("1") ? "book" : "collection", new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                } else {
                    if(list.get(position).getData().get("resType").equals("link")){
                        // Link records pass their appLink value instead of an id.
                        Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), list.get(position).getData().get("appLink").toString());
                    }else{
                        // Other types read trainType from the nested res map and pass an empty
                        // string when it is absent.
                        if (((LinkedTreeMap) list.get(position).getData().get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) list.get(position).getData().get("res")).get("trainType")), new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), "", new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                        }
                    }
                }
            }
        });
    }

    /**
     * The listener keeps the banner list, so a page position indexes the same records the banner
     * shows.
     */
    private void initHeaderView(final List<HashMap<String, Object>> data) {
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                if (data.get(position).get("resType").toString().equals("collection")) {
                    // Unlike the list handler, this reads collectionType from the nested res map,
                    // not from the top-level record.
                    Tools.JumpToResDetail(context, ((LinkedTreeMap)data.get(position).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection", new DecimalFormat("0").format(data.get(position).get("pubId")));
                } else {
                    if(data.get(position).get("resType").equals("link")){
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), data.get(position).get("appLink").toString());
                    }else{
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }
                }
            }
        });
        mMZBanner.setIndicatorVisible(true);
        mMZBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);

        // Pages must be set before start() so that the banner has content to cycle through.
        mMZBanner.setPages(data, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mMZBanner.start();

    }

    /**
     * Needs showSuccess to have run first, because the adapter is created there.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> datas = data.getData();
        pageNumber = data.getCurrPage();
        // The length is captured before appending, so the item-type numbering continues from the
        // existing rows.
        int size = list.size();
        for (int i = 0; i < datas.size(); i++) {
            // Numbering continues from the current list length, so the type-2 rhythm carries
            // across pages. With 6 items already listed, i = 1 gives 8 and so type 2.
            if ((size + i + 1) % 4 == 0) {
                list.add(new CultureInfoMultipleItem(2, datas.get(i)));
            } else {
                list.add(new CultureInfoMultipleItem(1, datas.get(i)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides both the list and the refresh layout, so pull-to-refresh is gone too; nothing in this
     * class shows them again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvCultureNew.setVisibility(View.GONE);
        newsRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner's auto-play, which onPause stops.
        mMZBanner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMZBanner.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the banner on onStart as well as onResume, so play begins however the fragment
        // comes into view.
        mMZBanner.start();
    }

    public static CultureModelFragment newInstance(String type) {
        CultureModelFragment cultureModelFragment = new CultureModelFragment(type);
        return cultureModelFragment;
    }

    @Override
    public CultureModelPresent newP() {
        return new CultureModelPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_culture_model;
    }


    /**
     * Inflates one banner page and keeps its image and title views, so onBind only fills them.
     */
    private static class BannerViewHolder implements MZViewHolder<HashMap<String, Object>> {
        private ImageView mImageView;
        private TextView bannerTitle;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            bannerTitle = view.findViewById(R.id.banner_title);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HashMap<String, Object> data) {
            // 图片的下载
            ILFactory.getLoader().loadNet(mImageView, data.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

            // 图片的标题
            bannerTitle.setVisibility(View.VISIBLE);
            // Each record needs title and poster values; a missing one throws when toString() is
            // called on null.
            bannerTitle.setText(data.get("title").toString());
        }
    }
}
