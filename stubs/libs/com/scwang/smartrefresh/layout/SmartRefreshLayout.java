/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry here: only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh container. The content (the children from the layout) is dragged down to show
 * a header and, once pulled past the header's height and released, the refresh listener is
 * called; pulling up at the end of the content does the same with a footer and the load-more
 * listener. The header/footer stay in view until finishRefresh()/finishLoadMore() is called.
 * A drag starts only when the view under the finger cannot scroll any further that way.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /** Content moves this much per pixel of finger movement. */
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_FACTOR = 2.5f;
    private static final int ANIM_DURATION = 250;
    private static final int INDICATOR_HEIGHT_DP = 60;

    private static final String TEXT_PULL_DOWN = "下拉可以刷新";
    private static final String TEXT_RELEASE_REFRESH = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_REFRESH_FINISH = "刷新完成";
    private static final String TEXT_PULL_UP = "上拉加载更多";
    private static final String TEXT_RELEASE_LOAD = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_LOAD_FINISH = "加载完成";
    private static final String TEXT_NO_MORE = "没有更多数据了";

    private TextView header;
    private TextView footer;
    private int indicatorHeight;
    private int touchSlop;

    private boolean enableRefresh = true;
    /**
     * Load-more starts out enabled in this stub. In the library it starts off and is switched on
     * when a load-more listener is set, unless load-more has been set by hand.
     */
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private int state = STATE_IDLE;
    private float offset;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    /** 1 while pulling down (refresh), -1 while pulling up (load more). */
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub the attribute set goes only to FrameLayout. The library also reads its own
        // layout attributes from it, such as whether refresh and load-more are enabled.
        init(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                INDICATOR_HEIGHT_DP, getResources().getDisplayMetrics());
        header = newIndicator(context, TEXT_PULL_DOWN);
        footer = newIndicator(context, TEXT_PULL_UP);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
    }

    private static TextView newIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#666666"));
        view.setText(text);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        header.measure(widthSpec, indicatorSpec);
        footer.measure(widthSpec, indicatorSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // The header sits just above the top edge and the footer just below the bottom edge;
        // moving every child by the drag offset brings one of them into view.
        header.layout(0, -indicatorHeight, width, 0);
        footer.layout(0, height, width, height + indicatorHeight);
    }

    // ---------------------------------------------------------------- touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != STATE_IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != STATE_IDLE) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev);
                    return true;
                }
                float y = ev.getY();
                float next = offset + (y - lastY) * DRAG_RATE;
                lastY = y;
                float max = indicatorHeight * MAX_DRAG_FACTOR;
                if (dragDirection > 0) {
                    next = Math.max(0, Math.min(next, max));
                } else {
                    next = Math.min(0, Math.max(next, -max));
                }
                setOffset(next);
                updateIndicatorText();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && enableRefresh && !canContentScroll(-1, downX, downY)) {
            dragDirection = 1;
        } else if (dy < 0 && enableLoadMore && !canContentScroll(1, downX, downY)) {
            dragDirection = -1;
        } else {
            return;
        }
        dragging = true;
        lastY = ev.getY();
        cancelAnimation();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onRelease() {
        if (dragDirection > 0) {
            if (offset >= indicatorHeight && refreshListener != null) {
                state = STATE_REFRESHING;
                header.setText(TEXT_REFRESHING);
                animateTo(indicatorHeight);
                refreshListener.onRefresh(this);
                return;
            }
        } else if (-offset >= indicatorHeight && !noMoreData && loadMoreListener != null) {
            state = STATE_LOADING;
            footer.setText(TEXT_LOADING);
            animateTo(-indicatorHeight);
            loadMoreListener.onLoadMore(this);
            return;
        }
        animateTo(0);
    }

    private void updateIndicatorText() {
        if (dragDirection > 0) {
            header.setText(offset >= indicatorHeight ? TEXT_RELEASE_REFRESH : TEXT_PULL_DOWN);
        } else if (noMoreData) {
            footer.setText(TEXT_NO_MORE);
        } else {
            footer.setText(-offset >= indicatorHeight ? TEXT_RELEASE_LOAD : TEXT_PULL_UP);
        }
    }

    /** Whether the content view under (x, y) can still scroll in this direction (-1 up, 1 down). */
    private boolean canContentScroll(int direction, float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == header || child == footer || child.getVisibility() != VISIBLE) {
                continue;
            }
            float cx = x - child.getLeft() - child.getTranslationX();
            float cy = y - child.getTop() - child.getTranslationY();
            if (isInside(child, cx, cy) && canViewScroll(child, direction, cx, cy)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canViewScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (isInside(child, cx, cy) && canViewScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInside(View view, float x, float y) {
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }

    // ---------------------------------------------------------------- offset and animation

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            header.setText(TEXT_REFRESH_FINISH);
            animateTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
            footer.setText(noMoreData ? TEXT_NO_MORE : TEXT_LOAD_FINISH);
            animateTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        footer.setText(TEXT_NO_MORE);
        return finishLoadMore();
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (state != STATE_LOADING) {
            footer.setText(noMoreData ? TEXT_NO_MORE : TEXT_PULL_UP);
        }
        return this;
    }
}
