/*
 * Builds a resources index screen. On setup it binds views, sizes the top banner to a 16:9 strip
 * of the screen width, and asks the presenter for index data; it asks again on each
 * pull-to-refresh. initDefautData takes the index as a list of maps. Entries named banner feed up
 * to four pages into the banner pager. Entries whose display names appear in a fixed list of ten
 * become stacked section views, added in that list's order. Tapping a banner page reads its map as
 * JSON and opens a detail screen chosen by its resType.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.GCBJRecommendAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewBindingSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.present.change.NewResIndexPresent;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.DrawableNewIndicator;
import com.elritia.cloud.beijing.widget.ResIndexNewItemView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.DrawableIndicator;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.base.IIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe  特色资源
 */
public class NewResIndexFragment extends BaseFragment<NewResIndexPresent> {
    private TextView tvBack, tvTitle;


    private SmartRefreshLayout resRefresh;
    private MZBannerView resBanner;

    /**
     * Set by BannerViewHolder.createView and drawn into by its onBind, so they hold the views of
     * the most recently inflated banner item.
     */
    private ImageView mImageView;
    private TextView bannerTitle;

    private BannerViewPager mViewPager;
    /**
     * Parent of the channel section views. initDefautData empties it before re-adding, so a
     * refresh replaces the sections rather than appending to them.
     */
    private LinearLayout resItemContainer;
    private DrawableNewIndicator indicatorView;
    private GCBJRecommendAdapter mGCBJAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Views must be bound before the first request, since the response handlers write into
     * resItemContainer and mViewPager.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnclickListener();

        getP().getResIndexData();

        resRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh runs as soon as getResIndexData returns, so the refresh indicator
                // closes without waiting for initDefautData to rebuild the sections.
                getP().getResIndexData();
                resRefresh.finishRefresh();
            }
        });
    }

    private void initView() {
        tvBack = getView().findViewById(R.id.tv_back);
        tvTitle = getView().findViewById(R.id.tv_title);

        resRefresh = getView().findViewById(R.id.res_refresh);
        resItemContainer = getView().findViewById(R.id.res_item_container);

        tvTitle.setText("特色资源");
        tvBack.setVisibility(View.GONE);

        resBanner = getView().findViewById(R.id.res_banner);
        // Width is the screen width and height is 9/16 of it in integer math: a 1080 px wide
        // screen gives 1080*9/16 = 607 px, with 607.5 truncated.
        ViewGroup.LayoutParams params = resBanner.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.getScreenWidth(context)*9/16;
        resBanner.setLayoutParams(params);

        mViewPager = getView().findViewById(R.id.banner_new_view);
        indicatorView = getView().findViewById(R.id.indicator_view);
        // The first, second and fourth sizes and the third size all come from dp_6 here, whereas
        // getVectorDrawableIndicator passes dp_13 as the third size; the gap between dots is
        // dp_2_5.
        int indicatorHW = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        int scorllBarHW = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        int scroingGap = getResources().getDimensionPixelOffset(R.dimen.dp_2_5);
        indicatorView.setIndicatorGap(scroingGap);
        indicatorView.setIndicatorDrawable(R.drawable.banner_indicator_nornal, R.drawable.banner_indicator_select_nornal);
        indicatorView.setIndicatorSize(indicatorHW,indicatorHW,scorllBarHW,indicatorHW);

    }

    /**
     * Copies only the leading entries: seven entries give four pages, two give two, and an empty
     * list leaves the pager unconfigured. list must not be null because its size is read first.
     */
    public void initBanner(List<LinkedTreeMap<String, Object>> list)
    {
        // 轮播最多显示前4条
        List<LinkedTreeMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < Math.min(4, list.size()); i++) {
            data.add(list.get(i));
        }

        // create(data) is skipped when nothing was copied, so the pager is never built with zero
        // pages.
        if(data.size()>0)
        {
            mViewPager
                    .setIndicatorSliderGap(BannerUtils.dp2px(6))
                    .setIndicatorView(indicatorView)
                    .setLifecycleRegistry(getLifecycle())
                    .setRoundCorner(getResources().getDimensionPixelOffset(R.dimen.dp_10))
                    .setOnPageClickListener((clickedView, pos) -> {
                    })
                    .setAdapter(new ViewBindingSampleAdapter(0))
                    .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                        @Override
                        public void onPageClick(View view, int position) {

                            try {
                                // position indexes the same data list handed to create. Each entry
                                // is a map parsed by Gson, so numbers such as pubId arrive as
                                // Double, and DecimalFormat("0") prints them without a fraction,
                                // e.g. 123.0 becomes "123".
                                JSONObject tt = new JSONObject((Map) data.get(position));

                                // getString throws JSONException when resType is absent; the catch
                                // below prints it, and the tap then opens nothing.
                                if(tt.getString("resType").equals("collection"))
                                {
                                    // Collections open as book when collectionType equals "1" and
                                    // as video for any other value. Link entries pass their
                                    // appLink text instead of an id.
                                    Tools.JumpToResDetail(context,tt.get("collectionType").equals("1")?"book":"video",new DecimalFormat("0").format(tt.get("pubId")));
                                }else if(tt.getString("resType").equals("link"))
                                {
                                    Tools.JumpToResDetail(context,tt.getString("resType"),tt.get("appLink").toString());
                                }else{
                                    Tools.JumpToResDetail(context,tt.getString("resType"),new DecimalFormat("0").format(tt.get("pubId")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setPageStyle(4)
                    .setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dp_10))
                    .setScrollDuration(800)
                    .setRevealWidth(40,40)
                    .create(data);
        }




    }

    /**
     * Builds a standalone drawable indicator with the same drawables and gap as indicatorView but
     * a dp_13 third size.
     */
    private IIndicator getVectorDrawableIndicator() {
        int indicatorHW = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        DrawableIndicator drawableIndicator = new DrawableIndicator(getContext());
        drawableIndicator
                .setIndicatorGap(getResources().getDimensionPixelOffset(R.dimen.dp_2_5))
                .setIndicatorDrawable(R.drawable.banner_indicator_nornal, R.drawable.banner_indicator_select_nornal)
                .setIndicatorSize(indicatorHW, indicatorHW, getResources().getDimensionPixelOffset(R.dimen.dp_13),indicatorHW);
        return drawableIndicator;
    }

    /**
     * Page holder for MZBannerView whose data is one Gson map. It needs the appPoster and title
     * keys, because a missing key makes toString throw NullPointerException.
     */
    private class BannerViewHolder implements MZViewHolder<LinkedTreeMap<String, Object>> {
        @Override
        public View createView(Context context) {
            // 返回item的layout文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            bannerTitle = (TextView) view.findViewById(R.id.banner_title);
            return view;
        }

        @Override
        public void onBind(Context context, int i, LinkedTreeMap<String, Object> data) {
            // 数据绑定
            ILFactory.getLoader().loadNet(mImageView, data.get("appPoster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
            bannerTitle.setVisibility(View.VISIBLE);
            bannerTitle.setText(data.get("title").toString());
        }
    }





    /**
     * Creates the presenter with this fragment; initData and the refresh listener reach its
     * getResIndexData through getP().
     */
    @Override
    public NewResIndexPresent newP() {
        return new NewResIndexPresent(this);
    }

    public static NewResIndexFragment newInstance() {
        return new NewResIndexFragment();
    }


    /**
     * Gives every grid item a bottom gap of itemSpace and a left gap except in the first column.
     * With itemNum 3 and itemSpace 10, positions 0, 3 and 6 get left 0 and the rest get left 10.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        // 设置每一项的间距
        private int itemSpace;
        // 设置列数
        private int itemNum;

        /**
         * @param itemSpace 每一项的间距
         * @param itemNum   列数
         */
        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //对所有项目的底部给予间距
            outRect.bottom = itemSpace;
            //每行第一列靠左，其余列左侧留出间距
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }

        }
    }

    /**
     * @param itemData   //文化北京各频道推荐的列表
     */
    public void initDefautData(List<HashMap<String, Object>> itemData) {
        // An empty list shows an alert and leaves the existing sections in place; a null list
        // throws on size().
        if (itemData.size()>0) {

            resItemContainer.removeAllViews();

            // Every entry named banner is passed to initBanner, so with several banner entries the
            // last one decides the pager contents. dispName must be non-null here because equals
            // is called on it.
            for (HashMap tt: itemData)
            {
                if(tt.get("dispName").equals("banner"))
                {
                    initBanner((List<LinkedTreeMap<String, Object>>) tt.get("resList"));
                }
            }

            // 按固定顺序添加各频道
            String[] dispList= {"歌唱北京","舞动北京","戏聚北京","艺韵北京","影像北京","动漫北京","全民艺术普及","群星奖","文化京津冀","国家大剧院"};

            // Sections follow the order of dispList, not the order in itemData. The inner scan
            // starts at index 1, so entry 0 never becomes a section. An entry whose name is not in
            // the list is skipped, and two entries with the same listed name both get added.
            for(int i = 0;i<10;i++)
            {
                for(int j=1;j<itemData.size();j++)
                {
                    if(dispList[i].equals(itemData.get(j).get("dispName")))
                    {
                        addItemView(itemData.get(j));
                    }
                }
            }



        } else {
            showAlert("暂未更多数据");
        }


    }




    /**
     * Each section needs dispName, catId and resList. dispName serves as the title and is also
     * passed alongside catId and resList.
     */
    private void addItemView(HashMap<String, Object>tt)
    {
        ResIndexNewItemView resIndexItemView = new ResIndexNewItemView(context);
        resIndexItemView.setItemTitle(tt.get("dispName").toString());
        resIndexItemView.setCatId(tt.get("dispName").toString(),tt.get("catId").toString());
        resIndexItemView.setResItem((List<LinkedTreeMap<String, Object>>) tt.get("resList"),tt.get("dispName").toString());
        resItemContainer.addView(resIndexItemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_res_index;
    }

    /**
     * Empty hook; initData calls it right after initView.
     */
    private void initOnclickListener()
    {

    }
}
