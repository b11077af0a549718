/*
 * Renders Gson LinkedTreeMap rows as a numbered list, each row showing a running number, a title
 * and the publication time text unchanged.
 */
package com.elritia.cloud.beijing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;

import java.util.List;

public class VedioListAdapter extends BaseQuickAdapter<LinkedTreeMap<String, Object>, BaseViewHolder> {
    public VedioListAdapter(int layoutResId, List<LinkedTreeMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkedTreeMap<String, Object> item) {

        // The number is the adapter position plus one, so the first row shows 1 and the tenth
        // shows 10; the empty-string prefix turns the int into text.
        helper.setText(R.id.item_num, "" + (helper.getAdapterPosition() + 1));


        helper.setText(R.id.tv_title, item.get("title").toString());
        helper.setText(R.id.tv_time, item.get("pubTime").toString());

    }
}
