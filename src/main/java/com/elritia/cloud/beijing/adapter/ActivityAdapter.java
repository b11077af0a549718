/*
 * Fills each activity list row from a map item: tickets left, title, date range, visit count and
 * poster, with most values read from the nested "res" map.
 */
package com.elritia.cloud.beijing.adapter;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class ActivityAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    public ActivityAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // Every field is blanked and the poster is reset first, so a recycled row does not keep
        // the previous item's values when parsing stops early.
        helper.setText(R.id.activity_list_item_ticket, "");
        helper.setText(R.id.activity_list_item_title, "");
        helper.setText(R.id.activity_list_item_time, "");
        helper.setText(R.id.activity_list_item_accessnum, "");
        helper.setImageResource(R.id.activity_list_item_poster, R.drawable.placeholder);
        try {
            // The "0" pattern prints numbers without fraction digits, so a parsed 12.0 becomes
            // "12", which Integer.parseInt then accepts.
            DecimalFormat df = new DecimalFormat("0");//格式化;

            // Any missing key, wrong type or short string jumps to the catch, leaving later fields
            // of the recycled row blank.
            helper.setText(R.id.activity_list_item_ticket, "余票" + Integer.parseInt(df.format(((LinkedTreeMap) item.get("res")).get("bookableNum"))) + "张");
            helper.setText(R.id.activity_list_item_title, item.get("title").toString());
            // Keeps only the first ten characters of each time string; a shorter string throws and
            // ends in the catch.
            helper.setText(R.id.activity_list_item_time, ((LinkedTreeMap) item.get("res")).get("beginTime").toString().substring(0, 10) + "至" + ((LinkedTreeMap) item.get("res")).get("endTime").toString().substring(0, 10));
            helper.setText(R.id.activity_list_item_accessnum, df.format(item.get("accessNum")));
            //加载图片
            ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.activity_list_item_poster), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
