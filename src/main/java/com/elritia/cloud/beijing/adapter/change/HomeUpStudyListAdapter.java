/*
 * Binds each UpHzxListModel to a study row showing title, speaker, view count and a poster loaded
 * through the ImageWaterLoadIcon variant of GlideImageUtlis. convert reads getRes() without a null
 * check, so every model bound here needs a non-null res. setPostion stores an index and rebinds
 * all rows.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpStudyListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpStudyListAdapter(int layoutResId, @Nullable List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpHzxListModel bean) {

        holder.setText(R.id.show_live_title, bean.getTitle());
        // The speaker text is the prefix joined with getAuthor(); a null author is shown as the
        // word null after the prefix.
        holder.setText(R.id.show_live_time, "主讲人："+bean.getRes().getAuthor());
        holder.setText(R.id.show_eye_num, ""+bean.getAccessNum());
        GlideImageUtlis.ImageWaterLoadIcon(mContext,bean.getAppPoster(),(ImageView) holder.getView(R.id.show_list_img), R.drawable.placeholder,10);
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
