/* Stand-in for BannerViewPager 3.x (com.zhpan.bannerview / com.zhpan.indicator), not served by any registry here: only the members this app calls. */
package com.zhpan.indicator.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the drawn indicators: keeps the page count, the current page, the scroll progress and
 * the slider options, and redraws on every change. Subclasses draw in onDraw.
 */
public class BaseIndicatorView extends View implements IIndicator {

    /**
     * The checked slider jumps from page to page.
     */
    public static final int SLIDE_MODE_NORMAL = 0;
    /**
     * The checked slider follows the finger.
     */
    public static final int SLIDE_MODE_SMOOTH = 2;

    private int pageSize;
    private int currentPosition;
    private float slideProgress;
    private int slideMode = SLIDE_MODE_NORMAL;
    private int normalColor = Color.parseColor("#8C6C6D72");
    private int checkedColor = Color.WHITE;
    private float sliderGap = dp(6);
    private float sliderWidth = dp(6);
    private float sliderHeight = dp(6);

    public BaseIndicatorView(Context context) {
        super(context);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (currentPosition >= pageSize) {
            currentPosition = 0;
        }
        slideProgress = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (position != currentPosition || slideProgress != 0) {
            currentPosition = position;
            slideProgress = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (slideMode == SLIDE_MODE_SMOOTH && pageSize > 1) {
            currentPosition = position % pageSize;
            slideProgress = positionOffset;
            invalidate();
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public float getSlideProgress() {
        return slideProgress;
    }

    public int getSlideMode() {
        return slideMode;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        invalidate();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    public float getSliderGap() {
        return sliderGap;
    }

    public void setSliderGap(float sliderGap) {
        this.sliderGap = sliderGap;
        requestLayout();
        invalidate();
    }

    public float getSliderWidth() {
        return sliderWidth;
    }

    public float getSliderHeight() {
        return sliderHeight;
    }
}
