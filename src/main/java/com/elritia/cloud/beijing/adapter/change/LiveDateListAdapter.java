/*
 * Shows a strip of LiveUpDateModel entries, each with a date and a weekday, and fills one selected
 * entry. curPosition holds the selection and starts at 0, so the first date is filled before any
 * choice. setPostion replaces it and calls notifyDataSetChanged, so every row redraws. Colour is
 * applied by recolouring the background drawable of ll_item_id.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.LiveUpDateModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class LiveDateListAdapter extends BaseQuickAdapter<LiveUpDateModel, BaseViewHolder> {

    private int curPosition = 0;

    public LiveDateListAdapter(int layoutResId, @Nullable List<LiveUpDateModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveUpDateModel bean) {

        holder.setText(R.id.show_date,bean.getDate());
        holder.setText(R.id.show_week,bean.getWeek());

        // The selected row fills with the themeColor preference, or #ff0000 when none is stored,
        // and its text turns white. Other rows get a white fill and #333333 text. The background
        // of ll_item_id must be a GradientDrawable, or the cast fails.
        if (curPosition == holder.getPosition()){

            if(AppSetting.Initial(mContext).getStringPreferences("themeColor")!=null){
                ((GradientDrawable)holder.getView(R.id.ll_item_id).getBackground()).setColor(Color.parseColor(AppSetting.Initial(mContext).getStringPreferences("themeColor")));
            }else {
                ((GradientDrawable)holder.getView(R.id.ll_item_id).getBackground()).setColor(Color.parseColor("#ff0000"));
            }

            holder.setTextColor(R.id.show_date,Color.parseColor("#ffffff"));
            holder.setTextColor(R.id.show_week,Color.parseColor("#ffffff"));

        }else {
            ((GradientDrawable)holder.getView(R.id.ll_item_id).getBackground()).setColor(Color.parseColor("#ffffff"));

            holder.setTextColor(R.id.show_date,Color.parseColor("#333333"));
            holder.setTextColor(R.id.show_week,Color.parseColor("#333333"));

        }

    }
    public void setPostion(int postion) {

        this.curPosition = postion;
        notifyDataSetChanged();

    }
}
