/*
 * Lists activity types as text labels. The row whose holder position matches the stored index is
 * coloured with the theme colour, and all others with a fixed grey. The int field starts at 0, so
 * the first type is highlighted until setPostion changes it.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.ActivityAllTypeModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class ActivityTypeListAdapter extends BaseQuickAdapter<ActivityAllTypeModel, BaseViewHolder> {

    private onGzClickListener onMyGzClickListener;

    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(ActivityTypeListAdapter.onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }


    public ActivityTypeListAdapter(int layoutResId, List<ActivityAllTypeModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityAllTypeModel item) {
        holder.setText(R.id.show_txt_label, item.getName());
        if(position == holder.getPosition()){
            // The themeColor preference is used when it is non-null and must be a string
            // Color.parseColor accepts, such as a six-digit hex value with a leading #; when it is
            // null, a fixed blue is used.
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
     * Each call rebinds every row, so the highlight moves from the old row to the new one.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
