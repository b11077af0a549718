/*
 * Builds one labelled form row from NormalProgress XML attributes. inputType "1" to "4" selects
 * the layout, and the label, required marker, arrow and input field are then bound for every type.
 * Types "3" and "4" add a yes/no RadioGroup, which setAgree, getAgree and getSelectResult write
 * and read. setReadOnly locks the input by fieldId using a shorter list than NormalProgressItem,
 * one that also includes goPeople.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.Tools;

public class NormalProgressNewItem extends RelativeLayout {
    private TextView tvFieldId, tvKey;
    private EditText etFieldInfo;
    private ImageView ivArrow;
    private String fieldId = "";
    private Context context;
    private RadioGroup radio;
    private RadioButton yes, no;
    private String inputType = "1";

    /**
     * Inflates nothing, so the view fields stay null; only the attribute constructor produces a
     * usable row.
     */
    public NormalProgressNewItem(Context context) {
        super(context);
        this.context = context;
    }

    public NormalProgressNewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NormalProgress);
        boolean showRed = typedArray.getBoolean(R.styleable.NormalProgress_showRed, true);
        boolean showArrow = typedArray.getBoolean(R.styleable.NormalProgress_withArrow, true);
        boolean enable = typedArray.getBoolean(R.styleable.NormalProgress_touchEnable, true);
        String hint = typedArray.getString(R.styleable.NormalProgress_fieldNameHint);
        String fieldName = typedArray.getString(R.styleable.NormalProgress_fieldName);
        this.fieldId = typedArray.getString(R.styleable.NormalProgress_fieldId);
        // Only inputType is read here; there is no inputyf, so the "2" layout's red marker is
        // never changed.
        this.inputType = typedArray.getString(R.styleable.NormalProgress_inputType);
        typedArray.recycle();
        this.context = context;
        setupView(showRed, showArrow, fieldName, hint, enable);
    }

    private void setupView(boolean showRed, boolean showArrow, String fieldName, String hint, boolean enable) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each branch's layout must contain fieldId, tvKey, fieldInfo and has_arrow, because the
        // lookups below run for every type.
        if (inputType.equals("1")) {
            mInflater.inflate(R.layout.item_normal_new_progress, this);
        } else if (inputType.equals("2")) {
            mInflater.inflate(R.layout.item_big_progress, this);
        } else if (inputType.equals("3")) {
            mInflater.inflate(R.layout.item_select_progress, this);
            yes = findViewById(R.id.radio_agree);
            no = findViewById(R.id.radio_disagree);
            radio = findViewById(R.id.radio);
        } else if (inputType.equals("4")) {
            mInflater.inflate(R.layout.item_select_progress, this);
            yes = findViewById(R.id.radio_agree);
            no = findViewById(R.id.radio_disagree);
            radio = findViewById(R.id.radio);
            yes.setText("是");
            no.setText("否");
        }

        tvFieldId = findViewById(R.id.fieldId);
        tvKey = findViewById(R.id.tvKey);
        etFieldInfo = findViewById(R.id.fieldInfo);
        ivArrow = findViewById(R.id.has_arrow);
        ivArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        // The flag is inverted: touchEnable true (the default) disables the input.
        etFieldInfo.setEnabled(!enable);
        etFieldInfo.setHint(hint);
        tvFieldId.setText(fieldName);
        // INVISIBLE keeps the marker's space, unlike GONE, so the label does not shift when the
        // marker is hidden.
        tvKey.setVisibility(showRed ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置item 上箭头是否显示
     */
    public void setShowArrow(boolean showArrow) {
        if (ivArrow != null) {
            ivArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        }
    }

    public void setRadioButtonText(String agreeText, String noText) {
        yes.setText(agreeText);
        no.setText(noText);
    }

    /**
     * "1" checks yes and any other value checks no.
     */
    public void setAgree(String isAgree) {
        if (isAgree.equals("1")) {
            yes.setChecked(true);
        } else {
            no.setChecked(true);
        }
    }

    public void setTvFieldId(String fieldId) {
        if (!TextUtils.isEmpty(fieldId))
            tvFieldId.setText(fieldId);
    }

    /**
     * Returns "1" when yes is checked, otherwise "0".
     */
    public String getAgree() {
        return (yes.isChecked()) ? "1" : "0";
    }

    /**
     * Returns the view id of the checked button, or -1 when none is checked.
     */
    public int getSelectResult() {
        return radio.getCheckedRadioButtonId();
    }

    public String getTexts() {
        return etFieldInfo.getText() == null ? "" : etFieldInfo.getText().toString();
    }

    /**
     * Enables the input as a side effect before returning it.
     */
    public EditText getEtFieldInfo() {
        etFieldInfo.setEnabled(true);
        return etFieldInfo;
    }

    public void setTexts(String texts) {

        etFieldInfo.setText(Tools.notEmpty(texts) ? texts : "");
    }

    public void setEnable(Boolean enable) {
        etFieldInfo.setEnabled(enable);
    }

    /**
     * Listed fieldIds become non-focusable with no cursor while staying enabled. Any other id is
     * enabled only when eidtText is "0".
     */
    public void setReadOnly(String eidtText) {
        switch (fieldId) {
            case "startDate":
            case "startTime":
            case "receiveTime":
            case "endDate":
            case "endTime":
            case "compensationType":
            case "urgency":
            case "goPeople":
            case "nextStep":
            case "dayName":
            case "documentType":
            case "type":
            case "userNames":
                etFieldInfo.setCursorVisible(false);
                etFieldInfo.setFocusable(false);
                etFieldInfo.setFocusableInTouchMode(false);
                break;
            default:
                etFieldInfo.setEnabled(eidtText.equals("0"));
                break;
        }

    }

    public String getFieldId() {
        return fieldId;
    }
}
