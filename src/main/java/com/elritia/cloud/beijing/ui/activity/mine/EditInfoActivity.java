/*
 * Shows the signed-in user's profile (phone, nickname, birth date, gender, password and real-name
 * verification) and sends edits back through EditInfoPresent. initData wires the views, asks the
 * presenter for user info and registers with EventBus. updateUserInfo then fills each row from
 * getUserInfo(), or opens a login screen when that is null. Each edit goes through modifyUserInfo,
 * which sends a JSON body holding all four keys with empty strings for untouched fields; the back
 * button uses goBackModifyUserInfo instead, and BackModifySuccess reloads the user info. The
 * EventBus registration made in initData is removed in onDestroy.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.EventModel;
import com.elritia.cloud.beijing.present.mine.EditInfoPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.pop.BubblePopupWindow;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.TextViewWithPoint;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditInfoActivity extends BaseActivity<EditInfoPresent> implements View.OnClickListener {
    /**
     * Labels by index: 0 birth, 1 gender, 2 password, 3 verification, matching the setText calls
     * in initView; the tabs pad the two-character labels to line up with the four-character ones.
     */
    private String[] titles = new String[]{"生\t\t\t\t\t日", "性\t\t\t\t\t别", "修改密码", "实名认证"};
    private TextView tvGirl;
    private TextView tvBoy;
    private View childSexChoose;
    /**
     * Rebuilt on every gender-row click; the tv_boy and tv_girl click cases dismiss it, and those
     * buttons exist only after the popup has been built.
     */
    private BubblePopupWindow bubblePopupWindow;
    private EditText userEditNickName;
    private TextViewWithPoint userEditAuth;// 认证状态
    private TextViewWithPoint userEditPasswd;// 修改密码
    private TextViewWithPoint userEditBirth;// 生日
    private TextViewWithPoint userEditSex;// 性别
    private EditText userEditPhone;// 电话号码
    private ImageView modificationPhoneNumber;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // Same empty-string request that BackModifySuccess repeats.
        getmPresenter().getUserInfo("");
        // Registered after initView so onEventMainThread can write into userEditPhone; the
        // unregister in onDestroy must stay paired with this.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人设置");
        userEditPhone = findViewById(R.id.userEditPhone);
        userEditNickName = findViewById(R.id.userEditNickName);
        modificationPhoneNumber = findViewById(R.id.modification_phone_number);
        userEditAuth = findViewById(R.id.userEditAuth);
        userEditBirth = findViewById(R.id.userEditBirth);
        userEditSex = findViewById(R.id.userEditSex);
        userEditPasswd = findViewById(R.id.userEditPasswd);
        // Gives the keyboard a Done key, which the editor-action listener below checks for.
        userEditNickName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        modificationPhoneNumber.setOnClickListener(this);
        userEditBirth.setOnClickListener(this);
        userEditNickName.setOnClickListener(this);
        userEditAuth.setOnClickListener(this);
        userEditSex.setOnClickListener(this);
        userEditPasswd.setOnClickListener(this);
        userEditBirth.setText(titles[0]);
        userEditSex.setText(titles[1]);
        userEditPasswd.setText(titles[2]);
        userEditAuth.setText(titles[3]);

        userEditPasswd.setRedPoint(false);
        // Saves the nickname when the field loses focus; a blank or whitespace-only value only
        // shows an alert and sends nothing.
        userEditNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (Tools.isEmpty(userEditNickName.getText().toString().trim())) {
                        showAlert("昵称不能为空");
                    } else {
                        modifyUserInfo(userEditNickName.getText().toString().trim(), "", "");
                        // Uses the untrimmed length, so the cursor lands at the true end of the
                        // text.
                        userEditNickName.setSelection(userEditNickName.getText().toString().length());
                    }
                }
            }
        });

        userEditNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (Tools.isEmpty(userEditNickName.getText().toString().trim())) {
                        showAlert("昵称不能为空");
                    } else {
                        modifyUserInfo(userEditNickName.getText().toString().trim(), "", "");
                        userEditNickName.setSelection(userEditNickName.getText().toString().length());
                    }
                }
                // Returning false lets the TextView also run its default Done handling after the
                // save.
                return false;
            }
        });
        // The verification row appears only when isOrgan is 1; when user info is null it stays
        // hidden.
        if (getUserInfo() != null && getUserInfo().getIsOrgan() == 1) {
            userEditAuth.setVisibility(View.VISIBLE);
        } else {
            userEditAuth.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With no user info it alerts and routes to a login screen; otherwise each row is filled, with
     * placeholders where values are null.
     */
    public void updateUserInfo() {
        if (getUserInfo() == null) {
            showAlert("未登录");
            // A stored "loginfs" of "1" picks the password login screen; any other value picks
            // one-key login.
            if (AppSetting.Initial(this).getStringPreferences("loginfs").equals("1")) {
                LoginPassWordSyzActivity.launch(this);
            } else {
                LoginOneKeyActivity.launch(this);
            }
        } else {
            userEditPhone.setText(getUserInfo().getMobile() == null ? "未绑定手机号" : getUserInfo().getMobile());
            // A null nickname sets only the hint, leaving the field empty so saving it is blocked
            // as blank.
            if (getUserInfo().getNickname() == null) {
                userEditNickName.setHint("未设置昵称");
            } else {
                userEditNickName.setText(getUserInfo().getNickname());
            }
            if (!Tools.isEmpty(String.valueOf(getUserInfo().getBirth()))) {
                userEditBirth.showStatusAndInfo(getUserInfo().getBirth());
            }
            // Maps the same codes the popup sends: DIC_SEX_1 shows 男, DIC_SEX_2 shows 女; any other
            // code leaves the row showing just its label.
            if (getUserInfo().getGender() != null) {
                if (getUserInfo().getGender().equals("DIC_SEX_1")) {
                    userEditSex.showStatusAndInfo("男\t\t\t\t");
                } else if (getUserInfo().getGender().equals("DIC_SEX_2")) {
                    userEditSex.showStatusAndInfo("女\t\t\t\t");//女
                }
            }
            // Certification "9" is pending and "1" verified, both locked without an arrow; "0",
            // null or any other value shows unverified, with the arrow and the row enabled so a
            // click opens AuthenticationActivity.
            if (getUserInfo().getIsCertification() != null && getUserInfo().getIsCertification().equals("9")) {
                userEditAuth.setRedPoint(true);
                userEditAuth.showStatusAndInfo("待审核");//待认证,待审核，已认证
                userEditAuth.showRightIcon(false);
                userEditAuth.setEnabled(false);
            } else if (getUserInfo().getIsCertification() != null && getUserInfo().getIsCertification().equals("1")) {
                userEditAuth.setRedPoint(false);
                userEditAuth.showStatusAndInfo("已认证");//待认证,待审核，已认证
                userEditAuth.showRightIcon(false);
                userEditAuth.setEnabled(false);
            } else if (getUserInfo().getIsCertification() != null &&
                    getUserInfo().getIsCertification().equals("0")) {
                userEditAuth.setRedPoint(true);
                userEditAuth.showStatusAndInfo("未认证");//待认证,待审核，已认证
                userEditAuth.showRightIcon(true);
                userEditAuth.setEnabled(true);
            } else {
                userEditAuth.setRedPoint(true);
                userEditAuth.showStatusAndInfo("未认证");//待认证,待审核，已认证
                userEditAuth.showRightIcon(true);
                userEditAuth.setEnabled(true);
            }
        }
    }

    public static void launch(Activity from) {
        Router.newIntent(from)
                .to(EditInfoActivity.class)
                .launch();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the page rows and the two buttons inside the gender popup.
        switch (v.getId()) {
            case R.id.tv_back:
                // The back button calls no finish() here; it only submits the trimmed nickname,
                // and a blank one keeps the user on the page with an alert.
                if (Tools.isEmpty(userEditNickName.getText().toString().trim())) {
                    showAlert("昵称不能为空");
                } else {
                    goBackModifyUserInfo(userEditNickName.getText().toString().trim(), "", "");
                    userEditNickName.setSelection(userEditNickName.getText().toString().length());
                }
                break;
            case R.id.userEditBirth:
                showBirthDialog(v);
                break;
            case R.id.userEditAuth://认证状态
                AuthenticationActivity.launch(this);
                break;
            case R.id.userEditPasswd:
                UpdatePassWordBeforeActivity.launch(this);//原密码修改
                break;
            case R.id.userEditSex://性别
                showSexChooseDoalog();
                break;
            case R.id.tv_boy://男
                // Sends only the gender: nickname and birth go out as empty strings.
                modifyUserInfo("", "", "DIC_SEX_1");
                bubblePopupWindow.dismiss();
                break;
            case R.id.tv_girl://女
                modifyUserInfo("", "", "DIC_SEX_2");
                bubblePopupWindow.dismiss();
                break;
            case R.id.modification_phone_number://修改手机号码
                ModificationPhoneNumberActivity.launch(this);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_editinfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 104 with result 105 marks a submitted verification; the row switches to pending
        // locally, without a refetch, and only when it currently reads 未认证.
        if (requestCode == 104 && resultCode == 105) {//认证提交后改为待审核
            if (userEditAuth.getStatusText().equals("未认证")) {
                userEditAuth.showStatusAndInfo("待审核");//待认证,待审核，已认证
                userEditAuth.showRightIcon(false);
                userEditAuth.setEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public EditInfoPresent newP() {
        return new EditInfoPresent(this);
    }

    /**
     * The map always carries header, nickname, birth and gender. Choosing 男 gives nickname "",
     * birth "", gender "DIC_SEX_1", with header ""; Gson serialises a HashMap in no fixed key
     * order.
     */
    private void modifyUserInfo(String nickname, String birth, String gender) {
        RequestBody requestBody;
        Map<String, String> params = new HashMap<>();
        params.put("header", "");
        params.put("nickname", nickname);
        params.put("birth", birth);
        params.put("gender", gender);
        String requestStr = new Gson().toJson(params);
        // FormBody.create resolves to the inherited RequestBody.create, so the body is raw JSON
        // with the given media type, not form-encoded.
        requestBody = FormBody.create(MediaType
                        .parse("application/json; charset=utf-8"),
                requestStr);
        getmPresenter().modifyUserInfo(requestBody);
    }

    /**
     * Builds the same body as modifyUserInfo but hands it to the presenter's back-button path.
     */
    private void goBackModifyUserInfo(String nickname, String birth, String gender) {
        RequestBody requestBody;
        Map<String, String> params = new HashMap<>();
        params.put("header", "");
        params.put("nickname", nickname);
        params.put("birth", birth);
        params.put("gender", gender);
        String requestStr = new Gson().toJson(params);
        requestBody = FormBody.create(MediaType
                        .parse("application/json; charset=utf-8"),
                requestStr);
        getmPresenter().goBackModifyUserInfo(requestBody);
    }

    /**
     * A new popup and a freshly inflated layout are built on each call, and the click listener is
     * rebound to the new buttons.
     */
    private void showSexChooseDoalog() {
        Tools.hideSoftKeyboard(this);
        bubblePopupWindow = new BubblePopupWindow(this);
        childSexChoose = LayoutInflater.from(this).inflate(R.layout.layout_popup_view, null);
        tvBoy = childSexChoose.findViewById(R.id.tv_boy);
        tvGirl = childSexChoose.findViewById(R.id.tv_girl);
        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
        bubblePopupWindow.setBubbleView(childSexChoose);
        // Anchors below the gender row's status view rather than the whole row.
        View anchorView = userEditSex.findViewById(R.id.status);
        bubblePopupWindow.show(anchorView, Gravity.BOTTOM, 0);
    }

    private void showBirthDialog(View view) {
        Tools.hideSoftKeyboard(this);
        Calendar startDate = Calendar.getInstance();
        // The picker opens on today's date, not on the saved birth date.
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so 00 is January; the selectable range runs from
        // 1900-01-01 to today.
        startDate.set(1900, 00, 1);
        Calendar endDate = Calendar.getInstance();
        // Sets endDate to its own current year, month and day, keeping it at today.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {
            // On confirm, the picked date is formatted and sent as birth only; 3 May 1990 becomes
            // "1990-05-03".
            modifyUserInfo("", Tools.date2Str(date, "yyyy-MM-dd"), "");
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("清除")
                .setSubmitText("确定")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isCenterLabel(false)
                .build();
        Dialog mDialog = pvTime.getDialog();
        // getDialog can return null, so the full-width bottom layout and window styling apply only
        // when a dialog exists.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A light 0.1 dim behind the picker.
                dialogWindow.setDimAmount(0.1f);
            }
        }
        pvTime.show(view);
    }

    @Subscribe
    public void onEventMainThread(EventModel event) {
        userEditPhone.setText(event.getMsg());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Signs the user out locally: removes the push alias, clears the stored USER_INFO, opens
     * one-key login, broadcasts "100002" on LiveEventBus, then closes this page.
     */
    public void showLoginAgain() {
        MPush.deleteAlias(context);
        AppSetting.Initial(this).setStringPreferences("USER_INFO", "");
        LoginOneKeyActivity.launch(this);
        LiveEventBus.get("100002").post("100002");
        finish();
    }

    /**
     * Refetches user info with the same empty argument as initData, so the rows can be refilled
     * after a back-button save.
     */
    public void BackModifySuccess() {
        getmPresenter().getUserInfo("");
    }

}
