package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.zhpan.indicator.base.BaseIndicatorView;

/**
 * Banner indicator drawn from two drawables: one per page in a row, the current page with the
 * checked drawable (which may be wider, as a short bar), the others with the normal one.
 */
public class DrawableNewIndicator extends BaseIndicatorView {

    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private int indicatorGap;
    private int normalWidth;
    private int normalHeight;
    private int checkedWidth;
    private int checkedHeight;

    public DrawableNewIndicator(Context context) {
        super(context);
    }

    public DrawableNewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorGap(int gap) {
        indicatorGap = gap;
        requestLayout();
        invalidate();
    }

    public void setIndicatorDrawable(int normalRes, int checkedRes) {
        normalDrawable = ContextCompat.getDrawable(getContext(), normalRes);
        checkedDrawable = ContextCompat.getDrawable(getContext(), checkedRes);
        invalidate();
    }

    public void setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = getPageSize();
        int width = 0;
        if (pages > 0) {
            width = (pages - 1) * (normalWidth + indicatorGap) + checkedWidth;
        }
        int height = Math.max(normalHeight, checkedHeight);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = getPageSize();
        if (pages <= 1 || normalDrawable == null || checkedDrawable == null) {
            return;
        }
        int rowWidth = (pages - 1) * (normalWidth + indicatorGap) + checkedWidth;
        int left = getPaddingLeft() + Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2);
        int centerY = getHeight() / 2;
        for (int i = 0; i < pages; i++) {
            boolean checked = i == getCurrentPosition();
            Drawable d = checked ? checkedDrawable : normalDrawable;
            int w = checked ? checkedWidth : normalWidth;
            int h = checked ? checkedHeight : normalHeight;
            d.setBounds(left, centerY - h / 2, left + w, centerY - h / 2 + h);
            d.draw(canvas);
            left += w + indicatorGap;
        }
    }
}
