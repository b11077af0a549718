/*
 * Binds each map-backed row to a title, a shortened publication date and a poster image. The
 * title, pubTime and poster values are each read with toString, so every map must hold all three
 * keys for the row to bind.
 */
package com.elritia.cloud.beijing.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.HashMap;
import java.util.List;

public class StudyTalentAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    public StudyTalentAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HashMap<String, Object> item) {
        viewHolder.setText(R.id.show_title, item.get("title").toString());
        // Only the first ten characters of pubTime are shown, so the stored value must be at least
        // ten characters long or substring throws.
        viewHolder.setText(R.id.show_date, item.get("pubTime").toString().substring(0, 10));

        // The poster address and the placeholder drawable are handed to GlideImageUtlis, which
        // loads the image into the show_img view.
        GlideImageUtlis.ImageLoadIcon(mContext, item.get("poster").toString(), viewHolder.<ImageView>getView(R.id.show_img),
                R.drawable.placeholder, 5);
    }
}
