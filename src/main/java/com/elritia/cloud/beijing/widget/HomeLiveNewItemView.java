/*
 * Renders one live-stream card on the home screen. It inflates a fixed layout and exposes setters
 * for the title, time, viewer count, address, image and up to three label chips. For a scheduled
 * stream it also runs a once-per-second countdown into the leave text. setTime stores beginTime,
 * which setTagImg("0") then reads through rxJava, so setTime must be called first. The countdown
 * subscription lives in countdown: it is disposed on detach and recomputed from beginTime on
 * reattach, so a re-shown card shows the time remaining at that moment instead of resuming an old
 * sequence.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.log.XLog;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.Tools;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeLiveNewItemView extends RelativeLayout {
    private TextView homeLiveTitle, homeLiveAccessnum, homeLiveTime, homeLiveAddress, homeLiveLeave;
    private ImageView homeLiveTag;
    private ImageView home_live_tag;
    private LinearLayout llLabelsContent;
    private ImageView homeLivePic;
    private String beginTime = "";
    private Context mContext;

    private ScheduledExecutorService scheduled;

    /**
     * Active countdown subscription. It is null when no countdown was started or after
     * stopCountdown. onDetachedFromWindow disposes it but leaves it non-null, so a reattach can
     * tell that a countdown should run again.
     */
    private Disposable countdown;

    /**
     * Disposing and also clearing the reference means onAttachedToWindow will not restart the
     * countdown.
     */
    private void stopCountdown() {
        if (countdown != null) {
            countdown.dispose();
            countdown = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarting rather than resuming recomputes the remaining seconds from beginTime, which
        // accounts for the time spent detached.
        if (countdown != null) {
            rxJava();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The reference is kept after disposing so that onAttachedToWindow sees it as non-null and
        // restarts the countdown.
        if (countdown != null) {
            countdown.dispose();
        }
        super.onDetachedFromWindow();
    }

    public HomeLiveNewItemView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public HomeLiveNewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public HomeLiveNewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated layout becomes this view's child and the
        // findViewById lookups below search it.
        LayoutInflater.from(context).inflate(R.layout.adapter_home_new_live, this, true);
        homeLivePic = (ImageView) findViewById(R.id.home_live_pic);
        homeLiveTag = (ImageView) findViewById(R.id.home_live_tag);
        homeLiveTitle = (TextView) findViewById(R.id.home_live_title);
        homeLiveLeave = (TextView) findViewById(R.id.home_live_leave);
        homeLiveAccessnum = (TextView) findViewById(R.id.home_live_accessnum);
        homeLiveTime = (TextView) findViewById(R.id.home_live_time);
        homeLiveAddress = (TextView) findViewById(R.id.home_live_address);
        llLabelsContent = (LinearLayout) findViewById(R.id.ll_Labels_content);
    }

    public void setTime(String time) {
        beginTime = time;
        homeLiveTime.setText(time);
    }

    public void setAccessnum(String accessNum) {
        // An access count of exactly "-1" hides the count view; any other string is shown as
        // given.
        homeLiveAccessnum.setVisibility(accessNum.equals("-1") ? View.GONE : View.VISIBLE);
        homeLiveAccessnum.setText(accessNum);
    }

    public void setAddress(String address) {
        // The icon next to the address is hidden when the address is empty, but the text is still
        // set either way.
        findViewById(R.id.icon_view).setVisibility(Tools.isEmpty(address) ? View.GONE : View.VISIBLE);
        homeLiveAddress.setText(address);
    }

    public void setTitle(String title) {
        homeLiveTitle.setText(title);
    }

    public void setImg(String img) {
        GlideImageUtlis.ImageLoadIcon(mContext, img, homeLivePic, R.drawable.placeholder, 5);
    }

    /**
     * Computes whole seconds from now until beginTime and, if that is not negative, shows count,
     * count-1, … down to 0 once per second through Tools.secToStr. Example: a begin time 90.7 s
     * ahead gives count 90 (integer division truncates), take(91) lets ticks 0..90 through, and
     * map turns them into 90..0.
     */
    private void rxJava() {

        // Any earlier countdown is disposed first so that two streams never write to the same text
        // view.
        stopCountdown();
        long begin = Tools.StringToTimestamp(beginTime);
        long current = System.currentTimeMillis();
        // begin is compared with System.currentTimeMillis, so StringToTimestamp must return
        // milliseconds for count to come out in seconds.
        long count = (begin - current) / 1000;
        XLog.e("begin=" + begin);
        XLog.e("current=" + current);
        XLog.e("count=" + count);
        // A start time already in the past leaves countdown null and the leave text unchanged.
        if (count < 0) {
            return;
        }
        // interval's initial delay of 0 shows the full count at once, without a one-second gap.
        // observeOn moves each value to the main thread because views may only be updated there.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take((int) (count + 1))
                .map(aLong -> count - aLong)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    homeLiveLeave.setText(Tools.secToStr(String.valueOf(aLong)));
                });
    }

    public void setTagImg(String tagImg) {
        // Every tag change cancels the running countdown, and only "0" starts a new one. A value
        // other than "0", "1" or "2" leaves the icon as it was.
        stopCountdown();
        switch (tagImg) {
            case "0":
                /*预约*/
                homeLiveTag.setImageResource(R.mipmap.icon_zbyg);
                // Counts down to the beginTime from the most recent setTime call.
                rxJava();
                break;
            case "1":
                /*正在直播*/
                homeLiveTag.setImageResource(R.mipmap.icon_zzzb);
                break;
            case "2":
                /*回顾*/
                homeLiveTag.setImageResource(R.mipmap.icon_zbhk);
                break;
        }
    }


    /**
     * Adds one chip per label, capped at three. Sizes are raw pixels (margin 10, padding 10/5,
     * text 24 via COMPLEX_UNIT_PX), so they do not scale with screen density. An empty label
     * returns without change, and new chips are appended after any already in llLabelsContent.
     */
    public void setLabels(String label) {
        if (Tools.isEmpty(label)) {
            return;
        }
        String[] str = Tools.str2StrArray(label);
        int length = Math.min(str.length, 3);
        for (int i = 0; i < length; i++) {
            LinearLayout.LayoutParams childrenParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childrenParams.setMargins(10, 0, 0, 0);
            TextView textView = new TextView(mContext);
            textView.setBackground(getResources().getDrawable(R.drawable.tag_bg));
            // 设置行间距为1.2倍
            textView.setLineSpacing(1.2f, 1.2f);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            textView.setPadding(10, 5, 10, 5);
            textView.setText(str[i]);
            llLabelsContent.addView(textView, childrenParams);
        }
    }

}
