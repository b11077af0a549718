/*
 * Shows the steps of an approval flow, one map per step. Each row has the step label, the person's
 * name when known, an icon chosen by the node id, and a connector line that is hidden on the last
 * row. Labels other than the literal "发起人" get the "审批人·" prefix.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class ClassApprovalAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    private String Author;
    public ClassApprovalAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HashMap<String, Object> item) {
        // 显示一些具体的数据
        if (item.get("fieldName") != null) {
            if (item.get("fieldName").toString().equals("发起人")) {
                helper.setText(R.id.show_fqr, item.get("fieldName").toString());
            } else {
                helper.setText(R.id.show_fqr, "审批人·" + item.get("fieldName").toString());
            }
        }
        // The connector line is switched in both directions because rows are recycled; only the
        // last entry of mData hides it.
        if (helper.getPosition() == mData.size() - 1) {
            View view = helper.getView(R.id.show_oa_line);
            view.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.show_oa_line).setVisibility(View.VISIBLE);
        }
        if (item.get("userName") != null) {
            helper.setText(R.id.show_name, item.get("userName").toString());
            helper.setVisible(R.id.show_name, true);
        } else {
            helper.setVisible(R.id.show_name, false);
        }
        // The "start" node gets one icon and any other non-null node id gets the other; with no
        // node id the image is left as it was.
        if (item.get("nodeId") != null) {
            if (item.get("nodeId").toString().equals("start")) {
                ImageView view = helper.getView(R.id.img);
                view.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_oa_no_fqr));
            } else {
                ImageView view = helper.getView(R.id.img);
                view.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_oa_no_shr));
            }
        }
    }
}
