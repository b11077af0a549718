/*
 * Binds live-stream entries, held as Gson-parsed HashMaps, to full-width cards showing a title,
 * poster, state badge and a countdown to the stream's start. convert sizes the card, cancels any
 * timer left on the recycled holder, and computes the time left from res.beginTime. It then either
 * hides the countdown view or starts a CustomCountDown that ticks once per second. CountDownHolder
 * keeps the timer and end moment per row. Its attach-state listener stops the timer when the row
 * leaves the window and restarts it from endTime when the row comes back.
 */
package com.elritia.cloud.beijing.adapter.live;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class LivePagerAdapter extends BaseQuickAdapter<HashMap<String, Object>, LivePagerAdapter.CountDownHolder> {

    public LivePagerAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CountDownHolder helper, HashMap<String, Object> item) {
        helper.setText(R.id.live_list_item_title, item.get("title").toString());
        // The card takes the full screen width and three fifths of it as height; for example, a
        // 1080 px wide screen gives 1080 * 3 / 5 = 648 px, with the multiplication done before the
        // integer division.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(mContext);
        layoutParams.height = ScreenUtils.getScreenWidth(mContext) * 3 / 5;
        helper.itemView.setLayoutParams(layoutParams);
        //加载图片
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.live_list_item_poster), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        //处理标签
        ImageView ticket = helper.itemView.findViewById(R.id.live_list_item_ticket);
        ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.live_list_item_poster), item.get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        //创建定时
        if (helper.timer != null) {
            helper.timer.cancel();
        }
        // "res" is read as a Gson LinkedTreeMap and its beginTime is converted to milliseconds by
        // Tools.StringToTimestamp; a stream starting 90 s from now gives AllTime = 90000.
        long AllTime = Tools.StringToTimestamp(((LinkedTreeMap) item.get("res")).get("beginTime").toString()) - System.currentTimeMillis();
        // now + (begin - now) is the begin moment itself, stored so the attach listener can
        // recompute the remaining time later; it is stored even when the start has already passed.
        helper.endTime = System.currentTimeMillis() + AllTime;
        if (AllTime <= 0) {
            helper.timer = null;
            helper.getView(R.id.live_list_item_leave).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.live_list_item_leave).setVisibility(View.VISIBLE);
            // Ticks every 1000 ms with the remaining milliseconds passed to onTick; this timer
            // replaces the one cancelled above.
            helper.timer = new CustomCountDown(AllTime, 1000, (TextView) helper.getView(R.id.live_list_item_leave));
            helper.timer.start();
        }
        // liveState is compared as a string; any value other than "0", "1" or "2" leaves the badge
        // image as it was on the recycled view.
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
            // Whole seconds are handed to secToStr as a string; integer division truncates, so
            // 90500 ms left becomes "90".
            time.setText(Tools.secToStr(String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * Holder that owns the row's countdown timer and its end moment, so timing survives scrolling
     * off and back on screen.
     */
    public class CountDownHolder extends BaseViewHolder {
        private CountDownTimer timer;
        private long endTime;

        public CountDownHolder(View view) {
            super(view);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // When no timer is running, a positive remainder starts a fresh countdown and
                    // a passed end hides the view; a timer already started by convert is left
                    // alone.
                    long left = endTime - System.currentTimeMillis();
                    if (timer == null && left > 0) {
                        timer = new CustomCountDown(left, 1000, (TextView) getView(R.id.live_list_item_leave));
                        timer.start();
                    } else if (timer == null) {
                        getView(R.id.live_list_item_leave).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling and clearing the timer on detach stops ticks for an off-screen
                    // view, and the null lets the next attach rebuild a timer from endTime.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            });
        }
    }
}
