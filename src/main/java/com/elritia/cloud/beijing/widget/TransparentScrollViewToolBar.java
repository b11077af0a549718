package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Title bar over the home banner. It is transparent at the top of the page and fades into its
 * background colour while the page scrolls through the first offset pixels; the listener gets
 * the fraction (0 transparent … 1 opaque) on every change.
 */
public class TransparentScrollViewToolBar extends LinearLayout {

    public interface OnScrollStateListener {
        void updateFraction(float fraction);
    }

    private OnScrollStateListener onScrollStateListener;
    private int offset;
    private int bgColor = Color.WHITE;
    private float fraction = -1f;

    public TransparentScrollViewToolBar(Context context) {
        super(context);
        applyFraction(0f);
    }

    public TransparentScrollViewToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFraction(0f);
    }

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        this.onScrollStateListener = listener;
    }

    /**
     * Scroll distance over which the bar becomes opaque.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        float current = fraction < 0 ? 0f : fraction;
        fraction = -1f;
        applyFraction(current);
    }

    /**
     * Called by the scroll view with its current scroll position.
     */
    public void onScrollChanged(int scrollY) {
        float value;
        if (offset <= 0) {
            value = scrollY > 0 ? 1f : 0f;
        } else {
            value = Math.max(0f, Math.min(1f, scrollY / (float) offset));
        }
        applyFraction(value);
    }

    private void applyFraction(float value) {
        if (value == fraction) {
            return;
        }
        fraction = value;
        int alpha = Math.round(Color.alpha(bgColor) * value);
        setBackgroundColor(Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        if (onScrollStateListener != null) {
            onScrollStateListener.updateFraction(value);
        }
    }
}
