/* Stand-in for BannerViewPager 3.x (com.zhpan.bannerview / com.zhpan.indicator), not served by any registry here: only the members this app calls. */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zhpan.indicator.base.BaseIndicatorView;

/**
 * Row of round dots, one per page; the dot of the current page is drawn in the checked colour.
 * In smooth mode the checked dot slides between the dots while the banner scrolls.
 */
public class IndicatorView extends BaseIndicatorView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageSize();
        float width = count <= 0 ? 0 : count * getSliderWidth() + (count - 1) * getSliderGap();
        setMeasuredDimension(resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(getSliderHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageSize();
        if (count <= 1) {
            return;
        }
        float radius = Math.min(getSliderWidth(), getSliderHeight()) / 2f;
        float step = getSliderWidth() + getSliderGap();
        float cy = getPaddingTop() + getSliderHeight() / 2f;
        paint.setColor(getNormalColor());
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + i * step + getSliderWidth() / 2f;
            canvas.drawCircle(cx, cy, radius, paint);
        }
        float checkedX = getPaddingLeft() + getCurrentPosition() * step + getSliderWidth() / 2f;
        if (getSlideMode() == SLIDE_MODE_SMOOTH) {
            if (getCurrentPosition() == count - 1) {
                // sliding from the last page back to the first one
                checkedX -= getSlideProgress() * step * (count - 1);
            } else {
                checkedX += getSlideProgress() * step;
            }
        }
        paint.setColor(getCheckedColor());
        canvas.drawCircle(checkedX, cy, radius, paint);
    }
}
