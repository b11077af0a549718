/*
 * Shows a row of UpVenueLabelModel names and highlights one selected entry, whose index lives in
 * the position field. setPostion updates it and calls notifyDataSetChanged, so every row rebinds;
 * this colours the new choice and clears the old one in one pass. Before any call the field is 0,
 * so the first label starts highlighted.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class HomeUpVenueLabelAdapter extends BaseQuickAdapter<UpVenueLabelModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpVenueLabelAdapter(int layoutResId, @Nullable List<UpVenueLabelModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpVenueLabelModel gzsBean) {

        holder.setText(R.id.show_txt_label, gzsBean.getName());

        if(position == holder.getPosition() ){
            // The highlight colour is the stored themeColor preference when present, otherwise
            // #1876F8. A stored value must be a string Color.parseColor accepts, such as #RRGGBB.
            if(AppSetting.Initial(mContext).getStringPreferences("themeColor")!=null){
                holder.setTextColor(R.id.show_txt_label, Color.parseColor(AppSetting.Initial(mContext).getStringPreferences("themeColor")));
            }else {
                holder.setTextColor(R.id.show_txt_label, Color.parseColor("#1876F8"));
            }
        }else {
            holder.setTextColor(R.id.show_txt_label, Color.parseColor("#6A6A6A"));
        }

    }

    public void setPostion(int position){
        this.position = position;
        notifyDataSetChanged();
    }

    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }

    public interface onGzClickListener {
        void data(String s,String j);
    }
}
