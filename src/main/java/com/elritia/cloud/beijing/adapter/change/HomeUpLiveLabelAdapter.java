/*
 * Shows each label name and gives the row at the stored index the saved themeColor, or a fixed
 * blue when that preference is null, while the other rows are gray. setPostion updates the index
 * and rebinds all rows, so only one label is highlighted at a time.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpLiveLabelModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class HomeUpLiveLabelAdapter extends BaseQuickAdapter<UpLiveLabelModel, BaseViewHolder> {
    /**
     * Selected label index; it defaults to 0, so the first label is highlighted before any call to
     * setPostion.
     */
    private int position;
    private onGzClickListener onMyGzClickListener;

    public HomeUpLiveLabelAdapter(int layoutResId, List<UpLiveLabelModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpLiveLabelModel item) {

        helper.setText(R.id.show_txt_label, item.getName());
        // Both branches assign a color so that a recycled view never keeps a highlight from the
        // row it last displayed.
        if (position == helper.getPosition()) {
            // Color.parseColor throws IllegalArgumentException if the saved theme color is
            // non-null but not a color string it can read.
            if (AppSetting.Initial(mContext).getStringPreferences("themeColor") != null) {
                helper.setTextColor(R.id.show_txt_label, Color.parseColor(AppSetting.Initial(mContext).getStringPreferences("themeColor")));
            } else {
                helper.setTextColor(R.id.show_txt_label, Color.parseColor("#1876F8"));//0xFF1876F8
            }
        } else {
            helper.setTextColor(R.id.show_txt_label, Color.parseColor("#6A6A6A"));
        }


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
