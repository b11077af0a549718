/*
 * Binds each list row to a title, a publish time cut to sixteen characters, an access count and a
 * poster that GlideImageUtlis loads from the item's app poster URL. setPostion stores an index and
 * rebinds every row, and setOnGzClickListener stores a callback. convert reads neither value.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpHzxListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public HomeUpHzxListAdapter(int layoutResId, List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpHzxListModel item) {

        helper.setText(R.id.show_title, item.getTitle());
        // Keeps the first 16 characters of the publish time, which is date plus hours and minutes
        // when it is laid out as yyyy-MM-dd HH:mm:ss; a shorter string throws
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.show_time, item.getPubTime().substring(0,16));
        // Appending "" produces a String, so setText takes the CharSequence overload instead of
        // treating a number as a string resource id.
        helper.setText(R.id.show_hzx_num, item.getAccessNum()+"");
        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.show_list_img), R.drawable.placeholder, 10);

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
