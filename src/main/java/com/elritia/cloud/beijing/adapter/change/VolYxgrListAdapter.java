/*
 * Binds each UpHzxListModel row to a list item by putting its title into the name text view and
 * loading its app poster into the image view through GlideImageUtlis, with the placeholder
 * drawable shown while loading.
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

public class VolYxgrListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public VolYxgrListAdapter(int layoutResId, @Nullable List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpHzxListModel item) {
        // The name field is filled from getTitle(), so a row shows the model's title text.
        helper.setText(R.id.show_bmwk_name, item.getTitle());
        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.show_bmwk_img), R.drawable.placeholder,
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
