/*
 * Fills article rows with a title, a publish time and a poster image.
 */
package com.elritia.cloud.beijing.adapter;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class FeaturedArticleAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private int screenWidth;


    public FeaturedArticleAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        helper.setText(R.id.book_title,""+item.get("title"));
        // Keeps the first 19 characters of pubTime; a shorter or missing value throws, as does a
        // missing poster below, because nothing here catches.
        helper.setText(R.id.book_time,item.get("pubTime").toString().substring(0, 19));
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.book_Image), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
    }
}
