/*
 * Shows the featured-resource home screen: a full-width banner carousel on top and a vertical
 * stack of category sections below. initData binds the views, asks ResIndexPresent for the index
 * data and repeats that request on pull-to-refresh. initDefautData takes the resulting list of
 * display blocks, clears the section container, sends the block named "banner" to initBanner and
 * turns every other block into a ResIndexItemView. Banner taps and sections lead to detail screens
 * through Tools.JumpToResDetail.
 */
package com.elritia.cloud.beijing.ui.fragment;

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
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.present.ResIndexPresent;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.ResIndexItemView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResIndexFragment extends BaseFragment<ResIndexPresent> {
    private TextView resTitle, tvBack, bannerTitle;
    private SmartRefreshLayout resRefresh;
    private MZBannerView resBanner;
    private ImageView mImageView;
    private LinearLayout resItemContainer;
    private GCBJRecommendAdapter mGCBJAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_res_index;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView has to run first, because the refresh listener below and the later data methods
        // use the fields it fills.
        initView();
        initOnclickListener();
        getP().getResIndexData();
        resRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getP().getResIndexData();
                // finishRefresh runs straight after the request is issued, so the indicator closes
                // without waiting for new data.
                resRefresh.finishRefresh();
            }
        });
    }

    private void initView() {
        tvBack = getView().findViewById(R.id.tv_back);
        resTitle = getView().findViewById(R.id.tv_title);
        resRefresh = getView().findViewById(R.id.res_refresh);
        resItemContainer = getView().findViewById(R.id.res_item_container);
        resTitle.setText("特色资源");
        tvBack.setVisibility(View.GONE);
        resBanner = getView().findViewById(R.id.res_banner);
        // Sizes the banner as a 16:9 box at full screen width. Multiplying before dividing keeps
        // precision: a 1080 px screen gives 1080*9/16 = 607 px, where 1080/16*9 would give 603.
        ViewGroup.LayoutParams layoutParams = resBanner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        resBanner.setLayoutParams(layoutParams);
    }

    public void initBanner(List<HashMap<String, Object>> result) {
        // An empty list leaves the banner untouched, with no click listener, pages or start call.
        if (result.size() > 0) {
            resBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int i) {
                    JSONObject jsonObject;
                    String resType = "";
                    try {
                        // The tapped page's map is copied into a JSONObject, so a missing key
                        // raises JSONException. The catch below only logs it, and no jump happens.
                        jsonObject = new JSONObject(result.get(i));
                        // Three cases pick the detail target. "collection" maps collectionType "1"
                        // to "book" and anything else to "video", then passes pubId. "link" passes
                        // the appLink value as the id. Any other type passes itself along with
                        // pubId.
                        if (jsonObject.getString("resType").equals("collection")) {
                            resType = jsonObject.get("collectionType").equals("1") ? "book" : "video";
                            // DecimalFormat("0") prints the numeric id with no fraction, e.g.
                            // 123.0 becomes "123".
                            Tools.JumpToResDetail(context, resType, new DecimalFormat("0").format(jsonObject.get("pubId")));
                        } else if (jsonObject.getString("resType").equals("link")) {
                            resType = jsonObject.getString("resType");
                            Tools.JumpToResDetail(context, resType, jsonObject.get("appLink").toString());
                        } else {
                            resType = jsonObject.getString("resType");
                            Tools.JumpToResDetail(context, resType, new DecimalFormat("0").format(jsonObject.get("pubId")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            resBanner.setIndicatorVisible(true);
            resBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);
            // The creator returns a fresh BannerViewHolder for each request. start() is called
            // only after the pages are set.
            resBanner.setPages(result, new MZHolderCreator<MZViewHolder<LinkedTreeMap<String, Object>>>() {
                @Override
                public MZViewHolder<LinkedTreeMap<String, Object>> createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            resBanner.start();
        }
    }

    @Override
    public ResIndexPresent newP() {
        return new ResIndexPresent(this);
    }

    public static ResIndexFragment newInstance() {
        ResIndexFragment fragment = new ResIndexFragment();
        return fragment;
    }

    public void initDefautData(List<HashMap<String, Object>> result) {
        if (result.size() > 0) {
            // Clearing first means a refresh replaces the sections instead of appending
            // duplicates. Sections are then added in list order.
            resItemContainer.removeAllViews();
            for (HashMap<String, Object> hashMap : result) {
                // The block whose dispName is "banner" feeds its resList to the carousel, and
                // every other block becomes a section.
                if (hashMap.get("dispName").equals("banner")) {
                    List<HashMap<String, Object>> banner = (List<HashMap<String, Object>>) hashMap.get("resList");
                    initBanner(banner);
                } else {
                    addItemView(hashMap);
                }
            }
        } else {
            // With an empty result the current banner and sections stay on screen, and only an
            // alert is shown.
            showAlert("暂未更多数据");
        }

    }

    private void addItemView(HashMap<String, Object> hashMap) {
        ResIndexItemView itemView = new ResIndexItemView(context);
        itemView.setItemTitle(hashMap.get("dispName").toString());
        // Every block needs dispName, catId and resList, since each is read directly. setCatId
        // receives the display name together with the catId.
        itemView.setCatId(hashMap.get("dispName").toString(), hashMap.get("catId").toString());
        itemView.setResItem((List) hashMap.get("resList"));
        resItemContainer.addView(itemView);
    }

    private void initOnclickListener() {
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
            // Each item gets itemSpace below it. Items at a layout position that is a multiple of
            // itemNum get no left inset, and the others get itemSpace. For example, with itemNum 2
            // and space 10, positions 0 and 2 get left 0, while 1 and 3 get left 10.
            outRect.bottom = itemSpace;
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }

    //Banner的ViewHolder
    private class BannerViewHolder implements MZViewHolder<LinkedTreeMap<String, Object>> {
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            // The inflated image and title views are stored in the fragment's fields, and onBind
            // fills them from there.
            mImageView = view.findViewById(R.id.banner_image);
            bannerTitle = view.findViewById(R.id.banner_title);
            return view;
        }

        @Override
        public void onBind(Context context, int position, LinkedTreeMap<String, Object> data) {
            // appPoster is loaded into the image, with the placeholder drawable as both the
            // loading and the error image. The title comes from the entry's title key, so both
            // keys must be present.
            ILFactory.getLoader().loadNet(mImageView, data.get("appPoster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
            bannerTitle.setVisibility(View.VISIBLE);
            bannerTitle.setText(data.get("title").toString());
        }
    }
}
