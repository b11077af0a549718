/*
 * Binds live-stream entries from Gson-parsed HashMaps to cards with a title, poster, state badge
 * and a countdown to the start time. The countdown text is formatted by
 * Tools.millisecondsConvertToDHMS. convert cancels any timer from the recycled holder and reads
 * res.beginTime. It then either records endTime and starts a one-second CustomCountDown, or sets
 * endTime to 0 and hides the countdown. CountDownHolder's attach-state listener cancels the timer
 * on detach. On reattach it restarts the timer only for rows whose endTime is non-zero.
 */
package com.elritia.cloud.beijing.adapter.live;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class LivePagerNewAdapter extends BaseQuickAdapter<HashMap<String, Object>, LivePagerNewAdapter.CountDownHolder> {

    public LivePagerNewAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CountDownHolder helper, HashMap<String, Object> item) {
        helper.setText(R.id.live_list_item_title, item.get("title").toString());
        //加载图片
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.live_list_item_poster), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        //处理标签
        ImageView ticket = helper.itemView.findViewById(R.id.live_list_item_ticket);
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.live_list_item_poster), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        //创建定时
        if (helper.timer != null) {
            // A recycled holder may still own a running timer from its previous row; cancelling it
            // keeps that timer from overwriting this row's text.
            helper.timer.cancel();
        }
        // For example, a beginTime 2 minutes ahead yields AllTime = 120000 ms; a start already
        // passed gives zero or less.
        long AllTime = Tools.StringToTimestamp(((LinkedTreeMap) item.get("res")).get("beginTime").toString()) - System.currentTimeMillis();
        if (AllTime <= 0) {
            helper.timer = null;
            // Clearing endTime makes the attach listener skip this row instead of recomputing a
            // countdown for it.
            helper.endTime = 0;
            helper.getView(R.id.live_list_item_leave).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.live_list_item_leave).setVisibility(View.VISIBLE);
            // endTime is the absolute start moment, so a row reattached 30 s later computes 120000
            // - 30000 = 90000 ms left.
            helper.endTime = System.currentTimeMillis() + AllTime;
            helper.timer = new CustomCountDown(AllTime, 1000, (TextView) helper.getView(R.id.live_list_item_leave));
            helper.timer.start();
        }
        // liveState is compared as a string; values other than "0", "1" or "2" leave whatever
        // badge the recycled view already showed.
        String checked = ((LinkedTreeMap) item.get("res")).get("liveState").toString();
        switch (checked) {
            case "0": {
                //直播预告
                ticket.setImageResource(R.mipmap.icon_zbyg);
                break;
            }
            case "1": {
                //正在直播
                ticket.setImageResource(R.mipmap.icon_zzzb);
                break;
            }
            case "2": {
                //直播回看
                ticket.setImageResource(R.mipmap.icon_zbhk);
                break;
            }
        }
    }

    /**
     * Countdown that writes the remaining time into one TextView each tick and hides that view
     * when the time runs out.
     */
    private class CustomCountDown extends CountDownTimer {
        private TextView time;

        public CustomCountDown(long millisInFuture, long countDownInterval, TextView time) {
            super(millisInFuture, countDownInterval);
            this.time = time;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The full millisecond remainder goes to millisecondsConvertToDHMS, which formats it
            // for display.
            time.setText(Tools.millisecondsConvertToDHMS(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            time.setVisibility(View.GONE);
        }
    }


    /**
     * Holder that owns the row's countdown timer and end moment so the countdown can stop
     * off-screen and resume on reattach.
     */
    public class CountDownHolder extends BaseViewHolder {
        private CountDownTimer timer;
        // Time in milliseconds when the row's countdown ends, or 0 when the row has none.
        private long endTime;

        public CountDownHolder(View view) {
            super(view);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Returns early when a timer is already running, such as one started by
                    // convert, or when the row has no countdown.
                    if (timer != null || endTime == 0) {
                        return;
                    }
                    long left = endTime - System.currentTimeMillis();
                    TextView leave = (TextView) getView(R.id.live_list_item_leave);
                    // A passed end moment hides the countdown view rather than starting a timer
                    // with no time left.
                    if (left > 0) {
                        timer = new CustomCountDown(left, 1000, leave);
                        timer.start();
                    } else {
                        leave.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling and clearing the timer on detach stops ticks for an off-screen
                    // view and lets the next attach rebuild it from endTime.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            });
        }
    }
}
