/*
 * Draws a banner's page counter as "current/total" text centred on a rounded rectangle filled with
 * backgroundColor. The view's size comes from radius alone. The base indicator supplies the page
 * count and the zero-based current position, and onDraw reads both each time it runs. Each setter
 * stores its value and asks for a redraw. setRadius also asks for a new layout, because the size
 * depends on it.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zhpan.indicator.base.BaseIndicatorView;

/**
 * A banner indicator that shows the page as a figure, e.g. "2/5", on a rounded background.
 */
public class FigureIndicatorView extends BaseIndicatorView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int radius = (int) dp(16);
    private int backgroundColor = Color.parseColor("#88FF5252");
    private int textColor = Color.WHITE;
    private int textSize = (int) dp(13);

    public FigureIndicatorView(Context context) {
        super(context);
    }

    public FigureIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FigureIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always a square of side 2 ×
        // radius (radius 48 px gives 96 × 96). The text width plays no part in the size.
        setMeasuredDimension(radius * 2, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one page nothing is drawn, but the view keeps its measured size.
        if (getPageSize() <= 1) {
            return;
        }
        paint.setColor(backgroundColor);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The position is zero-based, so position 1 of 5 pages shows "2/5".
        String text = (getCurrentPosition() + 1) + "/" + getPageSize();
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // This centres the text vertically: with height 32, ascent -12 and descent 3, the baseline
        // is 16 - (-9 / 2) = 20.5.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, (getWidth() - textWidth) / 2f, baseline, paint);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // The measured size is 2 × radius, so a new layout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * The colour of the rounded background (the view draws it itself).
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Text size does not affect the measured size, so a redraw is enough.
        invalidate();
    }
}
