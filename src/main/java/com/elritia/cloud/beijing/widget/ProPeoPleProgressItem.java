package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * One visitor group of the venue entry filing: unit, visitor, mobile number and ID card number,
 * all typed; every change of a field is reported through its own callback so the form can
 * re-read the rows. Row 0 carries the "添加" button and every other row a "删除" button; a tap
 * reports "add" or "del" with the row index through CustomCallBack; setOtherReadOnly only hides
 * or shows that button (the row has no pickers). Built in code (ProGroupItem, header "第N组"), no
 * layout.
 */
public class ProPeoPleProgressItem extends ProGroupItem {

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
        super(context, "组");
        setupView();
        setPosition(position);
    }

    private void setupView() {
        etCompany = addField("单位", "请输入单位名称", false, true);
        etVisitorName = addField("人员", "请输入人员姓名", false, true);
        etPhone = addField("手机号", "请输入手机号", false, true);
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etIdCard = addField("身份证号", "请输入身份证号", false, true);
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

    @Override
    protected void onAddBtnClick(View view, String type) {
        if (customCallBack != null) {
            customCallBack.onclick(view, type, position);
        }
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
