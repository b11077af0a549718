/*
 * Shows UpVenueLabelModel names as tabs and marks the one at the position field as selected. The
 * selected tab gets larger bold text and a visible show_view indicator; the others get size-15
 * normal text and a hidden indicator. setPostion changes the selection and calls
 * notifyDataSetChanged, so each row re-applies its style. Before any call the field is 0, so the
 * first tab starts selected.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.List;

public class HomeUpYyActivityLabelAdapter extends BaseQuickAdapter<UpVenueLabelModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpYyActivityLabelAdapter(int layoutResId, @Nullable List<UpVenueLabelModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpVenueLabelModel gzsBean) {

        holder.setText(R.id.show_txt_label, gzsBean.getName());

        TextView showTxtLabel = holder.getView(R.id.show_txt_label);

        // Both branches set size, typeface and visibility, so a recycled holder never keeps the
        // previous row's selected styling.
        if(position == holder.getPosition() ){
            showTxtLabel.setTextSize(20);
            showTxtLabel.setTypeface(null, Typeface.BOLD);

            holder.getView(R.id.show_view).setVisibility(View.VISIBLE);

            // The indicator colour is set only when a themeColor preference exists; otherwise
            // show_view keeps whatever background it already has.
            if(AppSetting.Initial(holder.getView(R.id.show_view).getContext()).getStringPreferences("themeColor")!=null){
                holder.getView(R.id.show_view).setBackgroundColor(Color.parseColor(AppSetting.Initial(holder.getView(R.id.show_view).getContext()).getStringPreferences("themeColor")));
            }

        }else {
            showTxtLabel.setTextSize(15);
            showTxtLabel.setTypeface(null, Typeface.NORMAL);

            holder.getView(R.id.show_view).setVisibility(View.GONE);
        }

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
