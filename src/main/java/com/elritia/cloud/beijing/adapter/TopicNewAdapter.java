/*
 * Binds each WlvXhdEntity to a row. Its title goes into the title view, and its poster address is
 * loaded from the network into the poster view, with the placeholder drawable in both loader
 * option slots. Both getters must return non-null values, because toString is called on each.
 */
package com.elritia.cloud.beijing.adapter;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.entity.WlvXhdEntity;

import java.util.List;

public class TopicNewAdapter extends BaseQuickAdapter<WlvXhdEntity, BaseViewHolder> {


    public TopicNewAdapter(int layoutResId, List<WlvXhdEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WlvXhdEntity item) {
        helper.setText(R.id.activity_list_item_title, item.getTitle().toString());
        ILFactory.getLoader().loadNet(helper.itemView.findViewById(R.id.topic_list_item_poster)
                , item.getPoster().toString()
                , new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

    }


}
