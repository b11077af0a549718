/*
 * Shows one topic per row from a map: the title goes into a text view, and posterUrl is loaded
 * from the network into the poster view through the XDroidMvp image loader. Both keys must be
 * present, because each value is read with toString.
 */
package com.elritia.cloud.beijing.adapter;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {


    public TopicAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        helper.setText(R.id.activity_list_item_title, item.get("title").toString());
        // The placeholder drawable fills both ILoader.Options slots.
        ILFactory.getLoader().loadNet(helper.itemView.findViewById(R.id.topic_list_item_poster)
                , item.get("posterUrl").toString()
                , new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

    }


}
