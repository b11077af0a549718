/*
 * Shows ebooks as square covers with titles, sizing each cover from the screen width on every
 * bind.
 */
package com.elritia.cloud.beijing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

public class EbooksAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private int screenWidth;


    public EbooksAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {

        screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());
        ViewGroup.LayoutParams layoutParams = helper.itemView.findViewById(R.id.ebook_pic).getLayoutParams();
        // Three covers share the width left after setting aside 120 px; on a 1080 px screen each
        // is (1080 - 120) / 3 = 320 px square.
        layoutParams.width = (screenWidth - 120) / 3;
        layoutParams.height = (screenWidth - 120) / 3;
        helper.itemView.findViewById(R.id.ebook_pic).setLayoutParams(layoutParams);

        // String concatenation turns a missing title or poster into the text "null" instead of
        // throwing.
        helper.setText(R.id.ebook_title, "" + item.get("title"));
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.ebook_pic), "" + item.get("poster"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

    }
}
