/*
 * Loads each ActivityResListModel's app poster into the row's image view through GlideImageUtlis,
 * passing the placeholder drawable along; the row shows nothing else.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.ActivityResListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class ActivityResListAdapter extends BaseQuickAdapter<ActivityResListModel, BaseViewHolder> {

    private onGzClickListener onMyGzClickListener;

    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(ActivityResListAdapter.onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }


    public ActivityResListAdapter(int layoutResId, List<ActivityResListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityResListModel item) {

        // The address comes straight from getAppPoster; the placeholder drawable and the number 10
        // are passed through to GlideImageUtlis.
        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), holder.<ImageView>getView(R.id.show_img), R.drawable.placeholder, 10);

    }

    private int position;
    /**
     * Stores the index and rebinds every row through notifyDataSetChanged.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
