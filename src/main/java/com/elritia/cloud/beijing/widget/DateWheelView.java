/*
 * Wheel picker that draws its items as rows and treats the row in the middle band as the
 * selection. The state is an item list, a starting index and totalScrollY, a pixel offset from
 * that index. Touch moves change the offset directly. A fling starts an InertiaTimerTask on a
 * shared background executor. When a drag ends without a fling, settle steps the offset to a whole
 * row on that executor. Tasks on that thread reach the view only through messages to a main-thread
 * handler, which redraw, settle or report the selected item to the listener.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A drawn wheel picker (dates, half days, hours, minutes, seconds of the OA forms). The text in the
 * middle band is the selection. Dragging moves the wheel, a fling keeps it turning (an
 * InertiaTimerTask per 10 ms step, slowing down) and at rest it snaps to the nearest item and
 * reports it.
 */
public class DateWheelView extends View {

    /**
     * Receives the item the wheel comes to rest on.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    /**
     * Message codes posted from executor tasks to the main-thread handler. Only the handler
     * touches the view and the listener.
     */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SETTLE = 2000;
    static final int MSG_SELECTED = 3000;

    /**
     * Rows shown at once. The default height is this many rows, and the draw loop covers half of
     * them on each side of the centre.
     */
    private static final int VISIBLE_COUNT = 7;
    private static final long STEP_MILLIS = 10;

    /** Turns the timer tasks' messages into redraws, the snap and the selection report. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SETTLE:
                    settle();
                    break;
                case MSG_SELECTED:
                    reportSelected();
                    break;
                default:
                    break;
            }
        }
    };

    List<String> items = new ArrayList<>();
    int initPosition;
    /** Scroll offset from the initial item, in pixels (positive = towards later items). */
    volatile int totalScrollY;
    boolean isLoop = false;
    /**
     * Height of one row in pixels, 2.6 times the text size: 16sp at density 3 is 48 px of text and
     * a 124.8 px row.
     */
    float itemHeightOuter;

    /** One background thread (a daemon) runs the fling and snap steps of all wheels. */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "DateWheelView");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    /**
     * The one running fling or settle task of this wheel. It is cancelled before another starts.
     */
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener onItemSelectedListener;
    private int gravity = Gravity.CENTER;
    private float lastY;
    /**
     * Set by onFling during ACTION_UP, so that event does not also start a settle.
     */
    private boolean flinging;

    public DateWheelView(Context context) {
        this(context, null);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeightOuter = textSize * 2.6f;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#333333"));
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(Color.parseColor("#AAAAAA"));
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // onFling cancels any running task and starts an InertiaTimerTask with the vertical
        // velocity, run at once and then every STEP_MILLIS.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                cancelFuture();
                future = executor.scheduleWithFixedDelay(new InertiaTimerTask(DateWheelView.this, velocityY),
                        0, STEP_MILLIS, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    /**
     * The items and the one shown first.
     */
    public void setItems(List<String> items, int initPosition) {
        // Stops a fling or settle that would otherwise keep moving the new list.
        cancelFuture();
        this.items = items == null ? new ArrayList<String>() : items;
        // Keeps the start index inside the list: with 5 items, 9 becomes 4 and -2 becomes 0.
        this.initPosition = this.items.isEmpty() ? 0 : Math.max(0, Math.min(initPosition, this.items.size() - 1));
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Horizontal placement of the text: Gravity.LEFT, Gravity.RIGHT, anything else centres it.
     */
    public void setWheelGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /**
     * The item in the middle band, "" when there are none.
     */
    public String getSelectedItem() {
        if (items.isEmpty()) {
            return "";
        }
        return items.get(selectedIndex());
    }

    private int selectedIndex() {
        // Rounds the offset to whole rows. With 120 px rows, an offset of 190 is 1.58 rows, which
        // rounds to 2, so start index 3 selects 5. A looping wheel wraps the index, so -1 in 4
        // items is 3. Otherwise the index is clamped to the list. Callers check for an empty list
        // first.
        int index = initPosition + Math.round(totalScrollY / itemHeightOuter);
        if (isLoop) {
            int size = items.size();
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
        future = null;
    }

    /**
     * Moves to the nearest item in small steps, then reports it.
     */
    private void settle() {
        cancelFuture();
        clampScroll();
        // Nearest whole-row offset: with 120 px rows, 190 rounds to 2 rows, giving a target of
        // 240.
        final int target = Math.round(Math.round(totalScrollY / itemHeightOuter) * itemHeightOuter);
        // Holds this task's own future so the cleanup below can tell whether it is still the
        // current one. settle runs on the main thread, so self[0] is set before the posted cleanup
        // can run.
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        future = executor.scheduleWithFixedDelay(new Runnable() {
            private boolean finished;

            @Override
            public void run() {
                // Keeps the task from reporting again in the runs left before the cancel reaches
                // it.
                if (finished) {
                    return;
                }
                int remaining = target - totalScrollY;
                // Within 1 px the offset jumps to the target, and one redraw and one selection
                // report are sent. The cleanup cancels the task only if no newer drag or fling has
                // replaced it.
                if (Math.abs(remaining) <= 1) {
                    finished = true;
                    totalScrollY = target;
                    handler.sendEmptyMessage(MSG_INVALIDATE);
                    handler.sendEmptyMessage(MSG_SELECTED);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (future == self[0]) {
                                cancelFuture();
                            }
                        }
                    });
                    return;
                }
                // A quarter of the distance each step eases the motion: 50 px left moves 12, then
                // 9, and so on. A step of at least 1 px ensures small gaps still close.
                int step = remaining / 4;
                if (step == 0) {
                    step = remaining > 0 ? 1 : -1;
                }
                totalScrollY += step;
                handler.sendEmptyMessage(MSG_INVALIDATE);
            }
        }, 0, STEP_MILLIS, TimeUnit.MILLISECONDS);
        self[0] = future;
    }

    private void reportSelected() {
        if (onItemSelectedListener != null && !items.isEmpty()) {
            int index = selectedIndex();
            onItemSelectedListener.onItemSelected(index, items.get(index));
        }
    }

    private void clampScroll() {
        if (isLoop || items.isEmpty()) {
            return;
        }
        // Bounds in pixels from the start row to the first and last items. With 5 items, start
        // index 1 and 100 px rows, the range is -100 to 300.
        int min = (int) (-initPosition * itemHeightOuter);
        int max = (int) ((items.size() - 1 - initPosition) * itemHeightOuter);
        totalScrollY = Math.max(min, Math.min(totalScrollY, max));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first, so a fling sets flinging before the ACTION_UP case below reads it.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                flinging = false;
                // A new touch stops any fling or settle so the finger takes over. The parent is
                // asked not to intercept the drag.
                cancelFuture();
                lastY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which scrolls towards later items.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += (int) dy;
                clampScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flinging) {
                    // Sent through the handler so settle runs on the main thread, like the other
                    // settle requests.
                    handler.sendEmptyMessage(MSG_SETTLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width given, the widest item measured with the centre paint, plus padding, is
        // used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            float max = 0;
            for (String item : items) {
                max = Math.max(max, centerPaint.measureText(item));
            }
            width = (int) max + getPaddingLeft() + getPaddingRight();
        }
        // Height is the visible rows plus padding, unless the parent fixes it exactly.
        int height = (int) (itemHeightOuter * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float half = itemHeightOuter / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        // Fractional index of the item at the centre line.
        float position = initPosition + totalScrollY / itemHeightOuter;
        // Covers one row beyond the visible half on each side. Position 4.3 draws rows 0 to 9.
        int first = (int) Math.floor(position) - VISIBLE_COUNT / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_COUNT / 2 + 1;
        int size = items.size();
        for (int i = first; i <= last; i++) {
            int index = i;
            if (isLoop) {
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            // Distance in rows from the centre line. Rows less than half a row away count as
            // selected and use the centre paint.
            float offset = i - position;
            float y = centerY + offset * itemHeightOuter;
            boolean center = Math.abs(offset) < 0.5f;
            Paint paint = center ? centerPaint : outerPaint;
            String text = items.get(index);
            float textWidth = paint.measureText(text);
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if (horizontal == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Moves the baseline so the glyphs sit vertically centred on the row's y.
            canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops this wheel's task on the shared thread once the view leaves the window.
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
