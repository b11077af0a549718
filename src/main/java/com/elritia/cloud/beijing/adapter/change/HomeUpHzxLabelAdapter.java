/*
 * Shows each label name and colors the row at the stored index with the saved themeColor
 * preference, or with a fixed blue when that preference is null, while all other rows are gray.
 * Calling setPostion moves the highlight and rebinds the list so the old row goes back to gray.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxLabelModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class HomeUpHzxLabelAdapter extends BaseQuickAdapter<UpHzxLabelModel, BaseViewHolder> {
    /**
     * Index of the highlighted label; it is 0 until setPostion is called, so the first label
     * starts highlighted.
     */
    private int position;
    private onGzClickListener onMyGzClickListener;

    public HomeUpHzxLabelAdapter(int layoutResId, List<UpHzxLabelModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpHzxLabelModel item) {

        helper.setText(R.id.show_txt_label, item.getName());
        // Each branch sets a color, because views are reused and would otherwise carry over the
        // previous row's highlight.
        if (position == helper.getPosition()) {
            // A non-null theme color that Color.parseColor cannot read throws
            // IllegalArgumentException.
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
