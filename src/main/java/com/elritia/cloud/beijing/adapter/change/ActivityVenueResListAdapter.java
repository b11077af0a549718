/*
 * Binds reservable venue entries. The title and the nested res object's address and times fill the
 * text views, a row of label chips is rebuilt from a comma-separated string, and the poster is
 * loaded through GlideImageUtlis. getRes must be non-null for every item, because its fields are
 * read without checks.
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

public class ActivityVenueResListAdapter extends BaseQuickAdapter<ActivityYyResListModel, BaseViewHolder> {

    private onGzClickListener onMyGzClickListener;

    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(ActivityVenueResListAdapter.onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }


    public ActivityVenueResListAdapter(int layoutResId, List<ActivityYyResListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityYyResListModel item) {
        holder.setText(R.id.show_title_txt, item.getTitle());
        holder.setText(R.id.show_loc_address, item.getRes().getAddress());

        // With both times present, the line is the first ten characters of the begin time, then
        // the literal 至, then characters five to nine of the end time. For values shaped like
        // YYYY-MM-DD hh:mm, this shows the full start date but only the month and day of the end.
        // Both strings must be at least ten characters long.
        if(!TextUtils.isEmpty(item.getRes().getBeginTime())&&!TextUtils.isEmpty(item.getRes().getEndTime())){
            holder.setText(R.id.show_end_time, item.getRes().getBeginTime().substring(0,10)+"至"+item.getRes().getEndTime().substring(5,10));
        }else {
            // Otherwise the open time is shown as given. If that is empty too, the text is cleared.
            if(!TextUtils.isEmpty(item.getRes().getOpenTime())){
                holder.setText(R.id.show_end_time, item.getRes().getOpenTime());
            }else {
                holder.setText(R.id.show_end_time, "");
            }
        }

        // A recycled holder still carries the chips of the row it showed before, so the container
        // must be emptied before new chips are added, or chips pile up while scrolling.
        LinearLayout addViewList = holder.getView(R.id.add_linear);
        //先清空view；
        addViewList.removeAllViews();

        if(!TextUtils.isEmpty(item.getLabels())){
            // Each comma-separated part becomes one chip, so "a,b" gives two. String.split drops
            // trailing empty parts, but an empty part between two commas still yields a blank
            // chip.
            String[] arrLabel = item.getLabels().split(",");
            for (int arrLabelNum = 0;arrLabelNum < arrLabel.length;arrLabelNum++){
                // Inflating with the container as parent but attachToRoot false gives the chip the
                // container's layout params, and addView below attaches it exactly once.
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_yy_res_label, addViewList, false);
                TextView showTxtLabel = view.findViewById(R.id.show_txt_label);
                showTxtLabel.setText(arrLabel[arrLabelNum]);
                addViewList.addView(view);
            }
        }

        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), holder.<ImageView>getView(R.id.show_circle_img), R.drawable.placeholder, 10);

    }

    private int position;
    /**
     * Stores the index and rebinds all rows via notifyDataSetChanged.
     */
    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
