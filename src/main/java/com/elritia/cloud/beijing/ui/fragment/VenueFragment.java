/*
 * Shows a venue page made of a full-width banner and five recommendation grids, each with a "more"
 * button that opens ResSecondActivity for its category. initData binds the views and wires the
 * buttons. It then asks VenuePresent for six recommendation lists by key, and repeats those six
 * requests on pull-to-refresh. Each public init method takes a list of resource maps and builds
 * one block. initGCBJ shows up to four equal cells, while the other four grids show up to five,
 * with the first cell spanning both columns. Taps on the banner or any grid open
 * Tools.JumpToResDetail with the entry's resType and pubId.
 */
package com.elritia.cloud.beijing.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.log.XLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.GCBJRecommendAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.MyMultipleItem;
import com.elritia.cloud.beijing.present.VenuePresent;
import com.elritia.cloud.beijing.ui.activity.ResSecondActivity;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenueFragment extends BaseFragment<VenuePresent> implements View.OnClickListener {
    private TextView bannerTitle, gcbjMore, wdbjMore, xjjbjMore, yybjMore, yxbjMore;
    private RecyclerView rvWdbj, rvXjjbj, rvYybj, rvYxbj;
    private SmartRefreshLayout resRefresh;
    private MZBannerView resBanner;
    private ImageView mImageView;
    private RecyclerView rvGcbj;
    /**
     * Every grid init method reassigns this field, so after loading it refers to whichever grid
     * was built last. Each method attaches its click listener right after assigning, so every
     * listener stays on its own adapter.
     */
    private GCBJRecommendAdapter mGCBJAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_venue;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Order matters here: initOnclickListener dereferences the "more" views that initView
        // looks up.
        initView();
        initOnclickListener();
        // Six keyed requests go out, one per block. Which init method receives each result is
        // decided in the presenter.
        getP().getResRecommend("RES_RECOMMEND_COL_15");
        getP().getResRecommend("RES_RECOMMEND_COL_10");
        getP().getResRecommend("RES_RECOMMEND_COL_11");
        getP().getResRecommend("RES_RECOMMEND_COL_12");
        getP().getResRecommend("RES_RECOMMEND_COL_13");
        getP().getResRecommend("RES_RECOMMEND_COL_14");
        resRefresh.setOnRefreshListener(refreshLayout -> {
            getP().getResRecommend("RES_RECOMMEND_COL_15");
            getP().getResRecommend("RES_RECOMMEND_COL_10");
            getP().getResRecommend("RES_RECOMMEND_COL_11");
            getP().getResRecommend("RES_RECOMMEND_COL_12");
            getP().getResRecommend("RES_RECOMMEND_COL_13");
            getP().getResRecommend("RES_RECOMMEND_COL_14");
            // The refresh indicator closes as soon as the six requests are issued, not when their
            // data arrives.
            resRefresh.finishRefresh();
        });
    }

    private void initOnclickListener() {
        gcbjMore.setOnClickListener(this);
        wdbjMore.setOnClickListener(this);
        xjjbjMore.setOnClickListener(this);
        yybjMore.setOnClickListener(this);
        yxbjMore.setOnClickListener(this);
    }

    private void initView() {
        // Lookups run only when the fragment already has its root view. Otherwise every view field
        // stays null.
        if (getView() != null) {
            TextView tvBack = getView().findViewById(R.id.tv_back);
            TextView resTitle = getView().findViewById(R.id.tv_title);
            rvGcbj = getView().findViewById(R.id.rv_gcbj);
            rvWdbj = getView().findViewById(R.id.rv_wdbj);
            rvXjjbj = getView().findViewById(R.id.rv_xjjbj);
            rvYybj = getView().findViewById(R.id.rv_yybj);
            rvYxbj = getView().findViewById(R.id.rv_yxbj);
            gcbjMore = getView().findViewById(R.id.gcbj_more);
            wdbjMore = getView().findViewById(R.id.wdbj_more);
            xjjbjMore = getView().findViewById(R.id.xjjbj_more);
            yybjMore = getView().findViewById(R.id.yybj_more);
            yxbjMore = getView().findViewById(R.id.yxbj_more);
            resRefresh = getView().findViewById(R.id.res_refresh);
            // Only the first grid gets its layout manager here. The other four get theirs inside
            // their init methods.
            rvGcbj.setLayoutManager(new GridLayoutManager(context, 2));
            resTitle.setText("特色资源");
            tvBack.setVisibility(View.GONE);
            resBanner = getView().findViewById(R.id.res_banner);
            ViewGroup.LayoutParams layoutParams = resBanner.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            // Full width at 16:9, e.g. a 720 px screen gives 720*9/16 = 405 px high.
            layoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
            resBanner.setLayoutParams(layoutParams);
        }

    }

    public void initBanner(List<HashMap<String, Object>> data) {
        // The page index i is used directly on data, so page order has to match the list passed to
        // setPages.
        resBanner.setBannerPageClickListener((view, i) -> {
            String resType = data.get(i).get("resType").toString();
            if (resType.equals("collection")) {
                // For "collection" entries the nested "res" map decides the type. collectionType
                // "1" becomes "book", and anything else stays "collection". pubId is printed
                // without a fraction, e.g. 45.0 becomes "45".
                resType = ((LinkedTreeMap) data.get(i).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection";
                Tools.JumpToResDetail(context, resType, new DecimalFormat("0").format(data.get(i).get("pubId")));
            } else {
                Tools.JumpToResDetail(context, data.get(i).get("resType").toString(), new DecimalFormat("0").format(data.get(i).get("pubId")));
            }
        });
        resBanner.setIndicatorVisible(true);
        resBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);
        // The lambda serves as the holder factory and returns a new BannerViewHolder for each
        // page.
        resBanner.setPages(data, () -> new BannerViewHolder());
        resBanner.start();
    }

    public void initGCBJ(List<HashMap<String, Object>> result) {
        List<MyMultipleItem> multipleItemList = new ArrayList<>();
        // Adds one type-1 item per entry, capped at four, so 7 results give 4 cells and 2 results
        // give 2. Each item carries the whole result list, not a single entry.
        for (int i = 0; i < Math.min(result.size(), 4); i++) {
            multipleItemList.add(new MyMultipleItem(1, result));
        }
        mGCBJAdapter = new GCBJRecommendAdapter(multipleItemList);
        rvGcbj.setAdapter(mGCBJAdapter);
        mGCBJAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter position doubles as the index into result. This holds because the items
            // were created in result order from index 0.
            Tools.JumpToResDetail(context, result.get(position).get("resType").toString(), new DecimalFormat("0").format(result.get(position).get("pubId")));
        });

    }

    public void initWDBJ(List<HashMap<String, Object>> result) {
        List<MyMultipleItem> multipleItemList = new ArrayList<>();
        // Capped at five items. Index 0 becomes a type-2 item and the rest are type 1, so 3
        // results give one type-2 and two type-1 items.
        for (int i = 0; i < Math.min(result.size(), 5); i++) {
            if (i == 0) {
                multipleItemList.add(new MyMultipleItem(2, result));
            } else {
                multipleItemList.add(new MyMultipleItem(1, result));
            }
        }
        mGCBJAdapter = new GCBJRecommendAdapter(multipleItemList);
        rvWdbj.setAdapter(mGCBJAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // Position 0 spans both columns and every other position takes one. Five items therefore
        // lay out as one wide cell over two rows of two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        rvWdbj.setLayoutManager(gridLayoutManager);
        mGCBJAdapter.setOnItemClickListener((adapter, view, position) -> {
            Tools.JumpToResDetail(context, result.get(position).get("resType").toString(), new DecimalFormat("0").format(result.get(position).get("pubId")));
        });

    }

    public void initXJJBJ(List<HashMap<String, Object>> result) {
        List<MyMultipleItem> multipleItemList = new ArrayList<>();
        // Same five-item rule as initWDBJ, applied to the rvXjjbj grid.
        for (int i = 0; i < Math.min(result.size(), 5); i++) {
            if (i == 0) {
                multipleItemList.add(new MyMultipleItem(2, result));
            } else {
                multipleItemList.add(new MyMultipleItem(1, result));
            }
        }
        mGCBJAdapter = new GCBJRecommendAdapter(multipleItemList);
        rvXjjbj.setAdapter(mGCBJAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // Same full-width first cell, but with its own GridLayoutManager instance, since a layout
        // manager belongs to one RecyclerView only.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        rvXjjbj.setLayoutManager(gridLayoutManager);
        mGCBJAdapter.setOnItemClickListener((adapter, view, position) -> {
            Tools.JumpToResDetail(context, result.get(position).get("resType").toString(), new DecimalFormat("0").format(result.get(position).get("pubId")));
        });

    }

    public void initYYBJ(List<HashMap<String, Object>> result) {
        List<MyMultipleItem> multipleItemList = new ArrayList<>();
        // Same five-item rule, feeding the rvYybj grid.
        for (int i = 0; i < Math.min(result.size(), 5); i++) {
            if (i == 0) {
                multipleItemList.add(new MyMultipleItem(2, result));
            } else {
                multipleItemList.add(new MyMultipleItem(1, result));
            }
        }
        mGCBJAdapter = new GCBJRecommendAdapter(multipleItemList);
        rvYybj.setAdapter(mGCBJAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        rvYybj.setLayoutManager(gridLayoutManager);
        // An anonymous-class listener with the same behaviour as the lambdas above: the position
        // indexes straight into result.
        mGCBJAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Tools.JumpToResDetail(context, result.get(position).get("resType").toString(), new DecimalFormat("0").format(result.get(position).get("pubId")));
            }
        });

    }

    public void initYXBJ(List<HashMap<String, Object>> result) {
        List<MyMultipleItem> multipleItemList = new ArrayList<>();
        // Same five-item rule, feeding the rvYxbj grid.
        for (int i = 0; i < Math.min(result.size(), 5); i++) {
            if (i == 0) {
                multipleItemList.add(new MyMultipleItem(2, result));
            } else {
                multipleItemList.add(new MyMultipleItem(1, result));
            }
        }
        // Logs how many grid items were built, which is at most five.
        XLog.e("TAG","长度-->" +multipleItemList.size());
        mGCBJAdapter = new GCBJRecommendAdapter(multipleItemList);
        rvYxbj.setAdapter(mGCBJAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        rvYxbj.setLayoutManager(gridLayoutManager);
        mGCBJAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Tools.JumpToResDetail(context, result.get(position).get("resType").toString(), new DecimalFormat("0").format(result.get(position).get("pubId")));
            }
        });

    }

    @Override
    public VenuePresent newP() {
        // The presenter is built with this fragment, which is how it reaches the public init
        // methods.
        return new VenuePresent(this);
    }

    public static VenueFragment newInstance() {
        VenueFragment fragment = new VenueFragment();
        return fragment;
    }



    //设置GridView之间的间隔
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Same spacing rule as above. For example, with itemNum 3 and space 8, position 3 gets
            // left 0 (3 % 3 == 0) and position 4 gets left 8.
            outRect.bottom = itemSpace;
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button opens ResSecondActivity with a fixed title and a fixed category id string.
        // Any other view id does nothing.
        switch (v.getId()){
            case R.id.gcbj_more:
                ResSecondActivity.launch(context,"歌唱北京",String.valueOf(84));
                break;
            case R.id.xjjbj_more:
                ResSecondActivity.launch(context,"戏聚北京",String.valueOf(86));
                break;
            case R.id.wdbj_more:
                ResSecondActivity.launch(context,"舞动北京",String.valueOf(85));
                break;
            case R.id.yybj_more:
                ResSecondActivity.launch(context,"艺韵北京",String.valueOf(87));
                break;
            case R.id.yxbj_more:
                ResSecondActivity.launch(context,"影像北京",String.valueOf(88));
                break;

        }
    }

    //Banner的ViewHolder
    private class BannerViewHolder implements MZViewHolder<HashMap<String, Object>> {
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            // The page's image and title views are written into the fragment fields that onBind
            // reads.
            mImageView = view.findViewById(R.id.banner_image);
            bannerTitle = view.findViewById(R.id.banner_title);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HashMap<String, Object> data) {
            // appPoster and title are read directly, so each banner entry must contain both. The
            // placeholder drawable is shown while loading and on error.
            ILFactory.getLoader().loadNet(mImageView, data.get("appPoster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
            bannerTitle.setVisibility(View.VISIBLE);
            bannerTitle.setText(data.get("title").toString());
        }
    }
}
