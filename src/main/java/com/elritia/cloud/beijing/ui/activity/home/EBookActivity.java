/*
 * Builds a publications screen from four presenter requests: one recommendation list under the key
 * RES_RECOMMEND_COL_16 and three category lists with ids 114, 117 and 113. The public init methods
 * take lists of maps and fill the top banner, a horizontal row of posters and two recycler lists.
 * Every item click goes through the same branching on resType to choose the arguments for
 * Tools.JumpToResDetail. The "more" links open separate list screens, and the banner is started in
 * onStart and onResume and paused in onPause. initView must run before the requests, because it
 * creates the parameter maps they are sent.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.GCBJRecommendAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.MyMultipleItem;
import com.elritia.cloud.beijing.present.home.EBookPresent;
import com.elritia.cloud.beijing.ui.activity.EBooksActivity;
import com.elritia.cloud.beijing.ui.activity.FeaturedArticleActivity;
import com.elritia.cloud.beijing.ui.activity.OnlineSolicitationActivity;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.elritia.cloud.beijing.widget.VenueItemView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EBookActivity extends BaseActivity<EBookPresent> implements View.OnClickListener {
    private TextView tvBack, tvTitle;
    private TextView zxzgMore;
    private TextView dzdwMore;
    private TextView jxwzMore;
    private MZBannerView bookBanner;
    private LinearLayout llEbooks;
    private LinearLayout ll_zxzg, ll_jxwz;
    private ImageView mImageView;
    private TextView bannerTitle;
    private RecyclerView rvEbook, rvJxwz;
    /**
     * Raw maps, each holding one "catId" entry; initView sets it to the same id that initData
     * passes beside the map.
     */
    private HashMap zxzgParams, dzdwParams, jxwzParams;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ebook;
    }

    @Override
    public EBookPresent getmPresenter() {
        return new EBookPresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClockListener();
        // initView has already run, so the three parameter maps exist when they are passed here.
        getmPresenter().getResRecommend("RES_RECOMMEND_COL_16");
        getmPresenter().getEbookData(zxzgParams, 114);
        getmPresenter().getEbookData(dzdwParams, 117);
        getmPresenter().getEbookData(jxwzParams, 113);
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
        zxzgMore.setOnClickListener(this);
        dzdwMore.setOnClickListener(this);
        jxwzMore.setOnClickListener(this);
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        zxzgMore = findViewById(R.id.zxzg_more);
        dzdwMore = findViewById(R.id.dzdw_more);
        jxwzMore = findViewById(R.id.jxwz_more);
        ll_zxzg = findViewById(R.id.ll_zxzg);
        ll_jxwz = findViewById(R.id.ll_jxwz);
        tvTitle.setText("理论刊物");
        bookBanner = findViewById(R.id.book_banner);
        llEbooks = findViewById(R.id.ll_books);
        rvEbook = findViewById(R.id.rv_e_book);
        rvJxwz = findViewById(R.id.rv_jxwz);
        // The publications list shows three columns, and the article list shows a single column.
        rvEbook.setLayoutManager(new GridLayoutManager(EBookActivity.this, 3));
        rvJxwz.setLayoutManager(new LinearLayoutManager(EBookActivity.this));

        rvEbook.addItemDecoration(new RecycleViewDivider(EBookActivity.this, 0, 2, getResources().getColor(R.color.line)));
        rvJxwz.addItemDecoration(new RecycleViewDivider(EBookActivity.this, 0, 2, getResources().getColor(R.color.line)));

        ViewGroup.LayoutParams layoutParams = bookBanner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        // Keeps a 16:9 ratio with integer math: a 1080 px wide screen gives 1080 * 9 / 16 = 607
        // px.
        layoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        bookBanner.setLayoutParams(layoutParams);

        zxzgParams = new HashMap();
        dzdwParams = new HashMap();
        jxwzParams = new HashMap();
        zxzgParams.put("catId", 114);
        dzdwParams.put("catId", 117);
        jxwzParams.put("catId", 113);
    }

    /**
     * An empty list hides the banner, but the pages, indicator and auto-play are still set up. A
     * click on page i reads data.get(i) and routes by resType. For "collection" the target is
     * "book" when res.collectionType is "1" and "collection" otherwise, with pubId. For "link" the
     * appLink string is passed. Any other type passes trainType, or an empty string when it is
     * absent, together with pubId.
     */
    public void initBanner(List<HashMap<String, Object>> data) {

        if (data.size() == 0) {
            bookBanner.setVisibility(View.GONE);
        }

        bookBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                // resType must be present in every map, since toString is called on it.
                if (data.get(i).get("resType").toString().equals("collection")) {
                    Tools.JumpToResDetail(context, ((LinkedTreeMap) data.get(i).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection", new DecimalFormat("0").format(data.get(i).get("pubId")));
                } else if (data.get(i).get("resType").equals("link")) {
                    Tools.JumpToResDetail(context, data.get(i).get("resType").toString(), data.get(i).get("appLink").toString());
                } else {
                    // 拿到不同详情所需Id，跳转对应详情
                    if (((LinkedTreeMap) data.get(i).get("res")).get("trainType") != null) {
                        // Both numbers go through DecimalFormat("0"), so values such as 3.0 and
                        // 1024.0 are passed as "3" and "1024".
                        Tools.JumpToResDetail(context, data.get(i).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) data.get(i).get("res")).get("trainType")), new DecimalFormat("0").format(data.get(i).get("pubId")));
                    } else {
                        Tools.JumpToResDetail(context, data.get(i).get("resType").toString(), "", new DecimalFormat("0").format(data.get(i).get("pubId")));
                    }
                }
            }
        });

        //设置是否显示指示器
        bookBanner.setIndicatorVisible(true);
        //设置指示器图标
        bookBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);
        //设置pageHolder
        bookBanner.setPages(data, new MZHolderCreator<MZViewHolder<HashMap<String, Object>>>() {
            @Override
            public MZViewHolder<HashMap<String, Object>> createViewHolder() {
                // Each page gets a new holder; the holder stores its views in activity fields.
                return new BannerViewHolder();
            }
        });
        //开始自动轮播
        bookBanner.start();
    }

    /**
     * Clears the row on every call, so a repeated result replaces the earlier posters rather than
     * adding to them. Each poster gets the same fixed size and margin, and clicks route the same
     * way as the banner pages.
     */
    public void initZXZG(List<HashMap<String, Object>> data) {
        if (data.size() == 0) {
            ll_zxzg.setVisibility(View.GONE);
        }
        /**
         * 添加item
         */
        llEbooks.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Integer math: on a 1080 px screen where 20 dp converts to 60 px, (1080 - 60) / 9 = 113,
        // times 4 = 452 px wide. The next line then gives 452 / 5 * 3 = 270 px high.
        params.width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20.0F)) / 9 * 4;
        params.height = params.width / 5 * 3;
        // The same left margin goes on every poster, including the first.
        params.leftMargin = data.size() == 0 ? 0 : getResources().getDimensionPixelOffset(R.dimen.home_divide_width);
        for (int i = 0; i < data.size(); i++) {
            VenueItemView itemView = new VenueItemView(context);
            itemView.setImg(data.get(i).get("poster") + "");
            itemView.hitTitle();
            llEbooks.addView(itemView, params);
            // Copied into an effectively final local so the anonymous listener can capture this
            // poster's index.
            int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(finalI).get("resType").toString().equals("collection")) {
                        Tools.JumpToResDetail(context, ((LinkedTreeMap) data.get(finalI).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection", new DecimalFormat("0").format(data.get(finalI).get("pubId")));
                    } else if (data.get(finalI).get("resType").toString().equals("link")) {
                        Tools.JumpToResDetail(context, data.get(finalI).get("resType").toString(), data.get(finalI).get("appLink").toString());
                    } else {
                        // 拿到不同详情所需Id，跳转对应详情
                        if (((LinkedTreeMap) data.get(finalI).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context, data.get(finalI).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) data.get(finalI).get("res")).get("trainType")), new DecimalFormat("0").format(data.get(finalI).get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context, data.get(finalI).get("resType").toString(), "", new DecimalFormat("0").format(data.get(finalI).get("pubId")));
                        }
                    }
                }
            });
        }
    }

    /**
     * Caps the list at six entries. Each entry is built with type 4 and the whole data list rather
     * than a single element. The click position indexes data directly. Unlike the banner, a null
     * res falls back to an empty trainType with pubId.
     */
    public void initDZDW(List<HashMap<String, Object>> data) {
        List<MyMultipleItem> list = new ArrayList<>();
        // show at most 6 items
        for (int i = 0; i < Math.min(data.size(), 6); i++) {
            list.add(new MyMultipleItem(4, data));
        }

        // A new adapter is made on every call and replaces the previous one on rvEbook.
        GCBJRecommendAdapter adapter = new GCBJRecommendAdapter(list);
        rvEbook.setAdapter(adapter);
        // click the set of detail page
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (data.get(position).get("resType").toString().equals("collection")) {
                    Tools.JumpToResDetail(context, ((LinkedTreeMap) data.get(position).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection", new DecimalFormat("0").format(data.get(position).get("pubId")));
                } else if (data.get(position).get("resType").toString().equals("link")) {
                    Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), data.get(position).get("appLink").toString());
                } else {
                    // 拿到不同详情所需Id，跳转对应详情
                    if ((LinkedTreeMap) data.get(position).get("res") != null) {
                        if (((LinkedTreeMap) data.get(position).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) data.get(position).get("res")).get("trainType")), new DecimalFormat("0").format(data.get(position).get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }
                    } else {
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }
                }
            }
        });
    }

    /**
     * Works like initDZDW, but caps the list at four entries, builds them with type 5 and shows
     * them in the single-column rvJxwz. An empty list also hides this section.
     */
    public void initJXWZ(List<HashMap<String, Object>> data) {
        if (data.size() == 0) {
            ll_jxwz.setVisibility(View.GONE);
        }

        List<MyMultipleItem> list = new ArrayList<>();
        // show at most 4 items
        for (int i = 0; i < Math.min(data.size(), 4); i++) {
            list.add(new MyMultipleItem(5, data));
        }

        GCBJRecommendAdapter adapter = new GCBJRecommendAdapter(list);
        // Replaces any earlier adapter on rvJxwz, so only the latest list is shown.
        rvJxwz.setAdapter(adapter);
        // click the set of detail page
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (data.get(position).get("resType").toString().equals("collection")) {
                    Tools.JumpToResDetail(context, ((LinkedTreeMap) data.get(position).get("res")).get("collectionType").toString().equals("1") ? "book" : "collection", new DecimalFormat("0").format(data.get(position).get("pubId")));
                } else if (data.get(position).get("resType").toString().equals("link")) {
                    Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), data.get(position).get("appLink").toString());
                } else {
                    // 拿到不同详情所需Id，跳转对应详情
                    if ((LinkedTreeMap) data.get(position).get("res") != null) {
                        if (((LinkedTreeMap) data.get(position).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) data.get(position).get("res")).get("trainType")), new DecimalFormat("0").format(data.get(position).get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }
                    } else {
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, and each "more" link opens the full list screen for its
        // section.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.zxzg_more:
                OnlineSolicitationActivity.launch(EBookActivity.this);
                break;
            case R.id.dzdw_more:
                EBooksActivity.launch(EBookActivity.this);
                break;
            case R.id.jxwz_more:
                FeaturedArticleActivity.launch(EBookActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 定义View
     */
    private class BannerViewHolder implements MZViewHolder<HashMap<String, Object>> {
        /**
         * Stores the inflated image and title views in the activity fields mImageView and
         * bannerTitle, which onBind then fills.
         */
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            bannerTitle = view.findViewById(R.id.banner_title);
            return view;
        }

        /**
         * Both appPoster and title must be present in the map, since each is converted with
         * toString.
         */
        @Override
        public void onBind(Context context, int position, HashMap<String, Object> data) {
            // 数据绑定
            ILFactory.getLoader().loadNet(mImageView, data.get("appPoster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
            // The title text is still set below, but it stays hidden.
            bannerTitle.setVisibility(View.GONE);
            bannerTitle.setText(data.get("title").toString());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //开始自动轮播
        bookBanner.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开始自动轮播
        bookBanner.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停自动轮播
        bookBanner.pause();
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(EBookActivity.class)
                .launch();
    }

    /**
     * Adds itemSpace below every item, and to the left of every item except the first in each row
     * of itemNum items. With itemNum 3, positions 0, 3 and 6 get no left gap, and the others get
     * itemSpace.
     */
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

            //top的offset为0
            outRect.bottom = itemSpace;

            //每行第一个left为0，其余为itemSpace
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
}
