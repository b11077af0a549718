/*
 * Fills a notice row from a map of fields: title, publish time, publisher name, and a tag on the
 * container that joins the notifyId and id values.
 */
package com.elritia.cloud.beijing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class NotifyAdapter extends BaseQuickAdapter<HashMap<String,Object>, BaseViewHolder> {
    public NotifyAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HashMap<String, Object> item) {
        // Each key read in this method must be present, because toString is called on the
        // looked-up value.
        baseViewHolder.setText(R.id.notifyTitle, item.get("notifyTitle").toString());
        // Only times ending in ".0" are set here. replace drops every ".0" in the text, so
        // "12:30:00.0" becomes "12:30:00". Other times are shown as they are.
        if (item.get("pubTime").toString().endsWith(".0")){
            baseViewHolder.setText(R.id.notifyTime, item.get("pubTime").toString().replace(".0", ""));

        } else {
            baseViewHolder.setText(R.id.notifyTime, item.get("pubTime").toString());
        }
        baseViewHolder.setText(R.id.notifyName, item.get("pubName").toString());
        // notifyId and id must both be numbers; each is formatted with DecimalFormat("0") and
        // joined by "#", so 12.0 and 345.0 give "12#345". Any fraction is rounded half-even.
        baseViewHolder.setTag(R.id.notifyContainer,new DecimalFormat("0").format(item.get("notifyId"))+"#"+new DecimalFormat("0").format(item.get("id")));

    }
}
