/* Stand-in for BannerViewPager 3.x (com.zhpan.bannerview / com.zhpan.indicator), not served by any registry here: only the members this app calls. */
package com.zhpan.bannerview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.zhpan.indicator.base.BaseIndicatorView;

/**
 * Indicator drawn from two drawables: one for the other pages, one for the current page, each in
 * its own size, spaced by the indicator gap, the row centred in the view.
 */
public class DrawableIndicator extends BaseIndicatorView {

    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private int normalWidth;
    private int normalHeight;
    private int checkedWidth;
    private int checkedHeight;
    private int indicatorGap;

    public DrawableIndicator(Context context) {
        this(context, null);
    }

    public DrawableIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorGap = (int) dp(6);
        normalWidth = normalHeight = checkedWidth = checkedHeight = (int) dp(6);
    }

    public DrawableIndicator setIndicatorGap(int gap) {
        this.indicatorGap = gap;
        requestLayout();
        invalidate();
        return this;
    }

    public DrawableIndicator setIndicatorDrawable(int normalDrawableRes, int checkedDrawableRes) {
        this.normalDrawable = ContextCompat.getDrawable(getContext(), normalDrawableRes);
        this.checkedDrawable = ContextCompat.getDrawable(getContext(), checkedDrawableRes);
        invalidate();
        return this;
    }

    public DrawableIndicator setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageSize();
        int width = count <= 0 ? 0 : (count - 1) * (normalWidth + indicatorGap) + checkedWidth;
        int height = Math.max(normalHeight, checkedHeight);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageSize();
        if (count <= 1 || normalDrawable == null || checkedDrawable == null) {
            return;
        }
        // the row is centred in the space the view has (it may be laid out wider than the row)
        int rowWidth = (count - 1) * (normalWidth + indicatorGap) + checkedWidth;
        int left = getPaddingLeft() + Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2);
        int centerY = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            boolean checked = i == getCurrentPosition();
            Drawable drawable = checked ? checkedDrawable : normalDrawable;
            int w = checked ? checkedWidth : normalWidth;
            int h = checked ? checkedHeight : normalHeight;
            int top = centerY - h / 2;
            drawable.setBounds(left, top, left + w, top + h);
            drawable.draw(canvas);
            left += w + indicatorGap;
        }
    }
}
