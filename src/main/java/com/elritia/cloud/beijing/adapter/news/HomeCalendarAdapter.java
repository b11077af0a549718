/*
 * Shows home calendar entries, each with a poster from the image-loader factory, a name, a view
 * count, a state badge and a countdown to its begin time. convert first cancels any timer left on
 * the recycled holder. It then either hides the countdown or starts a CustomCountDown and stores
 * the target time in the holder. The holder's attach listener cancels the timer on detach and, on
 * attach, restarts it from the stored target time. A countdown therefore ticks only while its row
 * is in the window and resumes with the right remaining time.
 */
package com.elritia.cloud.beijing.adapter.news;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.HashMap;
import java.util.List;

/**
 * 首页日历
 */

public class HomeCalendarAdapter extends BaseQuickAdapter<HashMap<String, Object>, HomeCalendarAdapter.CountDownHolder> {


    public HomeCalendarAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CountDownHolder helper, HashMap<String, Object> item) {

        // a recycled holder may still run the countdown of its previous item
        if (helper.timer != null) {
            helper.timer.cancel();
        }

        ImageView imgurl = helper.getView(R.id.show_calendar_image);
        ILFactory.getLoader().loadNet(imgurl, item.get("resPosterUrl").toString(),
                new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        helper.setText(R.id.calendar_title, item.get("resName").toString());

        ImageView mResStateImg = helper.itemView.findViewById(R.id.live_list_item_ticket);

        // The value's text is parsed as a double and truncated, so "37.9" shows 37; non-numeric
        // text throws NumberFormatException.
        helper.setText(R.id.calendar_number, "" + new Double(item.get("accessNum").toString()).intValue());

        // A state other than "0", "1" or "2" leaves the badge as it was, so a recycled row keeps
        // its earlier image.
        switch (item.get("state").toString()) {
            case "0":
                mResStateImg.setImageResource(R.mipmap.icon_zbyg);
                break;
            case "1":
                mResStateImg.setImageResource(R.mipmap.icon_zzzb);
                break;
            case "2":
                mResStateImg.setImageResource(R.mipmap.icon_zbhk);
                break;
        }

        // The parsed begin time is compared with System.currentTimeMillis, so it is used as epoch
        // milliseconds; despite its name, endTime holds the begin time.
        long endTime = Tools.StringToTimestamp(item.get("beginTime").toString());
        long totalTime = endTime - System.currentTimeMillis();
        // A begin time already reached hides the countdown and clears the timer, so the attach
        // listener leaves this row alone.
        if (totalTime <= 0) {
            helper.timer = null;
            helper.getView(R.id.live_list_item_leave).setVisibility(View.GONE);
        } else {
            // Visibility is reset because an earlier item or onFinish may have hidden this
            // recycled view.
            helper.getView(R.id.live_list_item_leave).setVisibility(View.VISIBLE);
            helper.endTime = endTime;
            // Ticks once per second until the begin time.
            helper.timer = new CustomCountDown(totalTime, 1000, (TextView) helper.getView(R.id.live_list_item_leave));
            helper.timer.start();
        }
    }

    /**
     * Per-row holder that keeps the row's countdown timer and target time, shared between convert
     * and the attach listener.
     */
    public class CountDownHolder extends BaseViewHolder {
        private CountDownTimer timer;
        private long endTime;

        public CountDownHolder(View view) {
            super(view);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // A null timer means this row has no pending countdown.
                    if (timer == null) {
                        return;
                    }
                    timer.cancel();
                    // Remaining time is recomputed from the stored target. For example, a row that
                    // detaches with 60 s left and returns 20 s later restarts at about 40 s.
                    long remaining = endTime - System.currentTimeMillis();
                    if (remaining > 0) {
                        timer = new CustomCountDown(remaining, 1000, (TextView) getView(R.id.live_list_item_leave));
                        timer.start();
                    } else {
                        timer = null;
                        getView(R.id.live_list_item_leave).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling stops ticks for an off-screen row, and the reference is kept so
                    // the row can restart its countdown when it reattaches.
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            });
        }
    }

    /**
     * CountDownTimer that writes the remaining time into one TextView on each tick and hides that
     * view when the time runs out.
     */
    private class CustomCountDown extends CountDownTimer {
        private TextView time;

        public CustomCountDown(long millisInFuture, long countDownInterval, TextView time) {
            super(millisInFuture, countDownInterval);
            this.time = time;
        }

        @Override
        public void onFinish() {
            time.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            time.setText(Tools.millisecondsConvertToDHMS(millisUntilFinished));

        }
    }

}
