/*
 * Binds comment entries held as HashMaps to rows showing a rounded avatar, the URL-decoded comment
 * text, the user name or a visitor label, and the creation time.
 */
package com.elritia.cloud.beijing.adapter.live;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class ResDetailCommentListAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public ResDetailCommentListAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        //加载图片
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.commentUserHeader), item.get("header").toString() + "?x-oss-process=image/rounded-corners,r_360/format,png", new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        String comment = item.get("comment").toString();
        try {
            //解码
            comment = URLDecoder.decode(comment, "UTF-8");
            helper.setText(R.id.commentUserComment, comment);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A missing or null userName falls back to the fixed visitor label, while the other keys
        // are read with toString() and must be present.
        if (item.get("userName") == null) {
            helper.setText(R.id.commentUserName, "游客");
        } else {
            helper.setText(R.id.commentUserName, item.get("userName").toString());
        }
        helper.setText(R.id.commentUserTime, item.get("createTime").toString());
    }
}
