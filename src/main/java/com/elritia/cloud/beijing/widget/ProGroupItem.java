package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shared part of the numbered group rows of the OA forms (ProProgressItem, ProUpProgressItem,
 * ProPeoPleProgressItem): a white, vertical row built in code, with a header that shows the
 * group label ("第N" + unit) and an add/delete button (row 0 "+ 添加", every other row "删除"),
 * followed by the labelled fields the subclass adds with addField. A tap on the button is
 * handed to onAddBtnClick with "add" (row 0) or "del".
 */
public abstract class ProGroupItem extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int HINT_COLOR = 0xFF999999;
    private static final int RED = 0xFFD15E4F;

    private final String unit;
    protected int position;
    /** Set by setOtherReadOnly; the subclasses' pickers ignore taps while it is true. */
    protected boolean otherReadOnly;
    private TextView tvGroup;
    private TextView addBtn;

    /**
     * Builds the row and its header; the subclass adds its fields and then calls setPosition.
     * unit follows the number in the group label ("组" or "场").
     */
    protected ProGroupItem(Context context, String unit) {
        super(context);
        this.unit = unit;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(15), dp(10), dp(15), dp(10));
        tvGroup = new TextView(getContext());
        tvGroup.setTextColor(TEXT_COLOR);
        tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        header.addView(tvGroup, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addBtn = new TextView(getContext());
        addBtn.setTextColor(RED);
        addBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addBtn.setPadding(dp(10), dp(4), 0, dp(4));
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddBtnClick(v, position == 0 ? "add" : "del");
            }
        });
        header.addView(addBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header);
    }

    /**
     * Reports a tap on the add/delete button through the subclass's CustomCallBack; type is "add"
     * (row 0) or "del".
     */
    protected abstract void onAddBtnClick(View view, String type);

    /**
     * Adds a labelled row (red star, label, input) followed by a thin divider. A picker row is
     * single-line and not typed into: it only reacts to taps.
     */
    protected EditText addField(String label, String hint, boolean picker, boolean singleLine) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(15), dp(10), dp(15), dp(10));
        TextView star = new TextView(getContext());
        star.setText("*");
        star.setTextColor(RED);
        row.addView(star);
        TextView tvLabel = new TextView(getContext());
        tvLabel.setText(label);
        tvLabel.setTextColor(TEXT_COLOR);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvLabel.setPadding(dp(2), 0, dp(10), 0);
        row.addView(tvLabel, new LayoutParams(dp(90), LayoutParams.WRAP_CONTENT));
        EditText et = new EditText(getContext());
        et.setBackground(null);
        et.setHint(hint);
        et.setHintTextColor(HINT_COLOR);
        et.setTextColor(TEXT_COLOR);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        et.setPadding(0, 0, 0, 0);
        if (picker || singleLine) {
            et.setSingleLine(true);
        }
        if (picker) {
            et.setCursorVisible(false);
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
        }
        row.addView(et, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
        View line = new View(getContext());
        line.setBackgroundColor(0xFFEEEEEE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return et;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A TextWatcher that only needs afterTextChanged. */
    protected abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /** The field's text, or "" when it has none. */
    protected static String text(EditText et) {
        return et.getText() == null ? "" : et.getText().toString();
    }

    /** Locks (read-only) or unlocks a typed field. */
    protected static void lock(EditText et, boolean readOnly) {
        et.setEnabled(!readOnly);
        et.setFocusable(!readOnly);
        et.setFocusableInTouchMode(!readOnly);
    }

    /**
     * Renumbers the row: the header shows "第N" + unit (N = position + 1) and row 0 keeps the add
     * button while the others get a delete button.
     */
    public void setPosition(int position) {
        this.position = position;
        tvGroup.setText("第" + (position + 1) + unit);
        addBtn.setText(position == 0 ? "+ 添加" : "删除");
    }

    public View getAddBtn() {
        return addBtn;
    }

    /**
     * Locks or unlocks the subclass's pickers (if it has any) and hides or shows the add/delete
     * button. A hidden button can still be clicked from code (the forms do that to add rows while
     * they fill stored groups).
     */
    public void setOtherReadOnly(boolean readOnly) {
        this.otherReadOnly = readOnly;
        addBtn.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }
}
