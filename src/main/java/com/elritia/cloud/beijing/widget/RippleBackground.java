/*
 * Paints circles in the accent colour that grow from the centre and fade, behind the container's
 * children. An infinite linear animator moves progress from 0 to 1 each cycle and invalidates on
 * every frame, and onDraw turns progress into four staggered rings. The rippling flag makes start
 * and stop idempotent.
 */
package com.elritia.cloud.beijing.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.elritia.cloud.beijing.R;

/**
 * Container that draws rings spreading out from its centre behind its children (the ticket check
 * screen's "scan" button sits inside it). startRippleAnimation starts the rings,
 * stopRippleAnimation stops and hides them.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    /**
     * Length in milliseconds of one 0 to 1 cycle; each ring crosses from centre to edge once per
     * cycle.
     */
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;
    private boolean rippling;

    public RippleBackground(Context context) {
        super(context);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A ViewGroup skips onDraw by default; without this no rings would be painted.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void startRippleAnimation() {
        // Returning early keeps a second call from starting another animator that the single field
        // could no longer cancel.
        if (rippling) {
            return;
        }
        rippling = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (!rippling) {
            return;
        }
        rippling = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redrawing with rippling false clears the rings left from the last frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rippling) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The rings are spread evenly over one cycle; each grows from the centre and fades.
            float phase = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // Worked example: progress 0.9 and i 1 give phase 0.15, so with a base alpha of 255
            // the ring has alpha 130 and radius 0.15 of maxRadius.
            paint.setAlpha((int) (baseAlpha * (1f - phase) * 0.6f));
            canvas.drawCircle(cx, cy, maxRadius * phase, paint);
        }
        // Restoring the alpha keeps the ring fades from compounding on the next frame.
        paint.setAlpha(baseAlpha);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it is cancelled once the view leaves the window.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
