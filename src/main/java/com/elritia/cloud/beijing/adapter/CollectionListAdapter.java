/*
 * Lists collected entries with a one-based number, a title and a publish time.
 */
package com.elritia.cloud.beijing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class CollectionListAdapter extends BaseQuickAdapter<HashMap<String,Object>, BaseViewHolder> {

    public CollectionListAdapter(int layoutResId, List<HashMap<String,Object>> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // Adapter position 0 shows as 1; title and pubTime must be present, or toString throws.
        helper.setText(R.id.item_num,""+(helper.getAdapterPosition()+1));
        helper.setText(R.id.tv_title,item.get("title").toString());
        helper.setText(R.id.tv_time,item.get("pubTime").toString());
    }
}
