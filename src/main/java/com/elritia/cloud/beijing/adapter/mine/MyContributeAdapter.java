/*
 * Binds the user's submitted contributions into rows with a cover image, theme name, publish date
 * and an icon for the review status.
 */
package com.elritia.cloud.beijing.adapter.mine;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class MyContributeAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public MyContributeAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // pic holds comma-separated image addresses and the first is the cover: a.jpg,b.jpg gives
        // a.jpg. An empty pic splits to one empty string, so no image is loaded.
        String[] images = item.get("pic").toString().split(",");
        String url=images[0];
        /*
          加载图片
         */
        if (!TextUtils.isEmpty(url)) {
            ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.my_contribute_Image), url, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        }
        helper.setText(R.id.my_contribute_title, item.get("themeName").toString());
        // The prefix 发布日期: is 5 characters, so cutting at 15 keeps the prefix and the first 10
        // characters of createTime.
        helper.setText(R.id.my_contribute_time, ("发布日期:" + item.get("createTime")).substring(0, 15));
        ImageView mAuditIV = (ImageView) helper.itemView.findViewById(R.id.my_contribute_check_Image);
        // Status is matched by its text; any value other than the three listed leaves the icon as
        // it was.
        switch (item.get("checkStatus").toString()){
            //待审核、审核通过、审核不通过
            case "待审核":
                mAuditIV.setImageResource(R.mipmap.info_img_wait);

                break;
            case "审核通过":
                mAuditIV.setImageResource(R.mipmap.info_img_pass);
                break;
            case  "审核不通过":
                mAuditIV.setImageResource(R.mipmap.info_img_nopass);

        }

    }

}
