/*
 * Fills each online class row with live time, title, speaker and poster, and shows placeholder
 * speaker text when no speaker is given.
 */
package com.elritia.cloud.beijing.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class ClassOnlineAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    /**
     * Shared by all rows and overwritten on each bind whose item has a "res" map.
     */
    private String author;
    public ClassOnlineAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {

        // Nothing here catches exceptions: a pubTime shorter than 19 characters, or a missing key,
        // throws out of convert.
        helper.setText(R.id.classOnline_time,"直播时间:\t"+item.get("pubTime").toString().substring(0, 19));
        helper.setText(R.id.classOnline_title,item.get("title").toString());
        if (item.get("res")==null){
            helper.setText(R.id.classOnline_author,"主讲人:\t暂无" );
        }else {
            // A null author makes ""+null the text "null", which is not empty, so the condition
            // holds and the placeholder is used; any non-null author is shown as text.
            if (((LinkedTreeMap) item.get("res")).get("author")==null&&!TextUtils.isEmpty(""+((LinkedTreeMap) item.get("res")).get("author"))){
                author = "暂无";
            }else {
                author =  ""+((LinkedTreeMap) item.get("res")).get("author");
            }

            helper.setText(R.id.classOnline_author,"主讲人:\t"+ author);
        }
        //加载图片
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.classOnline_pic), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

    }

}
