/*
 * Fills each activity card with address, title, start date, a status button and a poster, reading
 * most values from the nested "res" map. Every lookup goes through field, which turns a non-map
 * container or a missing key into an empty string, and day cuts the start time. The label and
 * background of the status button come from activityState.
 */
package com.elritia.cloud.beijing.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    public ActivityNewAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        try {
            // Missing keys or a null "res" are read as empty strings.
            helper.setText(R.id.show_changguan_address, field(item.get("res"), "address"));
            helper.setText(R.id.changguan_time, field(item, "title"));

            // day keeps at most ten characters, so empty or short times stay as they are instead
            // of throwing.
            String beginTime = day(field(item.get("res"), "beginTime"));
            String endTime = day(field(item.get("res"), "endTime"));
            helper.setText(R.id.show_changguan_time, beginTime);
            //活动状态,1可预约，2可直接参与，3人员已满,其余已结束
            String activityState = field(item.get("res"), "activityState");
            // The match is on exact text, so only "1", "2" and "3" pick these branches; an empty
            // or any other value shows the ended label with the gray button.
            if (activityState.equals("1")) {
                helper.setText(R.id.show_activity_type, "立即报名");
                ((TextView) helper.getView(R.id.show_activity_type)).setBackground(mContext.getResources().getDrawable(R.drawable.dcg_red_btn));
            } else if (activityState.equals("2")) {
                helper.setText(R.id.show_activity_type, "直接前往");
                ((TextView) helper.getView(R.id.show_activity_type)).setBackground(mContext.getResources().getDrawable(R.drawable.dcg_blue_btn));
            } else if (activityState.equals("3")) {
                helper.setText(R.id.show_activity_type, "人数已满");
                ((TextView) helper.getView(R.id.show_activity_type)).setBackground(mContext.getResources().getDrawable(R.drawable.dcg_gray_btn));
            } else {
                helper.setText(R.id.show_activity_type, "已结束");
                ((TextView) helper.getView(R.id.show_activity_type)).setBackground(mContext.getResources().getDrawable(R.drawable.dcg_gray_btn));
            }
            //加载图片
            GlideImageUtlis.ImageLoadIcon(mContext, field(item, "poster"), (ImageView) helper.itemView.findViewById(R.id.changuan_img), R.drawable.placeholder, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when map is not a Map, including null, and when the key holds nothing or null;
     * any other value goes through toString.
     */
    private static String field(Object map, String key) {
        Object value = map instanceof Map ? ((Map) map).get(key) : null;
        return value == null ? "" : value.toString();
    }

    /**
     * Example: a 19-character timestamp yields its first 10 characters, while "12:30" comes back
     * whole and "" stays "".
     */
    private static String day(String time) {
        return time.substring(0, Math.min(10, time.length()));
    }

}
