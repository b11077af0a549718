/*
 * Binds each reservable-activity row to its title, address, begin-to-end date range, a status
 * button, a poster loaded through GlideImageUtlis and a row of label chips. The status button's
 * text and background come from the item's activity state, and the chips are built from a
 * comma-separated label string. BaseQuickAdapter calls convert for every row it shows, recycled
 * rows included, so each call rewrites that row's views. setPostion stores an index and rebinds
 * the whole list, and setOnGzClickListener stores a callback.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.ActivityYyResListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class ActivityYyResListAdapter extends BaseQuickAdapter<ActivityYyResListModel, BaseViewHolder> {
    private int position;
    private onGzClickListener onMyGzClickListener;

    public ActivityYyResListAdapter(int layoutResId, List<ActivityYyResListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityYyResListModel item) {

        helper.setText(R.id.show_title_txt, item.getTitle());
        helper.setText(R.id.show_loc_address, item.getRes().getAddress());
        // Keeps the first ten characters of each time string and joins the two with a separator
        // character, so both strings must be at least ten characters long or substring throws
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.show_end_time, item.getRes().getBeginTime().substring(0, 10) + "至" + item.getRes().getEndTime().substring(0, 10));
        // States 1 and 2 share the red background and differ only in text, while states 3 and 4
        // share the gray one. equals is called on the state itself, so a null state throws
        // NullPointerException.
        if (item.getRes().getActivityState().equals("1")) {
            helper.setText(R.id.activity_status, "立即预约");
            helper.getView(R.id.activity_status).setBackground(mContext.getResources().getDrawable(R.drawable.icon_yy_res_red_bg));
        } else if (item.getRes().getActivityState().equals("2")) {
            helper.setText(R.id.activity_status, "去预约");
            helper.getView(R.id.activity_status).setBackground(mContext.getResources().getDrawable(R.drawable.icon_yy_res_red_bg));
        } else if (item.getRes().getActivityState().equals("3")) {
            helper.setText(R.id.activity_status, "报名人数已满");
            helper.getView(R.id.activity_status).setBackground(mContext.getResources().getDrawable(R.drawable.icon_yy_res_gray_bg));
        } else if (item.getRes().getActivityState().equals("4")) {
            helper.setText(R.id.activity_status, "已结束");
            helper.getView(R.id.activity_status).setBackground(mContext.getResources().getDrawable(R.drawable.icon_yy_res_gray_bg));
        }


        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.show_circle_img), R.drawable.placeholder, 10);

        //添加标签
        LinearLayout llInterACornerView = helper.getView(R.id.add_linear);
        // Rows are recycled, so the chips left by the previously bound item must be removed first
        // or labels would pile up with each bind.
        llInterACornerView.removeAllViews();
        // A null or empty label string leaves the container empty. split drops trailing empty
        // pieces, so "a,b," gives two chips, while "a,,b" gives three with a blank one in the
        // middle.
        if (!TextUtils.isEmpty(item.getLabels())) {
            String[] strings = item.getLabels().split(",");
            for (int i = 0; i < strings.length; i++) {
                // Inflating against the container with attachToRoot false gives the chip the
                // container's layout params without attaching it; addView below does the
                // attaching.
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_yy_res_label, llInterACornerView, false);
                TextView textView = (TextView) inflate.findViewById(R.id.show_txt_label);
                textView.setText(strings[i]);
                llInterACornerView.addView(inflate);
            }
        }

    }


    public void setPostion(int postion) {
        this.position = postion;
        // notifyDataSetChanged rebinds every row once the index changes.
        notifyDataSetChanged();
    }

    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }

    public interface onGzClickListener {
        void data(String part_id, String id);
    }
}
