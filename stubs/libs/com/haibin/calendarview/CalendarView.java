/* Stand-in for CalendarView (com.haibin.calendarview), not served by any registry here: only the members this app calls. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Month calendar: a weekday bar over a grid of the days of one month (weeks start on Sunday).
 * A tap selects a day (onCalendarSelect) or, when a range listener is set, picks the start and
 * then the end of a range (onCalendarRangeSelect). Days outside setRange are reported as out of
 * range and not selected. scrollToPre / scrollToNext / a horizontal swipe (if scrollable) change
 * the month (onMonthChange). Marked days (setSchemeDate) show their mark under the day.
 */
public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        /**
         * This stub never calls onSelectOutOfRange, since it has no minimum or maximum range
         * length, unlike CalendarView, which calls it when a picked range breaks those limits.
         */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final MonthGridView monthView;
    private final Calendar today;
    private int shownYear;
    private int shownMonth;
    private Calendar minDate = Calendar.of(1971, 1, 1);
    private Calendar maxDate = Calendar.of(2055, 12, 31);
    private Calendar selected;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private Map<String, Calendar> schemeDates = new HashMap<>();
    private int itemHeight;
    private boolean monthViewScrollable = true;
    private int selectedColor = Color.parseColor("#1876F8");

    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarSelectListener onCalendarSelectListener;
    private OnCalendarRangeSelectListener onCalendarRangeSelectListener;
    private OnCalendarInterceptListener onCalendarInterceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // The attributes go only to LinearLayout, unlike CalendarView, which reads its own XML
        // attributes (item height, colours, select mode, range and more); this stub instead uses
        // fixed values, such as the 46dp item height and the blue selected colour above.
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        itemHeight = dp(46);

        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(HORIZONTAL);
        for (String name : WEEK_NAMES) {
            TextView textView = new TextView(context);
            textView.setText(name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.parseColor("#666666"));
            weekBar.addView(textView, new LayoutParams(0, dp(32), 1f));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView = new MonthGridView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.onCalendarSelectListener = listener;
    }

    /**
     * With a range listener set, taps pick a range instead of a single day.
     */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        // Setting this listener is all it takes to switch taps to range picking in this stub,
        // unlike CalendarView, where range picking comes from the select mode (the select_mode
        // attribute or setSelectRangeMode) and the listener alone does not change it.
        this.onCalendarRangeSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.onCalendarInterceptListener = listener;
    }

    /**
     * Selectable days, both ends included.
     */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = Calendar.of(minYear, minMonth, minDay);
        maxDate = Calendar.of(maxYear, maxMonth, maxDay);
        int shown = shownYear * 12 + shownMonth;
        if (shown < minDate.getYear() * 12 + minDate.getMonth()) {
            showMonth(minDate.getYear(), minDate.getMonth());
        } else if (shown > maxDate.getYear() * 12 + maxDate.getMonth()) {
            showMonth(maxDate.getYear(), maxDate.getMonth());
        }
        monthView.invalidate();
    }

    /**
     * Marks the range between the two days as selected (without callbacks).
     */
    public void setSelectCalendarRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        Calendar start = Calendar.of(startYear, startMonth, startDay);
        Calendar end = Calendar.of(endYear, endMonth, endDay);
        if (start.compareTo(end) > 0) {
            return;
        }
        rangeStart = start;
        rangeEnd = end;
        monthView.invalidate();
    }

    public void clearSelectRange() {
        rangeStart = null;
        rangeEnd = null;
        monthView.invalidate();
    }

    public void setCalendarItemHeight(int height) {
        this.itemHeight = height;
        monthView.requestLayout();
        monthView.invalidate();
    }

    public void setMonthViewScrollable(boolean scrollable) {
        this.monthViewScrollable = scrollable;
    }

    /**
     * Marks, keyed by Calendar.toString() (yyyyMMdd).
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemeDates = schemes == null ? new HashMap<String, Calendar>() : new HashMap<>(schemes);
        monthView.invalidate();
    }

    /**
     * Shows the month of today and, in single mode, selects today.
     */
    public void scrollToCurrent() {
        showMonth(today.getYear(), today.getMonth());
        if (onCalendarRangeSelectListener == null && isInRange(today)) {
            selected = today;
            monthView.invalidate();
            if (onCalendarSelectListener != null) {
                onCalendarSelectListener.onCalendarSelect(today, false);
            }
        }
    }

    public void scrollToPre() {
        int year = shownMonth == 1 ? shownYear - 1 : shownYear;
        int month = shownMonth == 1 ? 12 : shownMonth - 1;
        if (year * 12 + month >= minDate.getYear() * 12 + minDate.getMonth()) {
            showMonth(year, month);
        }
    }

    public void scrollToNext() {
        int year = shownMonth == 12 ? shownYear + 1 : shownYear;
        int month = shownMonth == 12 ? 1 : shownMonth + 1;
        if (year * 12 + month <= maxDate.getYear() * 12 + maxDate.getMonth()) {
            showMonth(year, month);
        }
    }

    private void showMonth(int year, int month) {
        boolean changed = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        monthView.requestLayout();
        monthView.invalidate();
        if (changed && onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
    }

    private boolean isInRange(Calendar calendar) {
        return calendar.compareTo(minDate) >= 0 && calendar.compareTo(maxDate) <= 0;
    }

    private void onDayClick(Calendar calendar) {
        if (onCalendarInterceptListener != null && onCalendarInterceptListener.onCalendarIntercept(calendar)) {
            onCalendarInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (onCalendarRangeSelectListener != null) {
            if (!isInRange(calendar)) {
                onCalendarRangeSelectListener.onCalendarSelectOutOfRange(calendar);
                return;
            }
            if (rangeStart == null || rangeEnd != null || calendar.compareTo(rangeStart) < 0) {
                rangeStart = calendar;
                rangeEnd = null;
                monthView.invalidate();
                onCalendarRangeSelectListener.onCalendarRangeSelect(calendar, false);
            } else {
                rangeEnd = calendar;
                monthView.invalidate();
                onCalendarRangeSelectListener.onCalendarRangeSelect(calendar, true);
            }
            return;
        }
        if (!isInRange(calendar)) {
            if (onCalendarSelectListener != null) {
                onCalendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        monthView.invalidate();
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(calendar, true);
        }
    }

    /**
     * Grid of the shown month.
     */
    private class MonthGridView extends View {

        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector gestureDetector;

        MonthGridView(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Calendar day = dayAt(e.getX(), e.getY());
                    if (day != null) {
                        onDayClick(day);
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Months change here only on a horizontal fling, unlike CalendarView, whose
                    // months sit in a ViewPager that can also be dragged page by page.
                    if (!monthViewScrollable || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                        return false;
                    }
                    if (velocityX < 0) {
                        scrollToNext();
                    } else {
                        scrollToPre();
                    }
                    return true;
                }
            });
        }

        private int firstWeekday() {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(shownYear, shownMonth - 1, 1);
            return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        }

        private int daysInMonth() {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(shownYear, shownMonth - 1, 1);
            return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        }

        private int rows() {
            // Gives only the rows this month needs (4 to 6), and onDraw draws only the month's own
            // days, unlike CalendarView, whose default mode always shows six rows with the
            // adjacent months' days greyed in.
            return (firstWeekday() + daysInMonth() + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, rows() * itemHeight);
        }

        private Calendar dayAt(float x, float y) {
            if (getWidth() <= 0) {
                return null;
            }
            int column = (int) (x / (getWidth() / 7f));
            int row = (int) (y / itemHeight);
            int index = row * 7 + column - firstWeekday();
            if (column < 0 || column > 6 || index < 0 || index >= daysInMonth()) {
                return null;
            }
            return Calendar.of(shownYear, shownMonth, index + 1);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cellWidth = getWidth() / 7f;
            float radius = Math.min(cellWidth, itemHeight) * 0.4f;
            float dayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
            float schemeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
            int offset = firstWeekday();
            int days = daysInMonth();
            for (int d = 1; d <= days; d++) {
                int index = offset + d - 1;
                float cx = (index % 7) * cellWidth + cellWidth / 2f;
                float cy = (index / 7) * itemHeight + itemHeight / 2f;
                Calendar day = Calendar.of(shownYear, shownMonth, d);
                boolean isStartOrEnd = day.equals(rangeStart) || day.equals(rangeEnd);
                boolean inRange = rangeStart != null && rangeEnd != null
                        && day.compareTo(rangeStart) > 0 && day.compareTo(rangeEnd) < 0;
                boolean isSelected = onCalendarRangeSelectListener == null && day.equals(selected);
                int textColor = isInRange(day) ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC");
                if (inRange) {
                    fillPaint.setColor(Color.argb(40, Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)));
                    canvas.drawRect(cx - cellWidth / 2f, cy - radius, cx + cellWidth / 2f, cy + radius, fillPaint);
                }
                if (isStartOrEnd || isSelected) {
                    fillPaint.setColor(selectedColor);
                    canvas.drawCircle(cx, cy, radius, fillPaint);
                    textColor = Color.WHITE;
                } else if (day.equals(today)) {
                    textColor = selectedColor;
                }
                textPaint.setColor(textColor);
                textPaint.setTextSize(dayTextSize);
                canvas.drawText(String.valueOf(d), cx, cy + dayTextSize / 3f, textPaint);
                Calendar scheme = schemeDates.get(day.toString());
                if (scheme != null && scheme.hasScheme()) {
                    int schemeColor = scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : selectedColor;
                    if (scheme.getScheme() != null && scheme.getScheme().length() > 0) {
                        textPaint.setColor(isStartOrEnd || isSelected ? Color.WHITE : schemeColor);
                        textPaint.setTextSize(schemeTextSize);
                        canvas.drawText(scheme.getScheme(), cx, cy + radius - 2, textPaint);
                    } else {
                        fillPaint.setColor(schemeColor);
                        canvas.drawCircle(cx, cy + radius - 4, 4, fillPaint);
                    }
                }
            }
        }
    }
}
