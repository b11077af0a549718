/*
 * Binds book rows from maps: a poster image loaded through GlideImageUtlis, the visit count, the
 * title, and the author taken from the nested "res" map.
 */
package com.elritia.cloud.beijing.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.HashMap;
import java.util.List;

public class ReadBookAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public ReadBookAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HashMap<String, Object> item) {
        GlideImageUtlis.ImageLoadIcon(mContext, item.get("poster").toString(), (ImageView) baseViewHolder.itemView.findViewById(R.id.show_image),R.drawable.placeholder, 5);
        // accessNum is parsed from its text and truncated, so "57.0" shows as 57. Text that is not
        // numeric throws NumberFormatException.
        baseViewHolder.setText(R.id.show_num, "" + new Double(item.get("accessNum").toString()).intValue());
        baseViewHolder.setText(R.id.show_title, item.get("title").toString());
        // "res" must be a LinkedTreeMap holding an author; toString on a missing author fails.
        baseViewHolder.setText(R.id.show_name, ((LinkedTreeMap) item.get("res")).get("author").toString());
    }
}
