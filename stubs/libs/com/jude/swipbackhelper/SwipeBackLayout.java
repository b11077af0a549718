/* Stand-in for SwipeBackHelper (com.jude.swipbackhelper), not served by any registry here: only the members this app calls. */
package com.jude.swipbackhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer put between the window's decor view and the activity's views. A horizontal drag that
 * starts near the left edge moves the activity's views to the right; let go past a third of the
 * width (or with a fast enough fling) and the activity slides out and finishes, otherwise it
 * slides back.
 */
class SwipeBackLayout extends FrameLayout {

    private static final float CLOSE_PERCENT = 0.3f;
    /** Fling speed (dp/s) that closes the page at sensitivity 1; lower sensitivity needs more. */
    private static final float BASE_FLING_DP = 400f;
    private static final int ANIM_DURATION = 200;

    private final SwipeBackPage page;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;

    private View content;
    private boolean enableSwipe = true;
    private float sensitivity = 0.5f;
    private boolean relateEnable;
    private float edgePercent = 0.1f;
    private int relateOffset = 500;

    private boolean edgeTouched;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    SwipeBackLayout(Context context, SwipeBackPage page) {
        super(context);
        this.page = page;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void attachTo(Activity activity) {
        if (content != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null) {
            return;
        }
        decor.removeView(decorChild);
        addView(decorChild, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content = decorChild;
    }

    View getContentView() {
        return content;
    }

    void setEnableSwipe(boolean enable) {
        enableSwipe = enable;
    }

    void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    void setRelateEnable(boolean enable) {
        relateEnable = enable;
    }

    void setEdgePercent(float percent) {
        edgePercent = percent;
    }

    void setRelateOffset(int offset) {
        relateOffset = offset;
    }

    void addListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableSwipe || content == null || isAnimating()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                edgeTouched = downX <= getWidth() * edgePercent;
                if (edgeTouched) {
                    for (SwipeListener listener : listeners) {
                        listener.onEdgeTouch();
                    }
                }
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                startDragIfSwiped(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeTouched = false;
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    /** Starts the drag once the finger has moved right, mostly horizontally, past the slop. */
    private void startDragIfSwiped(MotionEvent ev) {
        if (edgeTouched && !dragging) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (dx > touchSlop && dx > Math.abs(dy)) {
                dragging = true;
                downX = ev.getX() - touchSlop;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Reached only when no child took the touch: keep following an edge touch.
            if (!edgeTouched) {
                return super.onTouchEvent(ev);
            }
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                trackVelocity(ev, false);
                startDragIfSwiped(ev);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                edgeTouched = false;
            }
            return true;
        }
        trackVelocity(ev, false);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, Math.min(getWidth(), ev.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                edgeTouched = false;
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getXVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                float flingThreshold = sensitivity > 0
                        ? BASE_FLING_DP * getResources().getDisplayMetrics().density / sensitivity
                        : Float.MAX_VALUE;
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (content.getTranslationX() > getWidth() * CLOSE_PERCENT || velocity > flingThreshold);
                if (close) {
                    for (SwipeListener listener : listeners) {
                        listener.onScrollToClose();
                    }
                    animateTo(getWidth(), true);
                } else {
                    animateTo(0, false);
                }
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    /** Moves the page to x (px from the left) and the page below along with it. */
    private void moveTo(float x) {
        // Only the translation changes here: this stub draws no edge shadow or scrim over the page
        // below, as the library's layout does.
        content.setTranslationX(x);
        int width = getWidth();
        float percent = width > 0 ? x / width : 0;
        for (SwipeListener listener : listeners) {
            listener.onScroll(percent, (int) x);
        }
        if (relateEnable) {
            SwipeBackPage prePage = SwipeBackHelper.getPrePage(page);
            View preContent = prePage != null ? prePage.getContentView() : null;
            if (preContent != null) {
                preContent.setTranslationX(x >= width ? 0 : -relateOffset * (1 - percent));
            }
        }
    }

    private void animateTo(final float target, final boolean finishAfter) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (target == 0) {
                    resetPrePage();
                }
                if (finishAfter) {
                    resetPrePage();
                    page.activity.finish();
                    page.activity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    private void resetPrePage() {
        SwipeBackPage prePage = SwipeBackHelper.getPrePage(page);
        View preContent = prePage != null ? prePage.getContentView() : null;
        if (preContent != null) {
            preContent.setTranslationX(0);
        }
    }

    private boolean isAnimating() {
        return animator != null;
    }
}
