/*
 * Shows address options as selectable labels. The row whose holder position equals the stored
 * index gets orange text on a light orange background; all other rows get dark grey text on white.
 * The index starts at 0, so the first row is highlighted until setPostion is called.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.NewAddressModel;

import java.util.List;

public class ActivityAddressListAdapter extends BaseQuickAdapter<NewAddressModel, BaseViewHolder> {

    private onGzClickListener onMyGzClickListener;

    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(ActivityAddressListAdapter.onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }


    public ActivityAddressListAdapter(int layoutResId, List<NewAddressModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewAddressModel item) {

        holder.setText(R.id.show_pub_label, item.getName());
        // The holder position is compared on every bind, so changing the index only shows after a
        // rebind, which setPostion triggers.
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
     * Stores the chosen index and calls notifyDataSetChanged, so the previously highlighted row is
     * redrawn plain and the new one is highlighted.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
