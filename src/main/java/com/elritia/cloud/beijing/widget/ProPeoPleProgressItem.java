package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One visitor group of the venue entry filing: unit, visitor, mobile number and ID card number,
 * all typed; every change of a field is reported through its own callback so the form can
 * re-read the rows. Row 0 carries the "添加" button and every other row a "删除" button; a tap
 * reports "add" or "del" with the row index through CustomCallBack. Built in code, no layout.
 */
public class ProPeoPleProgressItem extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int HINT_COLOR = 0xFF999999;
    private static final int RED = 0xFFD15E4F;

    private int position;
    private TextView tvGroup;
    private TextView addBtn;
    private EditText etCompany;
    private EditText etVisitorName;
    private EditText etPhone;
    private EditText etIdCard;

    private CustomCallBack customCallBack;
    /**
     * Kept for the form, which hands every row a date listener; a visitor row has no date field,
     * so it is never called.
     */
    private DateCallBack dateCallBack;
    private companyCallBack companyListener;
    private visitorNameCallBack visitorNameListener;
    private phoneCallBack phoneListener;
    private idCardCallBack idCardListener;

    public ProPeoPleProgressItem(Context context, int position) {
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
                    customCallBack.onclick(v, position == 0 ? "add" : "del", position);
                }
            }
        });
        header.addView(addBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header);

        etCompany = addField("单位", "请输入单位名称");
        etVisitorName = addField("人员", "请输入人员姓名");
        etPhone = addField("手机号", "请输入手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etIdCard = addField("身份证号", "请输入身份证号");
        etIdCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        etCompany.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (companyListener != null) {
                    companyListener.onclick(s.toString(), position);
                }
            }
        });
        etVisitorName.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (visitorNameListener != null) {
                    visitorNameListener.onclick(s.toString(), position);
                }
            }
        });
        etPhone.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (phoneListener != null) {
                    phoneListener.onclick(s.toString(), position);
                }
            }
        });
        etIdCard.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (idCardListener != null) {
                    idCardListener.onclick(s.toString(), position);
                }
            }
        });
    }

    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Adds a labelled row (red star, label, input) followed by a thin divider.
     */
    private EditText addField(String label, String hint) {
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
        et.setSingleLine(true);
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

    public View getAddBtn() {
        return addBtn;
    }

    public String getcompany() {
        return text(etCompany);
    }

    public String getvisitorName() {
        return text(etVisitorName);
    }

    public String getphone() {
        return text(etPhone);
    }

    public String getidCard() {
        return text(etIdCard);
    }

    private static String text(EditText et) {
        return et.getText() == null ? "" : et.getText().toString();
    }

    public void setcompany(String company) {
        etCompany.setText(company == null ? "" : company);
    }

    public void setvisitorName(String visitorName) {
        etVisitorName.setText(visitorName == null ? "" : visitorName);
    }

    public void setphone(String phone) {
        etPhone.setText(phone == null ? "" : phone);
    }

    public void setidCard(String idCard) {
        etIdCard.setText(idCard == null ? "" : idCard);
    }

    /**
     * Locks or unlocks the four typed fields.
     */
    public void setContentReadOnly(boolean readOnly) {
        lock(etCompany, readOnly);
        lock(etVisitorName, readOnly);
        lock(etPhone, readOnly);
        lock(etIdCard, readOnly);
    }

    private static void lock(EditText et, boolean readOnly) {
        et.setEnabled(!readOnly);
        et.setFocusable(!readOnly);
        et.setFocusableInTouchMode(!readOnly);
    }

    /**
     * Hides or shows the add/delete button. A hidden button can still be clicked from code (the
     * form does that to add rows while it fills stored groups).
     */
    public void setOtherReadOnly(boolean readOnly) {
        addBtn.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }

    public void setCustomCallBack(CustomCallBack customCallBack) {
        this.customCallBack = customCallBack;
    }

    public void setDateCallBack(DateCallBack dateCallBack) {
        this.dateCallBack = dateCallBack;
    }

    public void setcompanyNameCallBack(companyCallBack callBack) {
        this.companyListener = callBack;
    }

    public void setvisitorNameCallBack(visitorNameCallBack callBack) {
        this.visitorNameListener = callBack;
    }

    public void setphoneCallBack(phoneCallBack callBack) {
        this.phoneListener = callBack;
    }

    public void setidCardCallBack(idCardCallBack callBack) {
        this.idCardListener = callBack;
    }

    /**
     * id is "add" (row 0) or "del" (other rows).
     */
    public interface CustomCallBack {
        void onclick(View v, String id, int position);
    }

    public interface DateCallBack {
        void onclick(EditText v, String id, int position);
    }

    public interface companyCallBack {
        void onclick(String s, int position);
    }

    public interface visitorNameCallBack {
        void onclick(String s, int position);
    }

    public interface phoneCallBack {
        void onclick(String s, int position);
    }

    public interface idCardCallBack {
        void onclick(String s, int position);
    }
}
