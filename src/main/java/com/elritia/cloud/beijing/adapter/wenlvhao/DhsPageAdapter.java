/*
 * Lists WlvXhdEntity items as cards under one shared author. The avatar URL and name passed to the
 * constructor go on every row, while the poster, title and date come from each entity. Every card
 * gets the fixed "专题" label with one fixed style and a like count of "0".
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.entity.WlvXhdEntity;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class DhsPageAdapter extends BaseQuickAdapter<WlvXhdEntity, BaseViewHolder> {
    private String thisUrl,thisName;
    public DhsPageAdapter(int layoutResId, List<WlvXhdEntity> data,String name,String url) {
        super(layoutResId, data);
        thisName = name;
        thisUrl = url;
    }

    @Override
    protected void convert(BaseViewHolder helper, WlvXhdEntity item) {
        ImageView imgtx = helper.itemView.findViewById(R.id.show_tx_image);
        GlideImageUtlis.ImageLoadIcon(mContext,thisUrl,imgtx,R.drawable.placeholder,0);

        ImageView imgbig = helper.itemView.findViewById(R.id.show_big_image);
        GlideImageUtlis.ImageLoadIcon(mContext,item.getPoster().toString(),imgbig,R.drawable.placeholder,5);
        helper.setText(R.id.show_name,thisName);
        helper.setText(R.id.show_title,item.getTitle().toString());
        // Only the first ten characters of addTime are shown as the date.
        helper.setText(R.id.show_date,item.getAddTime().substring(0,10));
        helper.setText(R.id.show_dz_text,"0");
        TextView textView = helper.getView(R.id.show_type);
        ImageView bfView = helper.getView(R.id.show_image_bf);
        ImageView ckxqView = helper.getView(R.id.show_image_ckxq);
        // The detail icon is hidden and then shown again, so it ends visible while the play icon
        // stays hidden.
        ckxqView.setVisibility(View.GONE);
        bfView.setVisibility(View.GONE);
        ckxqView.setVisibility(View.VISIBLE);
        textView.setText("专题");
        textView.setBackground(mContext.getResources().getDrawable(R.drawable.wlv_zhuanti_zx));
        textView.setTextColor(mContext.getResources().getColor(R.color.color_2CB4A4));
    }
}
