/*
 * Binds each WhbjItemModel to a venue card, filling the venue name, address, access count,
 * resource count, venue count and activity count. It also loads the poster into the card image
 * through GlideImageUtlis, using the placeholder drawable while loading.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.WhbjItemModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class WhbjResListAdapter extends BaseQuickAdapter<WhbjItemModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public WhbjResListAdapter(int layoutResId, @Nullable List<WhbjItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WhbjItemModel item) {
        helper.setText(R.id.venue_name, item.getAreaVenueName());
        helper.setText(R.id.venue_addr, item.getAddress());
        // Appending "" turns the number into a String. BaseViewHolder also has a setText overload
        // that takes an int string-resource id, and a bare count would be looked up as a resource.
        helper.setText(R.id.venue_fwl, item.getResAccessNum() + "");
        helper.setText(R.id.venue_zyl, item.getResCount() + "");
        helper.setText(R.id.venue_cg, item.getVenueCount() + "");
        helper.setText(R.id.venue_hd, item.getAcivityCount() + "");
        GlideImageUtlis.ImageLoadIcon(mContext, item.getPoster(), (ImageView) helper.getView(R.id.venue_img), R.drawable.placeholder,
                10);
    }

    /**
     * Storing the position triggers notifyDataSetChanged(), so every visible row is rebound
     * through convert; convert itself does not read this value.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }

    public interface onGzClickListener {
        void data(String text1, String text2);
    }
}
