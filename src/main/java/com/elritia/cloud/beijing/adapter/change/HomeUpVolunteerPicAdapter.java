/*
 * Binds each VolunteerPicModel to a row holding a single image. convert hands the poster URL, the
 * volunteer_img view and a placeholder drawable to GlideImageUtlis.ImageLoadIcon. setPostion
 * stores an index and rebinds every row through notifyDataSetChanged, and setOnGzClickListener
 * stores one two-string callback.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.VolunteerPicModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpVolunteerPicAdapter extends BaseQuickAdapter<VolunteerPicModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpVolunteerPicAdapter(int layoutResId, @Nullable List<VolunteerPicModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VolunteerPicModel bean) {

        // The load is issued on every bind, so a recycled view is always given the current item's
        // poster.
        GlideImageUtlis.ImageLoadIcon(mContext,bean.getAppPoster(),(ImageView) holder.getView(R.id.volunteer_img), R.drawable.placeholder,10);

    }

    public void setPostion(int position){
        this.position = position;
        notifyDataSetChanged();
    }

    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }

    public interface onGzClickListener {
        void data(String s,String j);
    }
}
