/*
 * Edit field that shows a clear button at its end only while it has focus and holds text. A text
 * watcher and onFocusChanged both call updateClearButton. A tap released over the button's area
 * empties the field.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An input with a clear button at its end: the button shows while the field has focus and text,
 * and a tap on it empties the field.
 */
public class DelEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    /**
     * Tracked from onFocusChanged, because updateClearButton needs it on every text change.
     */
    private boolean focused;

    public DelEditText(Context context) {
        super(context);
        init(context);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_delete);
        if (clearDrawable != null) {
            // Sized at 1.2 times the text size. The drawable's intrinsic width is used if the text
            // size gives nothing.
            int size = (int) (getTextSize() * 1.2f);
            if (size <= 0) {
                size = clearDrawable.getIntrinsicWidth();
            }
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial state. Focus is still false here, so the button starts hidden.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.focused = focused;
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = focused && length() > 0 && clearDrawable != null;
        // Replaces only the end drawable and keeps the other three as they are.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An end drawable present means the button is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from where the total right padding begins (which includes the
            // drawable) to the inner edge of the plain padding. Returning true keeps the tap from
            // moving the cursor.
            int start = getWidth() - getTotalPaddingRight();
            if (event.getX() >= start && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
