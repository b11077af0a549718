/*
 * Lists activity years as text labels, showing each ActivityAllYearModel's label. The row at the
 * stored index takes the themeColor preference, or a fixed blue when that preference is null, and
 * the other rows are grey. The index defaults to 0, so the first year is highlighted before any
 * setPostion call.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.ActivityAllYearModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class ActivityYearListAdapter extends BaseQuickAdapter<ActivityAllYearModel, BaseViewHolder> {

    private onGzClickListener onMyGzClickListener;

    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(ActivityYearListAdapter.onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }


    public ActivityYearListAdapter(int layoutResId, List<ActivityAllYearModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityAllYearModel item) {
        holder.setText(R.id.show_txt_label, item.getLabel());
        if(position == holder.getPosition()){
            // A non-null themeColor must be a colour string Color.parseColor can read, for example
            // # followed by six hex digits.
            if(AppSetting.Initial(mContext).getStringPreferences("themeColor")!=null){
                holder.setTextColor(R.id.show_txt_label,Color.parseColor(AppSetting.Initial(mContext).getStringPreferences("themeColor")));
            }else {
                holder.setTextColor(R.id.show_txt_label,Color.parseColor("#1876F8"));
            }
        }else {
            holder.setTextColor(R.id.show_txt_label,Color.parseColor("#6A6A6A"));
        }

    }

    private int position;
    /**
     * Storing a new index triggers a full rebind, so going from 0 to 2 turns row 0 grey and row 2
     * coloured.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
