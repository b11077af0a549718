/*
 * Binds call-for-submission rows from maps: the poster, the title and, when a "res" map exists, a
 * submission window with one of three status views. The current date from Tools.getNowadayDate is
 * checked against the start and end times with Tools.DateCompare to pick between the not-started,
 * open and finished views. A click listener on the submission view is registered for every row,
 * and the handling is left to whoever listens on the adapter.
 */
package com.elritia.cloud.beijing.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class OnlineSolicitationAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    public OnlineSolicitationAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HashMap<String, Object> item) {
        ILFactory.getLoader().loadNet((ImageView) baseViewHolder.itemView.findViewById(R.id.online_solicitation_Image), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        baseViewHolder.setText(R.id.online_solicitation_title, ""+item.get("title"));
        if (item.containsKey("res")){
            baseViewHolder.setVisible(R.id.online_solicitation_time, true);
            // Both times are cut to 16 characters, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd
            // HH:mm". A shorter string throws here, before the try block.
            baseViewHolder.setText(R.id.online_solicitation_time,"投稿时间："+((LinkedTreeMap)item.get("res")).get("startTime").toString().substring(0,16)+" 至 "+((LinkedTreeMap)item.get("res")).get("endTime").toString().substring(0,16));
            //比较当前时间与开始时间
            String end = ((LinkedTreeMap) item.get("res")).get("endTime").toString();
            String start = ((LinkedTreeMap) item.get("res")).get("startTime").toString();
            String now  =  Tools.getNowadayDate();
            // The try covers only the date checks. If one throws, the stack trace is printed and
            // the three status views keep the visibility they already had.
            try {
                //先判断，比较当前时间与开始时间
                if (Tools.DateCompare(start, now)){
                    //当前日期小于开始日期（未开始）
                    baseViewHolder.itemView.findViewById(R.id.submission).setVisibility(View.GONE);
                    baseViewHolder.itemView.findViewById(R.id.submission_finished).setVisibility(View.GONE);
                    baseViewHolder.itemView.findViewById(R.id.submission_nostart).setVisibility(View.VISIBLE);
                }else {//大于开始日期，判断是否大于结束日期
                    // Here the arguments are ordered (now, end), while the first check used
                    // (start, now). The end time is only checked once the first check has ruled
                    // out the not-started case.
                    if (Tools.DateCompare( now, end)){
                        //当前日期大于结束日期
                        baseViewHolder.itemView.findViewById(R.id.submission).setVisibility(View.GONE);
                        baseViewHolder.itemView.findViewById(R.id.submission_finished).setVisibility(View.VISIBLE);
                        baseViewHolder.itemView.findViewById(R.id.submission_nostart).setVisibility(View.GONE);
                    }
                    else //小于结束日期（已开始）
                    {
                        // Each branch makes exactly one of the three status views visible and
                        // hides the other two.
                        baseViewHolder.itemView.findViewById(R.id.submission).setVisibility(View.VISIBLE);
                        baseViewHolder.itemView.findViewById(R.id.submission_nostart).setVisibility(View.GONE);
                        baseViewHolder.itemView.findViewById(R.id.submission_finished).setVisibility(View.GONE);
                    }
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        else{
            // Rows without "res" hide the time line but do not touch the three status views.
            baseViewHolder.setVisible(R.id.online_solicitation_time  ,false);
        }
        // Registered on every bind, even when the submission view is hidden.
        baseViewHolder.addOnClickListener(R.id.submission);
    }

}
