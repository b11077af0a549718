/*
 * Lists publication labels as selectable rows, showing each NewPubModel's label. The row at the
 * stored index is drawn with orange text on a pale orange background, and every other row with
 * grey text on white. The int field defaults to 0, so the first label starts selected.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.NewPubModel;

import java.util.List;

public class ActivityNewPubListAdapter extends BaseQuickAdapter<NewPubModel, BaseViewHolder> {

    private onGzClickListener onMyGzClickListener;

    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(ActivityNewPubListAdapter.onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }


    public ActivityNewPubListAdapter(int layoutResId, List<NewPubModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewPubModel item) {

        holder.setText(R.id.show_pub_label, item.getLabel());
        // Each bind chooses both the text colour and the background, so a recycled view never
        // keeps the highlight of the row it showed before.
        if(position == holder.getPosition()){
            holder.setTextColor(R.id.show_pub_label,Color.parseColor("#ff6b35"));
            holder.getView(R.id.show_all_bg).setBackgroundColor(Color.parseColor("#FFF5F2"));
        }else {
            holder.setTextColor(R.id.show_pub_label,Color.parseColor("#333333"));
            holder.getView(R.id.show_all_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    private int position;
    /**
     * Setting a new index rebinds every row; moving from 0 to 3 turns row 0 plain and row 3
     * orange.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
