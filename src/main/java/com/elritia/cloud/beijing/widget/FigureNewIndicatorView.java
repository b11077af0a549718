/*
 * Two paints share the drawing: currentPaint (16sp, bold) draws the page number and totalPaint
 * (12sp) draws "/total". onMeasure sizes the view from the text widths plus padding and resolves
 * that against the parent's specs. onDraw centres the two runs inside the padding on one shared
 * baseline. It takes their colours from the base indicator's checked and normal colours on every
 * draw.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zhpan.indicator.base.BaseIndicatorView;

/**
 * Banner indicator that shows the page as figures, e.g. "2/5": the current page number in the
 * checked slider colour, "/5" smaller in the normal colour. Nothing is drawn for a single page.
 */
public class FigureNewIndicatorView extends BaseIndicatorView {

    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint totalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FigureNewIndicatorView(Context context) {
        super(context);
        init();
    }

    public FigureNewIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // scaledDensity makes the text sizes follow the user's font-scale setting as well as the
        // screen density.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        currentPaint.setTextSize(16 * scaledDensity);
        currentPaint.setFakeBoldText(true);
        totalPaint.setTextSize(12 * scaledDensity);
    }

    private String currentText() {
        return String.valueOf(getCurrentPosition() + 1);
    }

    private String totalText() {
        return "/" + getPageSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page count's digits stand in for the current number, so the width stays the same as
        // pages change (5 pages measures "5" + "/5"). With one page or none, the content width is
        // 0.
        float width = getPageSize() <= 1 ? 0
                : currentPaint.measureText(String.valueOf(getPageSize())) + totalPaint.measureText(totalText());
        Paint.FontMetrics metrics = currentPaint.getFontMetrics();
        // Only the larger currentPaint sets the height, because both runs share one line.
        float height = metrics.descent - metrics.ascent;
        setMeasuredDimension(
                resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getPageSize() <= 1) {
            return;
        }
        currentPaint.setColor(getCheckedColor());
        totalPaint.setColor(getNormalColor());
        String current = currentText();
        String total = totalText();
        float textWidth = currentPaint.measureText(current) + totalPaint.measureText(total);
        // The left edge of the combined text is centred in the space between the paddings.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) / 2f;
        Paint.FontMetrics metrics = currentPaint.getFontMetrics();
        // The top of the content area, plus half the spare height, minus ascent (which is
        // negative). With height 40, no padding, text height 20 and ascent -16, this gives 10 + 16
        // = 26.
        float baseline = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom() - (metrics.descent - metrics.ascent)) / 2f
                - metrics.ascent;
        canvas.drawText(current, x, baseline, currentPaint);
        // The total starts where the current number ends and uses the same baseline, so the
        // smaller text sits on the same line.
        canvas.drawText(total, x + currentPaint.measureText(current), baseline, totalPaint);
    }
}
