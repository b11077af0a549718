/*
 * Binds each reservation row to the resource name, the venue name, the publish time string and a
 * poster that GlideImageUtlis loads from the resource poster URL. setPostion stores an index and
 * rebinds all rows, and setOnGzClickListener stores a callback. convert reads neither of them, so
 * each row's content depends only on its item.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpLiveYyListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpActivityYyListAdapter extends BaseQuickAdapter<UpLiveYyListModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public HomeUpActivityYyListAdapter(int layoutResId, List<UpLiveYyListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpLiveYyListModel item) {

        helper.setText(R.id.show_title, item.getResName());
        helper.setText(R.id.show_address, item.getVenueName());
        // The publish time is shown exactly as the item holds it, with no trimming, so any length
        // is accepted.
        helper.setText(R.id.show_time, item.getPubTime());

        GlideImageUtlis.ImageLoadIcon(mContext, item.getResPosterUrl(), (ImageView) helper.getView(R.id.show_img), R.drawable.placeholder, 10);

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
