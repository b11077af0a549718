/*
 * Shows a list of strings as a vertical scroll wheel whose height is 2*offset+1 rows, with offset
 * blank rows at each end so the first and last item can reach the middle. A scroll position of
 * index*itemHeight puts item index in the middle band, and measuring, highlighting, snapping and
 * drawing all rely on that. While scrolling, onScrollChanged recolours the middle row without
 * reporting; after the finger lifts, scrollCheck polls until scrolling stops, snaps to a whole row
 * and only then reports.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling option picker (departments, types, cars of the OA forms). It shows offset rows
 * above and below the middle row; the middle row is the selection. When scrolling stops it snaps
 * to the nearest row and reports it.
 */
public class WheelView extends ScrollView {

    /**
     * Receives the option the wheel comes to rest on (index into the items).
     */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");
    /**
     * Polling interval in milliseconds for scrollCheck; the wheel counts as stopped when two
     * samples this far apart give the same scroll y.
     */
    private static final long CHECK_DELAY = 50;

    private final LinearLayout container;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    /**
     * Row height in pixels, 40dp converted with the display density in the constructor; every row,
     * the measured height and the snap positions use it.
     */
    private int itemHeight;
    private int selectedIndex;
    /**
     * -1 means no sample yet, so the first check after a reset always records a position and polls
     * again.
     */
    private int lastScrollY = -1;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            if (itemHeight == 0) {
                return;
            }
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            // The wheel stopped: snap to the nearest row.
            int index = Math.round((float) y / itemHeight);
            // With an empty list the bounds give 0, and select then reports nothing because 0 is
            // not below items.size().
            index = Math.max(0, Math.min(index, items.size() - 1));
            int target = index * itemHeight;
            if (target != y) {
                smoothScrollTo(0, target);
                // Reset so the smooth scroll's first samples are not read as a stop; polling ends
                // only once the animation has settled on target.
                lastScrollY = -1;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            select(index, true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // A ViewGroup does not draw itself by default and its draw is then skipped, so the
        // selection lines below would never appear.
        setWillNotDraw(false);
    }

    /**
     * Rows shown above and below the selection.
     */
    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        rebuild();
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedIndex = 0;
        rebuild();
    }

    /**
     * Moves the selection to the item at position (no report).
     */
    public void setSeletion(final int position) {
        if (items.isEmpty()) {
            return;
        }
        final int index = Math.max(0, Math.min(position, items.size() - 1));
        select(index, false);
        // Posted so it runs after the rebuilt rows are laid out; ScrollView clamps scrollTo to its
        // child's size, so an earlier call could land short.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void rebuild() {
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        for (String item : items) {
            container.addView(row(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        requestLayout();
        select(Math.min(selectedIndex, Math.max(0, items.size() - 1)), false);
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return view;
    }

    private void select(int index, boolean report) {
        selectedIndex = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView view = (TextView) container.getChildAt(i);
            view.setTextColor(i - offset == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Only snaps from scrollCheck pass report true; the index check also drops the empty-list
        // case.
        if (report && onWheelViewListener != null && index >= 0 && index < items.size()) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0 && !items.isEmpty()) {
            // Same rounding as the snap, so the highlight matches the row the wheel would snap to
            // from here.
            int index = Math.max(0, Math.min(Math.round((float) t / itemHeight), items.size() - 1));
            if (index != selectedIndex) {
                select(index, false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            // Removing first keeps a single polling chain alive when touches end in quick
            // succession.
            removeCallbacks(scrollCheck);
            postDelayed(scrollCheck, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The selection band stays in the middle while the rows scroll under it.
        float top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
