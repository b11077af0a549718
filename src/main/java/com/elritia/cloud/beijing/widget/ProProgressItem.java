package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritia.cloud.beijing.utils.Tools;

/**
 * One time group of the comp-time (倒休) form: start and end (a date and a half day, picked
 * through DateCallBack), and the department comment for that group (ContentCallBack on every
 * change). Row 0 carries the "添加" button and every other row a "删除" button; a tap reports
 * "add" or "del" with the row index through CustomCallBack. The rows are built in code so the
 * widget needs no layout of its own.
 */
public class ProProgressItem extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int HINT_COLOR = 0xFF999999;
    private static final int RED = 0xFFD15E4F;

    private int position;
    private TextView tvGroup;
    private TextView addBtn;
    private EditText etStartTime;
    private EditText etEndTime;
    private EditText etContent;
    private boolean otherReadOnly;

    private CustomCallBack customCallBack;
    private DateCallBack dateCallBack;
    private ContentCallBack contentCallBack;

    public ProProgressItem(Context context, int position) {
        super(context);
        setupView();
        setPosition(position);
    }

    private void setupView() {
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
                if (customCallBack != null) {
                    customCallBack.onclick(v, position == 0 ? "add" : "del", position, getStartTime(), getEndTime());
                }
            }
        });
        header.addView(addBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header);

        etStartTime = addField("开始时间", "请选择开始时间", true);
        etEndTime = addField("结束时间", "请选择结束时间", true);
        etContent = addField("部门意见", "请输入部门意见", false);

        etStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!otherReadOnly && dateCallBack != null) {
                    dateCallBack.onclick(etStartTime, "startDate", position);
                }
            }
        });
        etEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!otherReadOnly && dateCallBack != null) {
                    dateCallBack.onclick(etEndTime, "endDate", position);
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (contentCallBack != null) {
                    contentCallBack.onclick(s.toString(), position);
                }
            }
        });
    }

    /**
     * Adds a labelled row (red star, label, input) followed by a thin divider. A picker row is
     * not typed into: it only reacts to taps.
     */
    private EditText addField(String label, String hint, boolean picker) {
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
        if (picker) {
            et.setSingleLine(true);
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

    /**
     * Renumbers the row: the header shows "第N组" (N = position + 1) and row 0 keeps the add
     * button while the others get a delete button.
     */
    public void setPosition(int position) {
        this.position = position;
        tvGroup.setText("第" + (position + 1) + "组");
        addBtn.setText(position == 0 ? "+ 添加" : "删除");
    }

    public int getPosition() {
        return position;
    }

    public View getAddBtn() {
        return addBtn;
    }

    public String getStartTime() {
        return etStartTime.getText() == null ? "" : etStartTime.getText().toString();
    }

    public String getEndTime() {
        return etEndTime.getText() == null ? "" : etEndTime.getText().toString();
    }

    public String getContent() {
        return etContent.getText() == null ? "" : etContent.getText().toString();
    }

    /**
     * Shows a stored date and half day the way the picker writes them: the date, one space, then
     * the half-day label (for example "2024-03-01 上午"), so the form can cut the text at fixed
     * positions when it sends it.
     */
    public void setStartTime(String date, String halfDay) {
        etStartTime.setText(dateText(date, halfDay));
    }

    public void setEndTime(String date, String halfDay) {
        etEndTime.setText(dateText(date, halfDay));
    }

    private String dateText(String date, String halfDay) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // returnHalfDay gives the label with its leading space (" 上午"), like the other forms.
        return date + Tools.returnHalfDay(halfDay);
    }

    public void setContent(String content) {
        etContent.setText(content == null ? "" : content);
    }

    /**
     * Locks or unlocks the department comment.
     */
    public void setContentReadOnly(boolean readOnly) {
        etContent.setEnabled(!readOnly);
        etContent.setFocusable(!readOnly);
        etContent.setFocusableInTouchMode(!readOnly);
    }

    /**
     * Locks or unlocks the start and end pickers and hides or shows the add/delete button. A
     * hidden button can still be clicked from code (the form does that to add rows while it
     * fills stored groups).
     */
    public void setOtherReadOnly(boolean readOnly) {
        this.otherReadOnly = readOnly;
        addBtn.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }

    public void setCustomCallBack(CustomCallBack customCallBack) {
        this.customCallBack = customCallBack;
    }

    public void setDateCallBack(DateCallBack dateCallBack) {
        this.dateCallBack = dateCallBack;
    }

    public void setContentCallBack(ContentCallBack contentCallBack) {
        this.contentCallBack = contentCallBack;
    }

    /**
     * type is "add" (row 0) or "del" (other rows); message1 and message2 are the row's start and
     * end text.
     */
    public interface CustomCallBack {
        void onclick(View view, String type, int position, String message1, String message2);
    }

    /**
     * message is "startDate" or "endDate"; the listener writes the picked value into editText.
     */
    public interface DateCallBack {
        void onclick(EditText editText, String message, int pos);
    }

    public interface ContentCallBack {
        void onclick(String message, int pos);
    }
}
