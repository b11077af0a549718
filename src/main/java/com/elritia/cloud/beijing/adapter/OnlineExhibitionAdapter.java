/*
 * Holds two map-backed list adapters for resource rows. The outer adapter shows a date-trimmed
 * publish time, the title and a network poster, and shows or hides a marker view by resType. The
 * nested VenuesListAdapter sizes its picture to the full screen width at 16:9 and shows the title,
 * the address from the nested "res" map and the visit count. Both read fields straight from
 * HashMap rows, so every key they call toString on must be present.
 */
package com.elritia.cloud.beijing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class OnlineExhibitionAdapter extends BaseQuickAdapter<HashMap<String,Object>, BaseViewHolder> {
    public OnlineExhibitionAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }



    @Override
    protected void convert(BaseViewHolder baseViewHolder, HashMap<String, Object> item) {
        // substring(0,10) keeps the date part of pubTime; a string shorter than 10 characters
        // throws.
        baseViewHolder.setText(R.id.culture_news_Time, item.get("pubTime").toString().substring(0,10));
        baseViewHolder.setText(R.id.culture_news_Title, item.get("title").toString());
        // The same placeholder drawable is passed for both ILoader.Options slots.
        ILFactory.getLoader().loadNet((ImageView) baseViewHolder.itemView.findViewById(R.id.culture_news_Image), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        // The marker is set visible for "product" rows only. It is hidden for any
        // other type.
        if (item.get("resType").toString().equals("product"))
        {
            baseViewHolder.itemView.findViewById(R.id.item_tv_diandan).setVisibility(View.VISIBLE);
        }
        else
        {
            baseViewHolder.itemView.findViewById(R.id.item_tv_diandan).setVisibility(View.GONE);
        }

    }

    /**
     * Static nested, so it holds no reference to an outer adapter instance.
     */
    public static class VenuesListAdapter extends BaseQuickAdapter<HashMap<String,Object>, BaseViewHolder>{

        public VenuesListAdapter(int layoutResId, List<HashMap<String, Object>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, HashMap<String, Object> item) {
            // Height is width*9/16 in integer arithmetic, so a 1080 width gives 607 (from 607.5).
            // The params are set on every bind because views are reused across rows.
            ViewGroup.LayoutParams lp = baseViewHolder.itemView.findViewById(R.id.venues_list_pic).getLayoutParams();
            lp.width = ScreenUtils.getScreenWidth(mContext);
            lp.height = ScreenUtils.getScreenWidth(mContext)*9/16;
            baseViewHolder.itemView.findViewById(R.id.venues_list_pic).setLayoutParams(lp);
            baseViewHolder.setText(R.id.venue_list_title,""+item.get("title"));
            // "res" is cast to Gson's LinkedTreeMap, the map Gson uses for nested JSON objects.
            // The ""+ concatenation turns a missing address into "null" text.
            baseViewHolder.setText(R.id.venue_list_address,""+((LinkedTreeMap)item.get("res")).get("address"));
            // accessNum must be a Number; DecimalFormat("0") drops the fraction, so 1234.0 shows
            // as "1234".
            baseViewHolder.setText(R.id.venue_list_accessnum,new DecimalFormat("0").format(item.get("accessNum")));

            ILFactory.getLoader().loadNet((ImageView) baseViewHolder.itemView.findViewById(R.id.venues_list_pic), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));


        }
    }

}
