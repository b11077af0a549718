/*
 * Shows VolunteerChildrenLabel names as selectable labels and highlights the one at the position
 * field. setPostion updates the field and calls notifyDataSetChanged, so every row rebinds and
 * only the matching row takes the highlight. Before any call the field is 0, so the first label
 * starts highlighted.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.VolunteerChildrenLabel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class VolBmwkLabelListAdapter extends BaseQuickAdapter<VolunteerChildrenLabel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public VolBmwkLabelListAdapter(int layoutResId, @Nullable List<VolunteerChildrenLabel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VolunteerChildrenLabel gzsBean) {

        holder.setText(R.id.show_bmwk_label, gzsBean.getName());

        // The selected label gets the bmwk_item_label_bg background and the themeColor preference
        // as its text colour, falling back to #1876F8. The others get #6A6A6A text and have their
        // background removed, so recycled rows drop an old highlight.
        if(position == holder.getPosition() ){
            holder.getView(R.id.show_bmwk_label).setBackground(mContext.getResources().getDrawable(R.drawable.bmwk_item_label_bg));
            if(AppSetting.Initial(holder.getView(R.id.show_bmwk_label).getContext()).getStringPreferences("themeColor")!=null){
                holder.setTextColor(R.id.show_bmwk_label, Color.parseColor(AppSetting.Initial(holder.getView(R.id.show_bmwk_label).getContext()).getStringPreferences("themeColor")));
            }else {
                holder.setTextColor(R.id.show_bmwk_label, Color.parseColor("#1876F8"));
            }
        }else {
            holder.setTextColor(R.id.show_bmwk_label, Color.parseColor("#6A6A6A"));
            holder.getView(R.id.show_bmwk_label).setBackground(null);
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
