/*
 * Binds approval records into rows that read assignee, bracketed verdict, then process name, with
 * only the verdict colored, and the end time shown beside them.
 */
package com.elritia.cloud.beijing.adapter.mine;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class MineXtLaunchAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public MineXtLaunchAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // Only an exact 同意 counts as agreement; every other result text shows as [不同意].
        String a = item.get("result").toString().equals("同意") ? "[同意]" : "[不同意]";

        String b = item.get("assigneeName").toString() + a + item.get("procInsName").toString();
        if (item.get("result").toString().equals("同意")){
            SpannableString spannableString= new SpannableString(b);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#32D80E"));
            // The span starts right after the assignee name and covers the verdict: [同意] is 4
            // characters, so for a 3-character name it runs from 3 to 7 in green.
            spannableString.setSpan(foregroundColorSpan, item.get("assigneeName").toString().length(), item.get("assigneeName").toString().length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

            helper.setText(R.id.xt_txt_content,spannableString);
        }else {
            SpannableString spannableString= new SpannableString(b);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F10000"));
            // [不同意] is 5 characters, hence the +5, so the red span covers the verdict and nothing
            // of the process name.
            spannableString.setSpan(foregroundColorSpan, item.get("assigneeName").toString().length(), item.get("assigneeName").toString().length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            helper.setText(R.id.xt_txt_content,spannableString);
        }

        helper.setText(R.id.xt_txt_date,item.get("endTime").toString());

    }

}
