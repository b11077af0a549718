package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elritia.cloud.beijing.utils.Tools;

/**
 * One time group of the comp-time (倒休) form: start and end (a date and a half day, picked
 * through DateCallBack), and the department comment for that group (ContentCallBack on every
 * change). Row 0 carries the "添加" button and every other row a "删除" button; a tap reports
 * "add" or "del" with the row index through CustomCallBack. setOtherReadOnly also locks the
 * start and end pickers. The rows are built in code (ProGroupItem, header "第N组") so the widget
 * needs no layout of its own.
 */
public class ProProgressItem extends ProGroupItem {

    private EditText etStartTime;
    private EditText etEndTime;
    private EditText etContent;

    private CustomCallBack customCallBack;
    private DateCallBack dateCallBack;
    private ContentCallBack contentCallBack;

    public ProProgressItem(Context context, int position) {
        super(context, "组");
        setupView();
        setPosition(position);
    }

    private void setupView() {
        etStartTime = addField("开始时间", "请选择开始时间", true, true);
        etEndTime = addField("结束时间", "请选择结束时间", true, true);
        etContent = addField("部门意见", "请输入部门意见", false, false);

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
        etContent.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (contentCallBack != null) {
                    contentCallBack.onclick(s.toString(), position);
                }
            }
        });
    }

    @Override
    protected void onAddBtnClick(View view, String type) {
        if (customCallBack != null) {
            customCallBack.onclick(view, type, position, getStartTime(), getEndTime());
        }
    }

    public int getPosition() {
        return position;
    }

    public String getStartTime() {
        return text(etStartTime);
    }

    public String getEndTime() {
        return text(etEndTime);
    }

    public String getContent() {
        return text(etContent);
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
        lock(etContent, readOnly);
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
