/*
 * Binds Gson-parsed JSON maps to banner pages, one map per page, each filling a title and a
 * network poster image in the banner_new_item layout. The banner base class inflates the layout
 * returned by getLayoutId, and bindData then fills that page from its map.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ViewBindingHuizxSampleAdapter extends BaseBannerAdapter<LinkedTreeMap<String, Object>> {
    private final int mRoundCorner;

    public ViewBindingHuizxSampleAdapter(int roundCorner) {
        mRoundCorner = roundCorner;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_new_item;
    }

    @Override
    protected void bindData(BaseViewHolder<LinkedTreeMap<String, Object>> holder, LinkedTreeMap<String, Object> data, int position, int pageSize) {

        // The map must hold a "title" key; if it does not, get returns null and toString throws a
        // NullPointerException.
        holder.setText(R.id.banner_title, data.get("title").toString());
        //图片加载
//        用于加载图片得View
        ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
        // Loads the "appPoster" URL through the XDroidMvp loader factory, with the placeholder
        // drawable passed as both Options arguments. A missing key fails the same way as "title".
        ILFactory.getLoader().loadNet(imageView, data.get("appPoster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

    }

}
