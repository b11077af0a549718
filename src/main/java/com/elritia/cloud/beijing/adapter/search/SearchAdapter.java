/*
 * Fills search result rows from maps of loosely typed values: the title, the access and praise
 * counts as text, and one image. Which image is used depends on the "resType" entry; it is taken
 * either from a nested store map or from the item's own poster.
 */
package com.elritia.cloud.beijing.adapter.search;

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

public class SearchAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    public SearchAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        helper.setText(R.id.search_title, item.get("title").toString());
        // The "0" pattern prints numbers with no fraction digits, so a count of 12.0 is shown as
        // 12.
        DecimalFormat df = new DecimalFormat("0");
        helper.setText(R.id.search_access, df.format(item.get("accessNum")));
        helper.setText(R.id.search_praise, df.format(item.get("praiseNum")));
        // For "market_store" results the image URL sits inside the nested "res" map under
        // "storeLogoUrl"; every other type reads "poster" from the item itself, and the
        // placeholder drawable is passed for both loader options.
        if (item.get("resType").toString().equals("market_store")) {
            LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) item.get("res");
            ImageView imgResenation = helper.itemView.findViewById(R.id.search_Image);
            ILFactory.getLoader()
                    .loadNet(imgResenation, map.get("storeLogoUrl").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        } else {
            ImageView imgResenation = helper.itemView.findViewById(R.id.search_Image);
            ILFactory.getLoader()
                    .loadNet(imgResenation, item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        }
    }
}
