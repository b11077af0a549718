/*
 * Shows activity types as text labels. The row at the stored index is a fixed blue and the others
 * are grey; no theme preference is read. The index defaults to 0, so the first row starts
 * highlighted.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.ActivityAllTypeModel;

import java.util.List;

public class ActivityYyNewPubAdapter extends BaseQuickAdapter<ActivityAllTypeModel, BaseViewHolder> {

    private onGzClickListener onMyGzClickListener;

    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(ActivityYyNewPubAdapter.onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }


    public ActivityYyNewPubAdapter(int layoutResId, List<ActivityAllTypeModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityAllTypeModel item) {

        holder.setText(R.id.show_txt_label, item.getName());
        // The colour is set on every bind in both branches, so a recycled view always loses any
        // highlight from its previous row.
        if(position == holder.getPosition()){
            holder.setTextColor(R.id.show_txt_label,Color.parseColor("#1876F8"));
        }else {
            holder.setTextColor(R.id.show_txt_label,Color.parseColor("#6A6A6A"));
        }

    }

    private int position;
    /**
     * Storing a new index rebinds every row through notifyDataSetChanged, so moving from 0 to 2
     * turns row 0 grey and row 2 blue.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
