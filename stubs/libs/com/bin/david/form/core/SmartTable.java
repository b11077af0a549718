/* Stand-in for SmartTable (com.bin.david.form), not served by any registry here: only the members this app calls. */
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bin.david.form.annotation.SmartColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid drawn from a list of beans. The columns are the bean fields annotated with
 * {@link SmartColumn} (ordered by id, headed by name); the title comes from the class's
 * {@link com.bin.david.form.annotation.SmartTable} annotation. The grid can be dragged when it
 * is larger than the view, and pinch-zoomed when setZoom enabled it.
 */
public class SmartTable extends View {

    private final TableConfig config = new TableConfig();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();

    private String tableName = "";
    private final List<String> headers = new ArrayList<>();
    private final List<List<String>> rows = new ArrayList<>();
    private float[] columnWidths = new float[0];

    private boolean zoomEnabled;
    private float maxZoom = 1f;
    private float minZoom = 1f;
    private float zoom = 1f;
    private float offsetX;
    private float offsetY;

    private final float padH;
    private final float padV;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public SmartTable(Context context) {
        super(context);
        padH = dp(10);
        padV = dp(8);
        init(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        padH = dp(10);
        padV = dp(8);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF333333);
        headerPaint.setTextSize(textSize);
        headerPaint.setColor(0xFF333333);
        headerPaint.setFakeBoldText(true);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(1);
        fillPaint.setColor(0xFFF5F5F5);
        config.setOnChange(new Runnable() {
            @Override
            public void run() {
                measureColumns();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled) {
                    return false;
                }
                zoom = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                clampOffsets();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetX += distanceX;
                offsetY += distanceY;
                clampOffsets();
                invalidate();
                return true;
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TableConfig getConfig() {
        return config;
    }

    /**
     * Shows the given beans, one per row. Null field values show as empty cells.
     */
    public void setData(List<?> data) {
        headers.clear();
        rows.clear();
        tableName = "";
        if (data != null && !data.isEmpty()) {
            Object first = null;
            for (Object o : data) {
                if (o != null) {
                    first = o;
                    break;
                }
            }
            if (first != null) {
                Class<?> type = first.getClass();
                com.bin.david.form.annotation.SmartTable table =
                        type.getAnnotation(com.bin.david.form.annotation.SmartTable.class);
                if (table != null) {
                    tableName = table.name();
                }
                List<Field> fields = columnFields(type);
                for (Field field : fields) {
                    headers.add(field.getAnnotation(SmartColumn.class).name());
                }
                for (Object bean : data) {
                    List<String> row = new ArrayList<>();
                    for (Field field : fields) {
                        Object value = null;
                        if (bean != null) {
                            try {
                                value = field.get(bean);
                            } catch (IllegalAccessException ignored) {
                            }
                        }
                        row.add(value == null ? "" : String.valueOf(value));
                    }
                    rows.add(row);
                }
            }
        }
        offsetX = 0;
        offsetY = 0;
        measureColumns();
    }

    /**
     * Pinch zoom on or off, between minZoom and maxZoom times the normal size.
     */
    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        this.zoomEnabled = zoom;
        this.maxZoom = Math.max(maxZoom, minZoom);
        this.minZoom = Math.min(maxZoom, minZoom);
        this.zoom = Math.max(this.minZoom, Math.min(this.maxZoom, this.zoom));
        clampOffsets();
        invalidate();
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(SmartColumn.class) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        Collections.sort(fields, (a, b) -> Integer.compare(
                a.getAnnotation(SmartColumn.class).id(), b.getAnnotation(SmartColumn.class).id()));
        return fields;
    }

    // ---- geometry (unscaled) ----

    private int columnCount() {
        return headers.size() + (config.isShowYSequence() ? 1 : 0);
    }

    private String header(int col) {
        if (config.isShowYSequence()) {
            return col == 0 ? "" : headers.get(col - 1);
        }
        return headers.get(col);
    }

    private String cell(int row, int col) {
        if (config.isShowYSequence()) {
            return col == 0 ? String.valueOf(row + 1) : rows.get(row).get(col - 1);
        }
        return rows.get(row).get(col);
    }

    private void measureColumns() {
        int count = columnCount();
        columnWidths = new float[count];
        for (int col = 0; col < count; col++) {
            float w = headerPaint.measureText(header(col));
            if (config.isShowXSequence()) {
                w = Math.max(w, headerPaint.measureText(letters(col)));
            }
            for (int row = 0; row < rows.size(); row++) {
                w = Math.max(w, textPaint.measureText(cell(row, col)));
            }
            columnWidths[col] = w + padH * 2;
        }
        requestLayout();
        invalidate();
    }

    private float rowHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (fm.descent - fm.ascent) + padV * 2;
    }

    private float contentWidth() {
        float w = 0;
        for (float c : columnWidths) {
            w += c;
        }
        if (config.isShowTableTitle()) {
            w = Math.max(w, headerPaint.measureText(tableName) + padH * 2);
        }
        return w;
    }

    private int lineCount() {
        if (headers.isEmpty()) {
            return 0;
        }
        int lines = 1 + rows.size();
        if (config.isShowTableTitle()) {
            lines++;
        }
        if (config.isShowXSequence()) {
            lines++;
        }
        return lines;
    }

    private float contentHeight() {
        return lineCount() * rowHeight();
    }

    /**
     * Column letters as in a spreadsheet: A..Z, then AA, AB, ...
     */
    private String letters(int col) {
        if (config.isShowYSequence()) {
            if (col == 0) {
                return "";
            }
            col--;
        }
        StringBuilder sb = new StringBuilder();
        int n = col;
        do {
            sb.insert(0, (char) ('A' + n % 26));
            n = n / 26 - 1;
        } while (n >= 0);
        return sb.toString();
    }

    private void clampOffsets() {
        float maxX = Math.max(0, contentWidth() * zoom - getWidth());
        float maxY = Math.max(0, contentHeight() * zoom - getHeight());
        offsetX = Math.max(0, Math.min(maxX, offsetX));
        offsetY = Math.max(0, Math.min(maxY, offsetY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(contentHeight() * zoom) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) Math.ceil(contentWidth() * zoom) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampOffsets();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        // The parent keeps its own scrolling unless the grid itself can move or zoom.
        boolean movable = zoomEnabled || contentWidth() * zoom > getWidth() || contentHeight() * zoom > getHeight();
        if (event.getAction() == MotionEvent.ACTION_DOWN && movable && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (headers.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft() - offsetX, getPaddingTop() - offsetY);
        canvas.scale(zoom, zoom);

        float rowH = rowHeight();
        float width = 0;
        for (float c : columnWidths) {
            width += c;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = padV - fm.ascent;
        float y = 0;

        if (config.isShowTableTitle()) {
            float titleW = headerPaint.measureText(tableName);
            canvas.drawText(tableName, Math.max(padH, (width - titleW) / 2f), y + baseline, headerPaint);
            y += rowH;
        }
        float gridTop = y;
        if (config.isShowXSequence()) {
            canvas.drawRect(0, y, width, y + rowH, fillPaint);
            drawLine(canvas, y, rowH, baseline, true, -1);
            y += rowH;
        }
        canvas.drawRect(0, y, width, y + rowH, fillPaint);
        drawLine(canvas, y, rowH, baseline, false, -1);
        y += rowH;
        for (int row = 0; row < rows.size(); row++) {
            drawLine(canvas, y, rowH, baseline, false, row);
            y += rowH;
        }

        // Grid lines.
        for (float ly = gridTop; ly <= y + 0.5f; ly += rowH) {
            canvas.drawLine(0, ly, width, ly, linePaint);
        }
        float x = 0;
        canvas.drawLine(0, gridTop, 0, y, linePaint);
        for (float c : columnWidths) {
            x += c;
            canvas.drawLine(x, gridTop, x, y, linePaint);
        }
        canvas.restore();
    }

    /**
     * Draws one line of cells: the column letters (letters = true), the headers (row = -1) or a
     * data row.
     */
    private void drawLine(Canvas canvas, float y, float rowH, float baseline, boolean letters, int row) {
        float x = 0;
        for (int col = 0; col < columnWidths.length; col++) {
            String text;
            Paint paint;
            if (letters) {
                text = letters(col);
                paint = headerPaint;
            } else if (row < 0) {
                text = header(col);
                paint = headerPaint;
            } else {
                text = cell(row, col);
                paint = textPaint;
            }
            float tw = paint.measureText(text);
            canvas.drawText(text, x + (columnWidths[col] - tw) / 2f, y + baseline, paint);
            x += columnWidths[col];
        }
    }
}
