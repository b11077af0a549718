/*
 * Binds collected items into rows with a poster image, title and date, plus a cancel control.
 */
package com.elritia.cloud.beijing.adapter.mine;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public MyCollectionAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        /*
          加载图片
         */
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.myCollectionImage),
                item.get("poster").toString(),
                new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        helper.setText(R.id.myCollectionTitle, item.get("title").toString());
        // Keeps the first 10 characters of createTime, the date part of a yyyy-MM-dd string.
        helper.setText(R.id.myCollectionTime, item.get("createTime").toString().substring(0, 10));
        // Taps on cancel go to the owner's item-child click listener.
        helper.addOnClickListener(R.id.myCollectionCancel);
    }

}
