package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;

/**
 * One row of the settings and profile lists: a title on the left with an optional red point after
 * it, and on the right a status text (id {@code status}, e.g. 已认证, 开启, a cache size or a
 * chosen birthday) followed by an optional "›" arrow.
 */
public class TextViewWithPoint extends LinearLayout {

    private TextView title;
    private View redPoint;
    private TextView status;
    private TextView rightIcon;

    public TextViewWithPoint(Context context) {
        super(context);
        init(context);
    }

    public TextViewWithPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(50));
        setPadding(dp(15), 0, dp(15), 0);
        setClickable(true);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xff333333);
        title.setSingleLine(true);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        redPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffff3b30);
        redPoint.setBackground(dot);
        LayoutParams pointParams = new LayoutParams(dp(6), dp(6));
        pointParams.leftMargin = dp(4);
        pointParams.gravity = Gravity.TOP;
        pointParams.topMargin = dp(14);
        redPoint.setVisibility(GONE);
        addView(redPoint, pointParams);

        addView(new View(context), new LayoutParams(0, 1, 1f));

        status = new TextView(context);
        status.setId(R.id.status);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        status.setTextColor(0xff999999);
        status.setSingleLine(true);
        status.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIcon = new TextView(context);
        rightIcon.setText("›");
        rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rightIcon.setTextColor(0xffbbbbbb);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = dp(6);
        addView(rightIcon, iconParams);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the row's title.
     */
    public void setText(CharSequence text) {
        title.setText(text);
    }

    /**
     * Shows text in the status place on the right; an empty text clears it.
     */
    public void showStatusAndInfo(String info) {
        status.setText(info);
    }

    /**
     * The status text now shown, "" when none.
     */
    public String getStatusText() {
        return status.getText().toString();
    }

    /**
     * Shows or hides the red point after the title (e.g. certification still to do).
     */
    public void setRedPoint(boolean show) {
        redPoint.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Shows or hides the "›" arrow at the right end, which marks a row that opens something.
     */
    public void showRightIcon(boolean show) {
        rightIcon.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        title.setEnabled(enabled);
        status.setEnabled(enabled);
        rightIcon.setEnabled(enabled);
    }
}
