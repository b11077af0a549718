/*
 * Binds venue maps to a name and a poster. The poster's size is set in code from the screen width
 * before its address is handed to the network image loader.
 */
package com.elritia.cloud.beijing.adapter;

import android.view.ViewGroup;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

public class VenuesNameAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    public VenuesNameAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HashMap<String, Object> item) {
        // Concatenating with an empty string means a missing name never throws; a null value shows
        // as the text null.
        viewHolder.setText(R.id.venue_name, "" + item.get("name"));

        // picture takes half the screen width with a 5:3 aspect ratio
        ViewGroup.LayoutParams imgMain = viewHolder.itemView.findViewById(R.id.venue_pic).getLayoutParams();
        imgMain.width = ScreenUtils.getScreenWidth(mContext) / 2;
        // Integer arithmetic runs left to right: a 1080-pixel-wide screen gives width 540 and
        // height 540 * 3 / 5 = 324.
        imgMain.height = ScreenUtils.getScreenWidth(mContext) / 2 * 3 / 5;
        viewHolder.itemView.findViewById(R.id.venue_pic).setLayoutParams(imgMain);
        // appPoster is also concatenated, so a missing value reaches the loader as the text null
        // rather than throwing here.
        ILFactory.getLoader().loadNet(viewHolder.itemView.findViewById(R.id.venue_pic)
                , item.get("appPoster") + ""
                , new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));


    }
}
