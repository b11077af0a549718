/*
 * Shows each category name and colors the text of the row at the stored index with the saved
 * themeColor preference, falling back to a fixed blue when none is saved, while every other row
 * gets gray. setPostion changes the highlighted index and rebinds all rows, so the previously
 * highlighted row turns gray again.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.ActivityAllTypeModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class GdjResLabelListAdapter extends BaseQuickAdapter<ActivityAllTypeModel, BaseViewHolder> {
    /**
     * Highlighted row index; it starts at 0, so the first row is highlighted until setPostion is
     * called.
     */
    private int position;
    private onGzClickListener onMyGzClickListener;

    public GdjResLabelListAdapter(int layoutResId, List<ActivityAllTypeModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityAllTypeModel item) {

        helper.setText(R.id.show_txt_label, item.getName());
        // Both branches set a color because a recycled view would otherwise keep the highlight of
        // the row it showed before.
        if (position == helper.getPosition()) {
            // A saved theme color that Color.parseColor cannot read, such as one without the
            // leading #, throws IllegalArgumentException.
            if (AppSetting.Initial(mContext).getStringPreferences("themeColor") != null) {
                helper.setTextColor(R.id.show_txt_label, Color.parseColor(AppSetting.Initial(mContext).getStringPreferences("themeColor")));
            } else {
                helper.setTextColor(R.id.show_txt_label, Color.parseColor("#1876F8"));//0xFF1876F8
            }
        } else {
            helper.setTextColor(R.id.show_txt_label, Color.parseColor("#6A6A6A"));
        }


    }


    public void setPostion(int postion) {
        this.position = postion;
        notifyDataSetChanged();
    }

    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }

    public interface onGzClickListener {
        void data(String part_id, String id);
    }
}
