/*
 * Binds each book row to a single cover image, which GlideImageUtlis loads from the item's app
 * poster URL into the book ImageView with the placeholder drawable. setPostion stores an index and
 * rebinds every row, and setOnGzClickListener stores a callback. convert reads neither value, so
 * each row depends only on its item.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpBookListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public HomeUpBookListAdapter(int layoutResId, List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpHzxListModel item) {


        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.book_img), R.drawable.placeholder, 10);


    }


    public void setPostion(int postion) {
        // Any int is accepted here with no range check.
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
