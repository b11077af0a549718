/*
 * Binds each featured item to one image, which GlideImageUtlis loads from the item's app poster
 * URL into the row's ImageView with the placeholder drawable. setPostion stores an index and
 * rebinds all rows, and setOnGzClickListener stores a callback. convert reads neither value, so
 * only the item decides what a row shows.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpGdjJxdpAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public HomeUpGdjJxdpAdapter(int layoutResId, List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpHzxListModel item) {


        // The last argument is 0 here, while the other image-loading adapters in this package pass
        // 10.
        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.show_qydp_img), R.drawable.placeholder, 0);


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
