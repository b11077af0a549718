/*
 * Binds resource rows from maps: the title, the publish date, the visit count, and a poster sized
 * to the full screen width at a 5:3 ratio.
 */
package com.elritia.cloud.beijing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class ResPagerAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    public ResPagerAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, HashMap<String, Object> item) {
        baseViewHolder.setText(R.id.res_list_item_title,""+item.get("title"));
        // Keeps the first 10 characters of pubTime, its date part; a shorter string throws.
        baseViewHolder.setText(R.id.res_list_item_time,item.get("pubTime").toString().substring(0,10));
        // accessNum must be a Number; DecimalFormat("0") prints it without a fraction, so 42.0
        // shows as "42".
        baseViewHolder.setText(R.id.res_list_item_accessnum, new DecimalFormat("0").format(item.get("accessNum")));

        ViewGroup.LayoutParams lp = baseViewHolder.itemView.findViewById(R.id.res_list_item_poster).getLayoutParams();
        // Height is width*3/5 in integer arithmetic, so a 1080 width gives 648. The size is set on
        // each bind because views are reused.
        lp.width = ScreenUtils.getScreenWidth(mContext);
        lp.height = ScreenUtils.getScreenWidth(mContext)*3/5;
        baseViewHolder.itemView.findViewById(R.id.res_list_item_poster).setLayoutParams(lp);
        GlideImageUtlis.ImageLoadIcon(mContext, item.get("poster").toString(), (ImageView) baseViewHolder.itemView.findViewById(R.id.res_list_item_poster),R.drawable.placeholder, 0);
    }
}
