/*
 * Binds the user's comments into rows with the commented item's poster, title and date, the
 * comment text, and a delete control whose taps go to the adapter's child click listener.
 */
package com.elritia.cloud.beijing.adapter.mine;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class MyCommentAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public MyCommentAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        /*
          加载图片
         */
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.my_comment_image), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder,R.drawable.placeholder));
        // Concatenating with an empty string skips toString, so a missing title shows as the text
        // null instead of throwing.
        helper.setText(R.id.my_comment_title,""+item.get("title"));
        helper.setText(R.id.my_comment_time,item.get("createTime").toString().substring(0,10));
        // The comment text is URL-encoded; decoding turns a+b%21 into a b!.
        String comment = item.get("comment").toString();
        try {
            // If decoding throws, the view keeps whatever text it already had.
            helper.setText(R.id.my_comment, URLDecoder.decode(comment, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        helper.addOnClickListener(R.id.my_comment_delete);


    }

}
