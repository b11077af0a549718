/*
 * Collects a nickname, password, birth date and gender to complete a user profile. Four text
 * watchers each set one flag and recompute whether submit is enabled. Birth and gender are judged
 * from their rows' status text, which is compared against a placeholder. Submitting puts the
 * values into a JSON body for the presenter, with the password passed through Tools.md5Password.
 * Skipping and updateUserInfo both post the same LiveEventBus event and close the screen, and
 * dispatchTouchEvent hides the soft keyboard when a tap lands outside the focused input.
 */
package com.elritia.cloud.beijing.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.router.Router;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.PerfectPagePresent;
import com.elritia.cloud.beijing.ui.pop.BubblePopupWindow;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.TextViewWithPoint;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PerfectPageActivity extends BaseActivity<PerfectPagePresent> implements View.OnClickListener {

    private TextView tvBack, tvTitle, tvJump, tvSubmit;
    private TextViewWithPoint userEditBirth, userEditSex;
    /**
     * Row labels, with tab padding between the two characters of each.
     */
    private String[] titles={"生\t\t\t\t\t\t\t日","性\t\t\t\t\t\t\t别"};
    /**
     * Values sent on submit; both are null until picked. sex holds a dictionary code, not the
     * label shown to the user.
     */
    private String birth, sex;
    private ImageView passwordShowOrHide;
    private BubblePopupWindow bubblePopupWindow;
    private TextView tvBoy, tvGirl;
    private EditText userEditNickName, userEditPwd;
    /**
     * Each flag is owned by one watcher. Submit is enabled only when all four are true.
     */
    private boolean hasBirth=false,hasSex=false,hasNickname=false,hasPassWord=false;

    @Override
    public void initData(Bundle savedInstanceState) {

        initView();
        initOnclickListener();
    }

    private void initView(){
        tvBack=(TextView)findViewById(R.id.tv_back);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        tvJump=(TextView)findViewById(R.id.tv_jump);
        tvSubmit=(TextView)findViewById(R.id.tv_submit);
        passwordShowOrHide=(ImageView)findViewById(R.id.password_show_or_hide);
        tvTitle.setText("完善个人信息");
        // The title bar offers only the skip action; the back button is hidden.
        tvBack.setVisibility(View.GONE);
        tvJump.setVisibility(View.VISIBLE);
        userEditBirth=(TextViewWithPoint)findViewById(R.id.userEditBirth);
        userEditSex=(TextViewWithPoint)findViewById(R.id.userEditSex);
        userEditNickName=(EditText)findViewById(R.id.userEditNickName);
        userEditPwd=(EditText)findViewById(R.id.userEditPwd);

        userEditBirth.setText(titles[0]);
        userEditSex.setText(titles[1]);

        // The watchers below treat this exact text as "not chosen yet", so changing it here
        // requires the same change in both comparisons.
        userEditBirth.showStatusAndInfo("一经确认，不可修改");
        userEditSex.showStatusAndInfo("一经确认，不可修改");
    }

    private void initOnclickListener(){

        userEditBirth.setOnClickListener(this);
        userEditSex.setOnClickListener(this);
        tvJump.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        passwordShowOrHide.setOnClickListener(this);

        // Birth and gender are tracked through each row's status child rather than the fields, so
        // the flags follow what the row displays.
        TextView birthnTv= (TextView) userEditBirth.findViewById(R.id.status);
        TextView sexTv= (TextView) userEditSex.findViewById(R.id.status);

        userEditPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At least six characters, counted before trimming. For example, "abc12" has
                // length 5 and keeps submit disabled.
                hasPassWord=s.length()>=6;

                tvSubmit.setEnabled(hasNickname && hasBirth && hasSex && hasPassWord);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userEditNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Length is checked on the untrimmed text, while submit sends the trimmed text.
                hasNickname=s.length()>0;

                tvSubmit.setEnabled(hasNickname && hasBirth && hasSex && hasPassWord);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sexTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any text other than the placeholder counts as chosen. The flag then stays true
                // and is never reset to false.
                if (s.toString().equals("一经确认，不可修改")){

                }else {
                    hasSex=true;
                    tvSubmit.setEnabled(hasNickname && hasBirth && hasSex && hasPassWord);
                }


            }
        });
        birthnTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().equals("一经确认，不可修改")){

                }else {
                    hasBirth=true;
                    tvSubmit.setEnabled(hasNickname && hasBirth && hasSex && hasPassWord);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfectpage;
    }

    @Override
    public PerfectPagePresent getmPresenter() {
        return new PerfectPagePresent(this);
    }

    public static void launch(Activity activity) {

        Router.newIntent(activity).to(PerfectPageActivity.class).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userEditBirth:
                showBirthDialog();
                break;

            case R.id.userEditSex:
                showSexChooseDoalog();
                break;

            case R.id.tv_jump:
                // Posts the same event as updateUserInfo, so listeners react the same way whether
                // the user skips or submits.
                LiveEventBus.get("100001").post("100001");
                finish();
                break;

            case R.id.tv_submit:
                // Gson turns the map into a flat JSON object, sent with a JSON content type. Birth
                // and gender go out exactly as last picked.
                Map<String,String> params=new HashMap<>();
                params.put("nickname",userEditNickName.getText().toString().trim());
                params.put("pwd",Tools.md5Password(userEditPwd.getText().toString().trim()));
                params.put("birth",birth);
                params.put("gender",sex);
                RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
                getmPresenter().modifyUserInfo(body);
                break;

            case R.id.password_show_or_hide:// 密码显示隐藏

                // The icon's selected state mirrors which of the two input-type masks is applied.
                // Afterwards the caret goes back to the end and focus returns, so typing can
                // continue.
                if (passwordShowOrHide.isSelected()){//选中，变为不可见状态
                    passwordShowOrHide.setSelected(false);
                    userEditPwd.setInputType(0x0001|0x0080);
                }else {
                    passwordShowOrHide.setSelected(true);
                    userEditPwd.setInputType(0x0001|0x0010|0x0080);

                }
                userEditPwd.setSelection(userEditPwd.getText().toString().length());
                userEditPwd.requestFocus();
                break;

            // The popup's buttons reuse this listener. bubblePopupWindow was created in
            // showSexChooseDoalog before these buttons existed.
            case R.id.tv_boy:

                userEditSex.showStatusAndInfo("男");
                sex="DIC_SEX_1";
                bubblePopupWindow.dismiss();

                break;

            case R.id.tv_girl:

                userEditSex.showStatusAndInfo("女");
                sex="DIC_SEX_2";
                bubblePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Confirms success, then leaves the same way as skip: it posts the event and closes.
     */
    public void updateUserInfo() {
        showAlert("提交成功");
        LiveEventBus.get("100001").post("100001");
        finish();
    }

    /**
     * Builds a new bubble popup on every call, anchored below the gender row's status view, with
     * this activity handling both buttons.
     */
    private void showSexChooseDoalog() {

        Tools.hideSoftKeyboard(PerfectPageActivity.this);
        bubblePopupWindow = new BubblePopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_view, null);
        tvBoy = (TextView) view.findViewById(R.id.tv_boy);
        tvGirl = (TextView) view.findViewById(R.id.tv_girl);

        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);

        bubblePopupWindow.setBubbleView(view);
        View locationView = userEditSex.findViewById(R.id.status);
        bubblePopupWindow.show(locationView, Gravity.BOTTOM, 0f);
    }
    private void showBirthDialog() {
        Tools.hideSoftKeyboard(PerfectPageActivity.this);
        // The picker opens on today, allows dates from 1900-01-01 up to today, and shows only
        // year, month and day.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Stored as yyyy-MM-dd, so 3 May 1990 becomes "1990-05-03". This string is what
                // submit sends.
                birth = Tools.date2Str(date, "yyyy-MM-dd");
                userEditBirth.showStatusAndInfo(birth);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("清除")
                .setSubmitText("确定")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isCenterLabel(false)//设置是否只显示中间选中项的label文字，false则每项item全部都带有label
                .build();
        pvTime.show();
    }

    /**
     * 点击其他地方隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press, hides the keyboard if the focused view is an input and the touch falls
        // outside it, then dispatches normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, event)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Reached only when the window did not consume a non-press event. The activity's own
        // onTouchEvent gets the last chance, in the same order as Activity's default dispatch.
        return onTouchEvent(event);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its window bounds. The
     * bounds are strict, so a touch on the edge counts as outside: a field at left 40 with width
     * 200 has right 240, and x = 240 hides the keyboard. Any other focused view, or none, returns
     * false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
