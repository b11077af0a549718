/*
 * Binds each venue row of a list from a map: the poster URL goes through the Glide helper into the
 * ratio image view, the title fills one text view, and the nested "res" map supplies the opening
 * time and address. A missing "poster" or "res" entry makes binding throw, because toString or get
 * is called on null.
 */
package com.elritia.cloud.beijing.adapter.news;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.widget.RatioImageView;

import java.util.HashMap;
import java.util.List;

public class ChangGuanAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public ChangGuanAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        RatioImageView imgurl = helper.getView(R.id.changuan_img);
        GlideImageUtlis.ImageLoadIcon(mContext, item.get("poster").toString(), imgurl, R.drawable.placeholder, 5);
        // Appending an empty string turns a missing title into the text "null" instead of
        // throwing.
        helper.setText(R.id.changguan_time, item.get("title") + "");
        // The cast expects the Gson map type for "res".
        helper.setText(R.id.show_changguan_time, ((LinkedTreeMap) item.get("res")).get("openTime") + "");
        helper.setText(R.id.show_changguan_address, ((LinkedTreeMap) item.get("res")).get("address") + "");
    }
}
