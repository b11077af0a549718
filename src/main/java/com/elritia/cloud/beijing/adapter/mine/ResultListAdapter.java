/*
 * Binds ticket check records, held as Gson tree maps, into rows with contact, activity, update
 * time, order number and seat count. The seat count is printed as a whole number: 3.0 shows as 3张,
 * and halves round to even, so 2.5 gives 2张.
 */
package com.elritia.cloud.beijing.adapter.mine;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;

import java.text.DecimalFormat;
import java.util.List;

public class ResultListAdapter extends BaseQuickAdapter<LinkedTreeMap<String, Object>, BaseViewHolder> {

    public ResultListAdapter(int layoutResId, List<LinkedTreeMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkedTreeMap<String, Object> item) {

        // String.valueOf shows a missing value as the text null rather than throwing.
        helper.setText(R.id.tv_user_name, String.valueOf(item.get("linkman")));
        helper.setText(R.id.tv_activity_name, String.valueOf(item.get("activityName")));
        helper.setText(R.id.tv_check_time, String.valueOf(item.get("updateTime")));
        helper.setText(R.id.tv_user_code, "订单号:" + item.get("serialNo"));
        //保留整数
        helper.setText(R.id.tv_check_num, new DecimalFormat("0").format(item.get("seatSum")) + "张");


    }

}
