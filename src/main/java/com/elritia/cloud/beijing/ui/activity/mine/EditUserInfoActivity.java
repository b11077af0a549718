/*
 * Provides a screen for editing the current user's profile. initData binds the views and fills
 * them from getUpUserInfo(), and onResume refills them. The sex choice comes from a bubble popup,
 * the birth date from a date picker and the user type from a SortDialog. The chosen type code is
 * kept as userEditType's tag and decides whether the real-name, position and unit rows are shown.
 * The submit button validates the fields, builds a JSON body and passes it to the presenter.
 * modifysuccess asks the presenter for fresh user info, and updateUserInfo confirms and refills
 * the fields.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.entity.DictBean;
import com.elritia.cloud.beijing.present.mine.EditUserInfoPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.dialog.SortDialog;
import com.elritia.cloud.beijing.ui.pop.BubblePopupWindow;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.TextViewWithPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EditUserInfoActivity extends BaseActivity<EditUserInfoPresent> implements View.OnClickListener {

    private ConstraintLayout cc_layout_title;
    /**
     * userEditZwzc and userEditSzdw are checked against the position and unit prompts and are sent
     * as "position" and "department".
     */
    private EditText userEditNickName, userEditRealName, userEditZwzc, userEditSzdw;
    /**
     * Each row keeps its label as plain text and shows its value through showStatusAndInfo;
     * userEditType's tag holds the selected type code "1", "2" or "3", or null before any is set.
     */
    private TextViewWithPoint userEditSex, userEditBirth, userEditType;
    /**
     * Labels for the birth, sex and type rows, in that index order, applied in initView; the tabs
     * pad the two-character labels.
     */
    private String[] titles = {"生\t\t\t\t\t日", "性\t\t\t\t\t别", "用户类型"};
    private TextView setting_tj;
    private LinearLayout setting_back, ll_zsxm, ll_zwzc, ll_szdw;
    private TextView txt_show_title, tvBoy, tvGirl, show_edit_info;
    /**
     * Gender code sent as "gender": "DIC_SEX_1" for 男, "DIC_SEX_2" for 女, empty until chosen or
     * loaded.
     */
    private String sexString = "";
    /**
     * Replaced by a new popup on every sex-row click; the tv_boy and tv_girl cases dismiss it, and
     * those views exist only after that popup is built.
     */
    private BubblePopupWindow bubblePopupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userEditSex:
                showSexChooseDoalog();
                break;
            case R.id.userEditBirth:
                showBirthDialog(v);
                break;
            case R.id.setting_tj:
                modifyUserInfo();
                break;
            case R.id.ll_mine_back:
                finish();
                break;
            case R.id.tv_boy:
                // The code and the visible label are set together, so what is submitted matches
                // what is shown.
                sexString = "DIC_SEX_1";
                userEditSex.showStatusAndInfo("男");
                bubblePopupWindow.dismiss();
                break;
            case R.id.tv_girl:
                sexString = "DIC_SEX_2";
                userEditSex.showStatusAndInfo("女");
                bubblePopupWindow.dismiss();
                break;
            case R.id.userEditType:
                // The option codes here must match the codes tested in showData, modifyUserInfo
                // and initUserData.
                List<DictBean> datas = new ArrayList<>();
                DictBean bean1 = new DictBean();
                bean1.setCode("1");
                bean1.setName("普通用户");
                datas.add(bean1);
                DictBean bean2 = new DictBean();
                bean2.setCode("2");
                bean2.setName("文化馆从业人员");
                datas.add(bean2);
                DictBean bean3 = new DictBean();
                bean3.setCode("3");
                bean3.setName("基层文化从业者");
                datas.add(bean3);
                showData(datas);
                break;
            default:
                break;
        }
    }

    /**
     * The callback gets the display name s and the code s2. Code "1" hides the extra rows and "2"
     * or "3" shows them. Any other code stores the tag but leaves visibility unchanged.
     */
    public void showData(List<DictBean> datas) {
        SortDialog sortDialog = new SortDialog(datas);
        sortDialog.onSelect((s, s2) -> {
            userEditType.showStatusAndInfo(s);
            userEditType.setTag(s2);
            if (s2.equals("1")) {
                ll_zsxm.setVisibility(View.GONE);
                ll_szdw.setVisibility(View.GONE);
                ll_zwzc.setVisibility(View.GONE);
            } else if (s2.equals("2")) {
                ll_zsxm.setVisibility(View.VISIBLE);
                ll_szdw.setVisibility(View.VISIBLE);
                ll_zwzc.setVisibility(View.VISIBLE);
            } else if (s2.equals("3")) {
                ll_zsxm.setVisibility(View.VISIBLE);
                ll_szdw.setVisibility(View.VISIBLE);
                ll_zwzc.setVisibility(View.VISIBLE);
            }
            // The callback type requires a return value, so null is returned.
            return null;
        });
        sortDialog.show(((FragmentActivity) context));
    }

    /**
     * 弹出时间框
     */
    private void showBirthDialog(View view) {
        // The keyboard is hidden first so that it does not cover the picker.
        Tools.hideSoftKeyboard(this);
        // Selectable range runs from 1900-01-01 to today, with today preselected; only year, month
        // and day wheels are shown.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            userEditBirth.showStatusAndInfo(Tools.date2Str(date, "yyyy-MM-dd"));
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("清除")//取消按钮文字
                .addOnCancelClickListener(v -> userEditBirth.showStatusAndInfo(""))
                .setSubmitText("确定")//确认按钮文字
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isCenterLabel(false) //是否显示为对齐样式
                .build();

        // The picker's container is stretched to full width at the bottom, and its window slides
        // in from the bottom with a light 0.1 dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
        pvTime.show(view);
    }

    private void showSexChooseDoalog() {
        Tools.hideSoftKeyboard(this);
        bubblePopupWindow = new BubblePopupWindow(this);
        // The popup layout supplies tv_boy and tv_girl, whose clicks are routed back to onClick.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_view, null);
        tvBoy = (TextView) contentView.findViewById(R.id.tv_boy);
        tvGirl = (TextView) contentView.findViewById(R.id.tv_girl);
        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
        bubblePopupWindow.setBubbleView(contentView);
        View userEditSexView = userEditSex.findViewById(R.id.userEditSex);
        // The bubble is anchored below the sex row with no offset.
        bubblePopupWindow.show(userEditSexView, Gravity.BOTTOM, 0.0f);
    }

    @Override
    public EditUserInfoPresent newP() {
        return new EditUserInfoPresent(this);
    }

    /**
     * Fields are checked in a fixed order: nickname, then type, and for type "2" or "3" also real
     * name, position and unit. The first failure shows an alert and returns with no request. For
     * example, with type "3" and an empty unit, the user sees 请填写所在单位 and nothing is sent.
     */
    private void modifyUserInfo() {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(userEditNickName.getText().toString())) {
            showAlert("请填写昵称");
            return;
        }

        // The tag is null until initUserData or showData sets it.
        if (userEditType.getTag() == null || TextUtils.isEmpty(userEditType.getTag().toString())) {
            showAlert("请选择用户类型");
            return;
        }

        params.put("nickname", userEditNickName.getText().toString());
        // Birth and gender are sent even when they are empty strings.
        params.put("birth", userEditBirth.getStatusText());
        params.put("gender", sexString);
        // Type "1" adds only userType, so position, department and realname are left out of the
        // body.
        if (userEditType.getTag().toString().equals("1")) {
            params.put("userType", userEditType.getTag().toString());
        } else if (userEditType.getTag().toString().equals("2")) {
            if (TextUtils.isEmpty(userEditRealName.getText().toString())) {
                showAlert("请填写姓名");
                return;
            }
            if (TextUtils.isEmpty(userEditZwzc.getText().toString())) {
                showAlert("请填写职务职称");
                return;
            }
            if (TextUtils.isEmpty(userEditSzdw.getText().toString())) {
                showAlert("请填写所在单位");
                return;
            }
            params.put("userType", userEditType.getTag().toString());
            params.put("position", userEditZwzc.getText().toString());
            params.put("department", userEditSzdw.getText().toString());
            params.put("realname", userEditRealName.getText().toString());
        } else if (userEditType.getTag().toString().equals("3")) {
            if (TextUtils.isEmpty(userEditRealName.getText().toString())) {
                showAlert("请填写姓名");
                return;
            }
            if (TextUtils.isEmpty(userEditZwzc.getText().toString())) {
                showAlert("请填写职务职称");
                return;
            }
            if (TextUtils.isEmpty(userEditSzdw.getText().toString())) {
                showAlert("请填写所在单位");
                return;
            }
            params.put("userType", userEditType.getTag().toString());
            params.put("position", userEditZwzc.getText().toString());
            params.put("department", userEditSzdw.getText().toString());
            params.put("realname", userEditRealName.getText().toString());
        }


        // The map is serialized by Gson into a JSON object whose key order is not fixed, e.g.
        // nickname, birth, gender and userType for a type-1 user, and is sent with a JSON media
        // type.
        RequestBody formBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));

        getmPresenter().modifyUserInfo(formBody);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because initUserData writes into the views it binds.
        initView();
        initUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fields are refilled from getUpUserInfo() on every resume, including right after initData
        // on first start, so values typed but not yet submitted are replaced.
        initUserData();
    }

    private void initUserData() {
        // A null gender blanks the row. Any value other than the two known codes leaves both the
        // row and sexString as they were.
        if (getUpUserInfo().getGender() == null) {
            userEditSex.showStatusAndInfo("");
        } else if (getUpUserInfo().getGender().equals("DIC_SEX_1")) {
            userEditSex.showStatusAndInfo("男\t\t\t\t");
            sexString = "DIC_SEX_1";
        } else if (getUpUserInfo().getGender().equals("DIC_SEX_2")) {
            userEditSex.showStatusAndInfo("女\t\t\t\t");
            sexString = "DIC_SEX_2";
        }

        // For isOrgan "2", real name, position, unit and type are all locked. Otherwise only real
        // name is locked, and only when isCertification is "1".
        if (getUpUserInfo().getIsOrgan().equals("2")) {
            userEditRealName.setEnabled(false);
            userEditZwzc.setEnabled(false);
            userEditSzdw.setEnabled(false);
            userEditType.setEnabled(false);
        } else {
            if (getUpUserInfo().getIsCertification() != null && getUpUserInfo().getIsCertification().equals("1")) {
                userEditRealName.setEnabled(false);
            } else {
                userEditRealName.setEnabled(true);
            }
            userEditZwzc.setEnabled(true);
            userEditSzdw.setEnabled(true);
            userEditType.setEnabled(true);
        }

        if (!TextUtils.isEmpty(getUpUserInfo().getBirth())) {
            userEditBirth.showStatusAndInfo(getUpUserInfo().getBirth());
        }
        // Nickname, real name, unit and position are filled whether or not their rows end up
        // visible.
        userEditNickName.setText(getUpUserInfo().getNickname());
        userEditRealName.setText(getUpUserInfo().getRealname());
        userEditSzdw.setText(getUpUserInfo().getDepartment());
        userEditZwzc.setText(getUpUserInfo().getPositionStr());

        // Only isOrgan "1" takes the type from userType 1 to 3; any other isOrgan forces type "2"
        // with all extra rows shown.
        if (getUpUserInfo().getIsOrgan().equals("1")) {
            if (getUpUserInfo().getUserType().intValue() == 1) {
                userEditType.showStatusAndInfo("普通用户");
                userEditType.setTag("1");
                ll_zsxm.setVisibility(View.GONE);
                ll_szdw.setVisibility(View.GONE);
                ll_zwzc.setVisibility(View.GONE);
            } else if (getUpUserInfo().getUserType().intValue() == 2) {
                userEditType.setTag("2");
                userEditType.showStatusAndInfo("文化馆从业人员");
                ll_zsxm.setVisibility(View.VISIBLE);
                ll_szdw.setVisibility(View.VISIBLE);
                ll_zwzc.setVisibility(View.VISIBLE);
            } else if (getUpUserInfo().getUserType().intValue() == 3) {
                userEditType.setTag("3");
                userEditType.showStatusAndInfo("基层文化从业者");
                ll_zsxm.setVisibility(View.VISIBLE);
                ll_szdw.setVisibility(View.VISIBLE);
                ll_zwzc.setVisibility(View.VISIBLE);
            }
        } else {
            userEditType.setTag("2");
            userEditType.showStatusAndInfo("文化馆从业人员");
            ll_zsxm.setVisibility(View.VISIBLE);
            ll_szdw.setVisibility(View.VISIBLE);
            ll_zwzc.setVisibility(View.VISIBLE);

        }
    }

    private void initView() {
        show_edit_info = findViewById(R.id.show_edit_info);
        cc_layout_title = findViewById(R.id.cc_layout_title);
        // The stored theme color, when present, tints the title bar. Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid color.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            cc_layout_title.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        userEditNickName = (EditText) findViewById(R.id.userEditNickName);

        // Users whose isOrgan is not "1" and whose userType is 1 see this field labelled as a
        // username and cannot edit it.
        if (!getUpUserInfo().getIsOrgan().equals("1") && getUpUserInfo().getUserType().intValue() == 1) {
            show_edit_info.setText("用 户 名");
            userEditNickName.setEnabled(false);
        } else {
            show_edit_info.setText("昵    称");
        }
        userEditSex = (TextViewWithPoint) findViewById(R.id.userEditSex);
        userEditBirth = (TextViewWithPoint) findViewById(R.id.userEditBirth);
        userEditType = (TextViewWithPoint) findViewById(R.id.userEditType);

        txt_show_title = (TextView) findViewById(R.id.txt_show_title);
        txt_show_title.setText("编辑资料");

        userEditRealName = (EditText) findViewById(R.id.userEditRealName);
        userEditZwzc = (EditText) findViewById(R.id.userEditZwzc);
        userEditSzdw = (EditText) findViewById(R.id.userEditSzdw);

        setting_tj = (TextView) findViewById(R.id.setting_tj);
        // The submit button's background must be a GradientDrawable for the cast and recoloring to
        // work.
        GradientDrawable myGrad = (GradientDrawable) setting_tj.getBackground();
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            myGrad.setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }


        setting_back = (LinearLayout) findViewById(R.id.ll_mine_back);
        ll_zsxm = (LinearLayout) findViewById(R.id.ll_zsxm);
        ll_zwzc = (LinearLayout) findViewById(R.id.ll_zwzc);
        ll_szdw = (LinearLayout) findViewById(R.id.ll_szdw);

        // Labels are set with setText, while values are set separately through showStatusAndInfo.
        userEditBirth.setText(titles[0]);
        userEditSex.setText(titles[1]);
        userEditType.setText(titles[2]);

        // The tv_boy and tv_girl listeners are attached when the sex popup is built, not here.
        userEditSex.setOnClickListener(this);
        userEditBirth.setOnClickListener(this);
        userEditType.setOnClickListener(this);
        setting_tj.setOnClickListener(this);
        setting_back.setOnClickListener(this);

    }

    public void updateUserInfo() {
        // After the success alert, the fields are refilled from getUpUserInfo().
        showAlert("修改成功");
        initUserData();
    }

    public void modifysuccess() {
        // Requests the user info again through the presenter, passing an empty string.
        getmPresenter().getUserInfo("");
    }
}
