/*
 * Fills home page cards from loosely typed maps under one author name and avatar, both passed to
 * the constructor. Each card shows the item's poster, title, date and like count. Its type label,
 * label style and overlay icons are chosen from the "resType" entry.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.HashMap;
import java.util.List;

public class FragmentHomePageAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    /**
     * Author name and avatar URL shown on every row.
     */
    private String name,picUrl;
    public FragmentHomePageAdapter(int layoutResId, List<HashMap<String, Object>> data,String name,String picUrl) {
        super(layoutResId, data);
        this.name = name;
        this.picUrl = picUrl;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HashMap<String, Object> item) {
        // The avatar is the same for every row; only the poster image comes from the item.
        ImageView imgtx = helper.itemView.findViewById(R.id.show_tx_image);
        GlideImageUtlis.ImageLoadIcon(mContext,picUrl,imgtx,R.drawable.placeholder,0);
        ImageView imgbig = helper.itemView.findViewById(R.id.show_big_image);
        ILFactory.getLoader()
                .loadNet(imgbig, item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        helper.setText(R.id.show_name,name);
        helper.setText(R.id.show_title,item.get("title").toString());
        // Only the first ten characters of "pubTime" are shown.
        helper.setText(R.id.show_date,item.get("pubTime").toString().substring(0,10));
        // The count is parsed from its text and cast to int, which drops any fraction; for
        // example, "12.0" becomes 12.
        double praise = new Double(item.get("praiseNum").toString());
        int ints = (int) praise;
        helper.setText(R.id.show_dz_text,""+ints);
        TextView textView = helper.getView(R.id.show_type);
        ImageView bfView = helper.getView(R.id.show_image_bf);
        ImageView ckxqView = helper.getView(R.id.show_image_ckxq);
        // Both overlay icons are hidden before the type check so a recycled row does not keep an
        // icon from another type.
        ckxqView.setVisibility(View.GONE);
        bfView.setVisibility(View.GONE);
        // "live" and "video" show the play icon, "activity" shows the detail icon, and "venue" and
        // "imgtxt" show neither.
        if(item.get("resType").toString().equals("live")) {
            // 直播
            bfView.setVisibility(View.VISIBLE);
            textView.setText("直播");
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.wlv_red_zx));
            textView.setTextColor(mContext.getResources().getColor(R.color.color_D15E4F));
        } else if (item.get("resType").toString().equals("venue")) {
            // 场馆预约
            textView.setText("场馆预约");
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.wlv_blue_zx));
            textView.setTextColor(mContext.getResources().getColor(R.color.color_2CB3EF));
        }else if (item.get("resType").toString().equals("imgtxt")) {
            // 资讯
            textView.setText("资讯");
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.wlv_yellow_zx));
            textView.setTextColor(mContext.getResources().getColor(R.color.color_F48F1B));
        }else if (item.get("resType").toString().equals("activity")) {
            // 场馆活动
            ckxqView.setVisibility(View.VISIBLE);
            textView.setText("场馆活动");
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.wlv_blue_zx));
            textView.setTextColor(mContext.getResources().getColor(R.color.color_2CB3EF));
        }else if (item.get("resType").toString().equals("video")) {
            // 视频
            bfView.setVisibility(View.VISIBLE);
            textView.setText("视频");
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.wlv_green_zx));
            textView.setTextColor(mContext.getResources().getColor(R.color.color_7AC642));
        } else {
            // Any other type is styled the same as "imgtxt".
            textView.setText("资讯");
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.wlv_yellow_zx));
            textView.setTextColor(mContext.getResources().getColor(R.color.color_F48F1B));
        }
    }
}
