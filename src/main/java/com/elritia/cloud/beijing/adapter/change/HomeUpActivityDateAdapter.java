/*
 * Binds a strip of day cells for an activity calendar, each showing one weekday character and the
 * day of month taken from the item's date string. Background, text colors and the today marker
 * depend on two checks: whether the cell sits at the stored selected index, and whether its date
 * equals DateUtils.TodayDate(). A status indicator shows in the theme color when the day has at
 * least one activity. setPostion moves the selection and rebinds every cell.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpYyActivityDateModel;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.DateUtils;

import java.util.List;

public class HomeUpActivityDateAdapter extends BaseQuickAdapter<UpYyActivityDateModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public HomeUpActivityDateAdapter(int layoutResId, List<UpYyActivityDateModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpYyActivityDateModel item) {

        // Shows only the character at index 2 of the string DateUtils.Week returns, so that string
        // must be at least three characters long.
        helper.setText(R.id.txt_show_week, DateUtils.Week(item.getStatDate()).substring(2, 3));
        // Takes the characters at indexes 8 and 9 of the date; when the string is laid out as
        // yyyy-MM-dd that is the two-digit day, such as "07".
        helper.setText(R.id.show_day, item.getStatDate().substring(8, 10));

        // The selected cell gets the selected background and white text, with the today marker
        // only when its date is today. Each branch sets background, colors and marker visibility
        // so a recycled cell drops the state of its previous day.
        if (position == helper.getPosition()) {
            helper.getView(R.id.ll_day).setBackground(mContext.getResources().getDrawable(R.drawable.activity_date_select_bg));
            helper.setTextColor(R.id.txt_show_week, 0xFFFFFFFF);
            helper.setTextColor(R.id.show_day, 0xFFFFFFFF);
            if (DateUtils.TodayDate().equals(item.getStatDate())) {
                helper.setVisible(R.id.img_today, true);
            } else {
                helper.setVisible(R.id.img_today, false);
            }
        } else {
            helper.setTextColor(R.id.txt_show_week, Color.parseColor("#333333"));
            helper.setTextColor(R.id.show_day, Color.parseColor("#333333"));

            // Unselected cells still mark today with their own background and the marker, so today
            // stays visible while another day is selected.
            if (DateUtils.TodayDate().equals(item.getStatDate())) {
                helper.setVisible(R.id.img_today, true);
                helper.getView(R.id.ll_day).setBackground(mContext.getResources().getDrawable(R.drawable.activity_date_today_bg));
            } else {
                helper.setVisible(R.id.img_today, false);
                helper.getView(R.id.ll_day).setBackground(mContext.getResources().getDrawable(R.drawable.activity_date_no_bg));
            }
        }


        // A count of 0 or below hides the status with INVISIBLE rather than GONE, so it keeps its
        // space and every cell keeps the same layout.
        if (item.getActivityCount() > 0) {
            helper.getView(R.id.show_status).setVisibility(View.VISIBLE);
            // A saved theme color that Color.parseColor cannot read throws
            // IllegalArgumentException; a null one falls back to the fixed blue.
            if (AppSetting.Initial(helper.getView(R.id.show_status).getContext()).getStringPreferences("themeColor") != null) {
                helper.setTextColor(R.id.show_status, Color.parseColor(AppSetting.Initial(helper.getView(R.id.show_status).getContext()).getStringPreferences("themeColor")));
            } else {
                helper.setTextColor(R.id.show_status, Color.parseColor("#1876F8"));//0xFF1876F8
            }
        } else {
            helper.setTextColor(R.id.show_status, Color.parseColor("#666666"));
            helper.getView(R.id.show_status).setVisibility(View.INVISIBLE);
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
