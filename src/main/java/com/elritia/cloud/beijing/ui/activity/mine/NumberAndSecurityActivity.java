/*
 * Shows the account and security screen: it fills its rows from the stored user profile, sends row
 * taps to other screens, and runs logout, account closure and the in-app update check. initView
 * binds views and listeners once from initData, and onResume calls initUserData so the
 * profile-based labels are rebuilt each time the screen comes back. Network requests go through
 * the presenter built in newP and reached with getmPresenter. Public methods such as StartTiming,
 * ZxDialogSuccess, getVersionSuccess and refreshStatus hold the steps that follow those requests.
 * The update flow keeps the download URL and the downloaded file in fields that the dialog
 * listener and the download callbacks share.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.mine.NumberAndSecurityPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.MyDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vector.update_app.utils.AppUpdateUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Screen whose presenter type is NumberAndSecurityPresent. It is its own click listener, so every
 * row registered in initView is routed through the single switch in onClick.
 */
public class NumberAndSecurityActivity extends BaseActivity<NumberAndSecurityPresent> implements View.OnClickListener {

    private TextView txt_show_title;
    /**
     * Clickable setting rows, matched by id in onClick; each one is bound and given this activity
     * as its listener in initView.
     */
    private LinearLayoutCompat ll_smrz, ll_sjh, ll_wxzh, ll_dlmmsz, ll_zzzh, ll_version, ll_gxhsz, ll_ghms;
    private TextView show_name, show_sf_rz, show_sjhm, show_mm,show_gxhsz,show_ghms;
    private LinearLayout ll_show_yrz, show_back, ll_bjzl;
    private ImageView show_img;
    Button button;
    private ConstraintLayout cc_layout_title;
    /**
     * Account-closure dialog built by setAgreement and dismissed in ZxDialogSuccess, so
     * ZxDialogSuccess relies on setAgreement having run first.
     */
    Dialog zxdialog;
    /**
     * Created fresh each time setAgreement opens the closure dialog, started by StartTiming and
     * cancelled in onDestroy when it exists.
     */
    private CountDownTimerUtils downTimerUtils;
    /**
     * Holds the APK after a successful download so the install label can reinstall it without
     * downloading again.
     */
    private File file_download = null;
    private TextView login_off_login;
    private TextView show_is_weixin;
    private CustomDialog updateDialog;
    /**
     * Filled by getVersionSuccess and read later by the download request inside showUpdateDialog.
     */
    private String server_download_url;
    TextView show_xxtz;
    private LinearLayoutCompat ll_xxtz;


    @Override
    public void onClick(View v) {
        // Each case is keyed on the view id; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.ll_gxhsz:
                showGxhPushFlag();
                break;
            case R.id.ll_ghms:
                SettingGhmsActivity.launch(NumberAndSecurityActivity.this);
                break;
            case R.id.ll_bjzl:
                startActivity(new Intent(context, EditUserInfoActivity.class));
                break;
            case R.id.ll_zzzh:
                setAgreement();
                break;
            case R.id.ll_dlmmsz:
                UpdatePassWordBeforeActivity.launch(NumberAndSecurityActivity.this);
                break;
            case R.id.ll_wxzh:
                // The WeChat row is registered as a listener but its case has no action.
                break;
            case R.id.ll_sjh:
                ModificationPhoneNumberActivity.launch(NumberAndSecurityActivity.this);
                break;
            case R.id.ll_smrz:
                // A null profile means the user is not logged in. The stored "loginfs" flag then
                // chooses the login screen: "1" opens password login and any other value opens
                // one-key login.
                if (getUpUserInfo() == null) {
                    if (AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(this);
                    } else {
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    // Only an isCertification value of exactly "1" opens the success page. An
                    // empty value, "0" or anything else starts the certification flow.
                    if (!TextUtils.isEmpty(getUpUserInfo().getIsCertification())&&getUpUserInfo().getIsCertification().equals("1")) {
                        startActivity(new Intent(context, CertificationSuccessActivity.class));
                    } else {
                        CertificationActivity.launch(context);
                    }
                }
                break;
            case R.id.ll_mine_back:
                finish();
                break;
            //版本更新
            case R.id.ll_version:
                // Requests version info; the result is handled in getVersionSuccess.
                getmPresenter().getVersionInfo();
                break;
            //退出登录
            case R.id.login_off_login:
                // Logout removes the push alias and then blanks the stored user info, both tokens,
                // the upper user info and the password-level flags. ZxDialogSuccess clears the
                // same keys, so the two lists need to stay in step.
                MPush.deleteAlias(context);
                AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("USER_INFO", "");
                AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel",false);
                AppSetting.Initial(NumberAndSecurityActivity.this).setBooleanPreferences("pwdLevel", false);
                AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("refreshToken", "");
                AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("accessToken", "");
                AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("USER_UP_INFO", "");
                // The event is posted before finish so that observers of key "100002" learn of the
                // logout while this screen is still alive.
                LiveEventBus.get("100002").post("100002");
                finish();
                break;
            case R.id.ll_xxtz:
                // Tries the system notification settings page for this app, passing both the
                // standard extras and the "app_package"/"app_uid" extras. If starting it throws,
                // for example when no activity handles that action, it falls back to the app
                // details settings page.
                try {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    localIntent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                    localIntent.putExtra("app_package", getPackageName());
                    localIntent.putExtra("app_uid", getApplicationInfo().uid);
                    startActivity(localIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Intent localIntent = new Intent();

                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));

                    startActivity(localIntent);
                }
                break;

        }
    }

    /**
     * Does nothing when the response has no data. Otherwise the data map must contain
     * "oaPushFlag".
     */
    public void refreshStatus(IndexModel<HashMap<String, Object>> model) {

        if (model.getData() == null) {
            return;
        }

        // The flag is parsed through its string form into a Double, so a numeric value that
        // arrives as 1.0 still works: "1.0" becomes 1.0, which truncates to 1 and shows the open
        // label.
        Double d = new Double(model.getData().get("oaPushFlag").toString());
        int i = d.intValue();//OA推荐开关
        if (i == 1) {
            show_gxhsz.setText("打开");
        } else {
            show_gxhsz.setText("关闭");
        }
    }


    /**
     * Offers two items. Index 0 stores "1" under the preference key "2" and index 1 stores "0".
     * The label is then redrawn from that stored value.
     */
    private void showGxhPushFlag() {
        String[] items = new String[]{"开启", "关闭"};
        AlertDialog.Builder builder = new AlertDialog.Builder(NumberAndSecurityActivity.this);
        builder.setTitle("个性化推荐开关");
        builder.setItems(items, (dialog, idx) -> {
            if (idx == 0) {
                AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("2", "1");
            } else {
                AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("2", "0");
            }
            refreshGxhStatus();
        });
        builder.show();
    }

    /**
     * Reads preference key "2": "1" shows the on label and "0" shows the off label. A null or any
     * other value leaves the current text unchanged.
     */
    public void refreshGxhStatus() {
        if (AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2") != null && AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2").equals("1")) {
            show_gxhsz.setText("开启");
        } else if (AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2") != null && AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2").equals("0")) {
            show_gxhsz.setText("关闭");
        }
    }


    /**
     * Opens this screen through the Router helper from the given activity.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity).to(NumberAndSecurityActivity.class).launch();
    }

    /**
     * Only binds the views here. Profile-based text is filled in onResume, which runs after this.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so profile data that changed while another screen was open is
        // shown on return.
        super.onResume();
        initUserData();
    }

    /**
     * Rebuilds the certification, WeChat, phone and password labels from getUpUserInfo. With no
     * profile, each label takes its logged-out branch, except the phone label, which keeps its
     * current text.
     */
    private void initUserData() {

        // The certified branch applies only when isCertification is exactly "1". The "0" branch
        // and the final fallback set the same state, so a null profile also shows uncertified.
        if (getUpUserInfo() != null && !TextUtils.isEmpty(getUpUserInfo().getIsCertification())&& getUpUserInfo().getIsCertification().equals("1")) {
            show_sf_rz.setText("已认证");
            // Masks the real name by replacing its first character with "*". For example, a
            // three-character name "ABC" gives substring(1, 3) = "BC" and is shown as "*BC".
            show_name.setText("*" + getUpUserInfo().getRealname().substring(1, getUpUserInfo().getRealname().length()));
            // Gender code "DIC_SEX_1" picks the boy icon and "DIC_SEX_2" the girl icon. Any other
            // code keeps whatever image the view already holds.
            if (!TextUtils.isEmpty(getUpUserInfo().getGender()) && getUpUserInfo().getGender().equals("DIC_SEX_1")) {
                show_img.setImageResource(R.mipmap.icon_boy);
            } else if (!TextUtils.isEmpty(getUpUserInfo().getGender()) && getUpUserInfo().getGender().equals("DIC_SEX_2")) {
                show_img.setImageResource(R.mipmap.icon_girl);
            }
            ll_show_yrz.setVisibility(View.VISIBLE);
            ll_smrz.setEnabled(true);
        } else if (getUpUserInfo() != null && !TextUtils.isEmpty(getUpUserInfo().getIsCertification())&&getUpUserInfo().getIsCertification().equals("0")) {
            show_name.setText("未认证");
            ll_show_yrz.setVisibility(View.GONE);
            ll_smrz.setEnabled(true);
        } else {
            show_name.setText("未认证");
            ll_show_yrz.setVisibility(View.GONE);
            ll_smrz.setEnabled(true);
        }
        // A missing profile or an isBindWechat value of 0 shows the grey unbound label. Any other
        // value counts as bound.
        if (getUpUserInfo() == null || getUpUserInfo().getIsBindWechat() == 0) {
            show_is_weixin.setText("未绑定");
            show_is_weixin.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            show_is_weixin.setText("已绑定");
            show_is_weixin.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
        // The phone label is masked with Tools.hideMobile. When there is no mobile, the label
        // keeps its previous text.
        if (getUpUserInfo() != null && getUpUserInfo().getMobile() != null) {
            show_sjhm.setText(Tools.hideMobile(getUpUserInfo().getMobile()));
            show_sjhm.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
        // A pwdStatus of 0 is shown as password set. A missing profile falls into the else branch
        // and shows not set.
        if (getUpUserInfo() != null && getUpUserInfo().getPwdStatus() == 0) {
            show_mm.setText("已设置");
            show_mm.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            show_mm.setText("未设置");
            show_mm.setTextColor(getResources().getColor(R.color.color_ffffff));
        }

    }

    /**
     * Looks up every view and registers this activity as listener, then sets initial labels and
     * visibility from stored preferences and the profile. It must run before initUserData, which
     * writes into the views bound here.
     */
    private void initView() {
        txt_show_title = (TextView) findViewById(R.id.txt_show_title);
        cc_layout_title = (ConstraintLayout) findViewById(R.id.cc_layout_title);
        // The stored theme colour is handed to Color.parseColor, which accepts strings such as
        // "#RRGGBB" and throws IllegalArgumentException on an unknown format.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            cc_layout_title.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        show_xxtz = (TextView) findViewById(R.id.show_xxtz);
        txt_show_title.setText("账号与安全");
        ll_smrz = (LinearLayoutCompat) findViewById(R.id.ll_smrz);
        ll_sjh = (LinearLayoutCompat) findViewById(R.id.ll_sjh);
        ll_wxzh = (LinearLayoutCompat) findViewById(R.id.ll_wxzh);
        ll_dlmmsz = (LinearLayoutCompat) findViewById(R.id.ll_dlmmsz);
        ll_zzzh = (LinearLayoutCompat) findViewById(R.id.ll_zzzh);
        show_name = (TextView) findViewById(R.id.show_name);
        show_sf_rz = (TextView) findViewById(R.id.show_sf_rz);
        show_img = (ImageView) findViewById(R.id.show_img);
        ll_show_yrz = (LinearLayout) findViewById(R.id.ll_show_yrz);
        show_back = (LinearLayout) findViewById(R.id.ll_mine_back);
        show_sjhm = (TextView) findViewById(R.id.show_sjhm);
        show_mm = (TextView) findViewById(R.id.show_mm);
        login_off_login = (TextView) findViewById(R.id.login_off_login);
        ll_xxtz = (LinearLayoutCompat) findViewById(R.id.ll_xxtz);
        ll_xxtz.setOnClickListener(this);
        // The background is cast to GradientDrawable, so the layout must give the logout button a
        // shape drawable, otherwise the cast throws. Changing its stroke only recolours the
        // border, and width 1 is in pixels.
        GradientDrawable drawable_dl = (GradientDrawable) login_off_login.getBackground();//获得这个按钮的背景图
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            drawable_dl.setStroke(1, Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));//第一个参数为大小，第二个为颜色
            login_off_login.setTextColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        login_off_login.setOnClickListener(this);
        ll_bjzl = (LinearLayout) findViewById(R.id.ll_bjzl);
        show_is_weixin = (TextView) findViewById(R.id.show_is_weixin);
        ll_smrz.setOnClickListener(this);
        //账号与安全
        ll_sjh.setOnClickListener(this);
        ll_wxzh.setOnClickListener(this);
        ll_dlmmsz.setOnClickListener(this);
        ll_zzzh.setOnClickListener(this);
        show_back.setOnClickListener(this);
        //编辑资料
        ll_bjzl.setOnClickListener(this);
        //版本更新
        ll_version = (LinearLayoutCompat) findViewById(R.id.ll_version);
        ll_version.setOnClickListener(this);
        // 显示个性化
        show_gxhsz = (TextView) findViewById(R.id.show_gxhsz);
        // A placeholder; the stored preference checks below may replace it.
        show_gxhsz.setText("开启");
        ll_gxhsz = (LinearLayoutCompat) findViewById(R.id.ll_gxhsz);
        ll_gxhsz.setOnClickListener(this);
        show_ghms = (TextView) findViewById(R.id.show_ghms);
        ll_ghms = (LinearLayoutCompat) findViewById(R.id.ll_ghms);
        ll_ghms.setOnClickListener(this);
        // A placeholder; the "ghmsbtn" check below always replaces it.
        show_ghms.setText("关闭");

        if (getUpUserInfo() != null) {
            // The certification row is hidden only when isOrgan is "2" and userType is 2 together;
            // every other logged-in profile shows it.
            if (getUpUserInfo().getIsOrgan().equals("2") && getUpUserInfo().getUserType() == 2) {
                ll_smrz.setVisibility(View.GONE);
            } else {
                ll_smrz.setVisibility(View.VISIBLE);
            }
        }
        // Same mapping of preference key "2" to a label as refreshGxhStatus.
        if (AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2") != null && AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2").equals("1")) {
            show_gxhsz.setText("开启");
        } else if (AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2") != null && AppSetting.Initial(NumberAndSecurityActivity.this).getStringPreferences("2").equals("0")) {
            show_gxhsz.setText("关闭");
        }
        // The int preference "ghmsbtn" shows closed when it is 0 and open for any other value.
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 0) {
            show_ghms.setText("已关闭");
        } else {
            show_ghms.setText("已开启");
        }
        // Without a logged-in profile there is no password to change and nothing to log out of, so
        // both controls are hidden.
        if (getUpUserInfo() == null) {
            ll_dlmmsz.setVisibility(View.GONE);
            login_off_login.setVisibility(View.GONE);
        } else {
            ll_dlmmsz.setVisibility(View.VISIBLE);
            login_off_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_number_and_security;
    }

    @Override
    public NumberAndSecurityPresent newP() {
        return new NumberAndSecurityPresent(this);
    }

    /**
     * Builds and shows the account-closure dialog. It needs a logged-in profile and returns
     * silently without one.
     */
    private void setAgreement() {
        if (getUpUserInfo() == null) {
            return;
        }
        View view = View.inflate(context, R.layout.module_dialog_mine_zxyh, null);
        // The dialog cannot be closed by touching outside it, so the close icon is the way out.
        zxdialog = new MyDialog(context, 0, 0, view, R.style.DialogTheme);
        zxdialog.setCanceledOnTouchOutside(false);
        ImageView closeView = view.findViewById(R.id.ad_close);
        TextView showSjhmNum = view.findViewById(R.id.show_sjhm_num);

        // The phone number is shown unmasked here because the same text is sent as the mobile
        // parameter of every request made from this dialog.
        showSjhmNum.setText(getUpUserInfo().getMobile());
        EditText delEditText = (EditText) view.findViewById(R.id.loginEditCaptchaCode);
        ImageView imageView = (ImageView) view.findViewById(R.id.loginImageCaptcha);
        //展示图片验证码
        getCaptcha(delEditText, imageView, showSjhmNum.getText().toString());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptcha(delEditText, imageView, showSjhmNum.getText().toString());
            }
        });

        button = (Button) view.findViewById(R.id.loginSendMessage);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            button.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        button.setOnClickListener(this);
        // A countdown of 60000 ms ticking every 1000 ms, bound to the send button. It is started
        // by StartTiming, not by the click itself.
        downTimerUtils = new CountDownTimerUtils(button, 60000, 1000);
        // This listener replaces the one set on the line above. Sending an SMS needs a non-empty
        // image captcha, and the request sends type "1", the mobile and the captcha text.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isEmpty(delEditText.getText().toString())) {
                    showAlert("请输入图形验证码");
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "1");
                    map.put("mobile", showSjhmNum.getText().toString());
                    map.put("imgVerifyCode", delEditText.getText().toString());
                    getmPresenter().sendMessage(map);
                }
            }
        });

        EditText loginEditPassWord = (EditText) view.findViewById(R.id.loginEditPassWord);
        Button button = (Button) view.findViewById(R.id.loginStartLogin);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            button.setBackgroundColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        // Confirming needs both the image captcha and the SMS code to be filled, but only the
        // mobile and the SMS code go into the closure request.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isEmpty(delEditText.getText().toString())) {
                    showAlert("请输入图形验证码");
                } else if (Tools.isEmpty(loginEditPassWord.getText().toString())) {
                    showAlert("请输入验证码");
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("mobile", showSjhmNum.getText().toString());
                    map.put("smscode", loginEditPassWord.getText().toString());
                    getmPresenter().zxMessage(map);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zxdialog.cancel();
            }
        });
        zxdialog.setContentView(view);
        // The dialog window is sized from the display: 40% of its height and 70% of its width. For
        // example, a 2000 × 1080 display gives (int)(2000 × 0.4) = 800 by (int)(1080 × 0.7) = 756.
        Window window = zxdialog.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (display.getHeight() * 0.4);
        p.width = (int) (display.getWidth() * 0.7);
        window.setAttributes(p);
        zxdialog.show();
    }

    /**
     * Loads the image captcha for the given mobile from the server, makes the image visible and
     * clears the typed captcha.
     */
    public void getCaptcha(EditText delEditText, ImageView imageView, String text) {
        // The current-time signature gives each request a new Glide cache key, so a new image is
        // fetched instead of a cached one being reused.
        Glide.with(context)
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + text)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(imageView);
        imageView.setVisibility(View.VISIBLE);
        delEditText.setText("");
    }


    /**
     * Starts the SMS countdown. downTimerUtils is only created in setAgreement, so this must be
     * called after that dialog has been opened.
     */
    public void StartTiming() {
        downTimerUtils.start();
    }

    public void AgainGetCaptcha() {

    }

    /**
     * Closes the dialog and clears the same push alias, stored keys and event as the logout case
     * in onClick, then finishes the screen.
     */
    public void ZxDialogSuccess() {
        zxdialog.dismiss();
        MPush.deleteAlias(context);
        AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("USER_INFO", "");
        AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("USER_UP_INFO", "");
        AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("accessToken", "");
        AppSetting.Initial(NumberAndSecurityActivity.this).setStringPreferences("refreshToken", "");
        AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel",false);
        AppSetting.Initial(NumberAndSecurityActivity.this).setBooleanPreferences("pwdLevel", false);
        LiveEventBus.get("100002").post("100002");
        finish();
    }

    /**
     * A null map, or a pushStatus other than 1, ends without any message. The pushStatus value is
     * joined to "" before parsing, so it must print as a plain integer such as "1".
     */
    public void getVersionSuccess(HashMap<String, Object> map) {
        if (map != null) {
            int type = Integer.parseInt("" + map.get("pushStatus"));
            if (type == 1) {

                // filePath takes priority over fileThirdPath. If both are null, the URL keeps any
                // value from an earlier check.
                if (map.get("filePath") != null) {
                    server_download_url = map.get("filePath").toString();
                } else if (map.get("fileThirdPath") != null) {
                    server_download_url = map.get("fileThirdPath").toString();
                }

                String content = map.get("verContent").toString();
                // DecimalFormat "0" prints verCode with no fraction digits, so a value that
                // arrives as 12.0 prints as "12" and parses to 12.
                DecimalFormat df = new DecimalFormat("0");
                int code = Integer.parseInt(df.format(map.get("verCode")));
                String isForceUpdate = map.get("isForceUpdate").toString();

                // The dialog opens only when the installed version code is strictly lower than the
                // server code. An equal or higher code shows the up-to-date toast.
                if (AppUpdateUtils.getVersionCode(NumberAndSecurityActivity.this) < code) {
                    showUpdateDialog(NumberAndSecurityActivity.this, server_download_url, content, isForceUpdate);
                } else {
                    ToastUtil.show(context, "已是最新版本", 0);
                }
            }
        }
    }

    public void getVersionFail() {

    }

    /**
     * Builds the update dialog. The label of the update button works as its state: the update
     * label starts a download, a percentage shows while downloading with the button disabled, and
     * the install label installs the saved file.
     */
    private void showUpdateDialog(NumberAndSecurityActivity welComeActivity, String server_download_url, String content, String isForceUpdate) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.certificates_back:
                        finish();
                        break;
                    case R.id.dialog_cancel:
                        updateDialog.cancel();
                        break;
                    case R.id.update_now:
                        Button btn = (Button) updateDialog.findView(R.id.update_now);
                        if (btn.getText().equals("立即更新")) {
                            // On Wi-Fi the download starts at once. On another connection a
                            // confirm dialog asks first. With no connection the tap does nothing.
                            if (NetworkUtils.isConnected() && NetworkUtils.isWifiConnected()) {
                                btn.setText("准备下载中");
                                DownloadApk(welComeActivity, btn);
                            } else if (NetworkUtils.isConnected() && !NetworkUtils.isWifiConnected()) {
                                new AlertDialog.Builder(welComeActivity)
                                        .setTitle("提示")
                                        .setMessage("非WIFI网络是否继续下载")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(welComeActivity, "开始下载", Toast.LENGTH_SHORT).show();
                                                btn.setText("准备下载中");
                                                DownloadApk(welComeActivity, btn);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // Installs only if a download has finished and filled file_download.
                            if (btn.getText().equals("立即安装")) {
                                if (file_download != null) {
                                    InstallApk(file_download, welComeActivity);
                                }
                            }
                        }

                        break;
                }

            }

            // Requests the storage read and write permissions, and downloads from
            // server_download_url only when RxPermissions reports them granted; otherwise a toast
            // asks the user to enable them.
            private void DownloadApk(NumberAndSecurityActivity welComeActivity, Button btn) {

                RxPermissions permissions = new RxPermissions(welComeActivity);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    OkGo.get(server_download_url).execute(new FileCallback() {
                                        @Override
                                        public void onSuccess(File file, Call call, Response response) {
                                            // On success the button is set to the install label
                                            // and re-enabled, the file is saved for later taps,
                                            // and installation starts at once.
                                            btn.setText("立即安装");
                                            btn.setEnabled(true);
                                            file_download = file;

                                            InstallApk(file, welComeActivity);

                                        }

                                        @Override
                                        public void downloadProgress(long totalSize, long downloadSize, float progress, long networkSize) {
                                            super.downloadProgress(totalSize, downloadSize, progress, networkSize);

                                            // The percent format turns the fraction into a label,
                                            // for example a progress of 0.42 becomes "42%". The
                                            // button stays disabled while progress arrives.
                                            NumberFormat numberFormat = NumberFormat.getPercentInstance();
                                            btn.setEnabled(false);
                                            btn.setText(numberFormat.format(progress));
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            // On error the label goes back to the update label and
                                            // the button is enabled, so the next tap starts the
                                            // download again.
                                            btn.setText("立即更新");
                                            btn.setEnabled(true);
                                        }
                                    });
                                } else {
                                    Toast.makeText(context, "读取权限禁用,无法读取文件,请去设置里面打开文件权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            }
        };
        updateDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.dialog_cancel, onClickListener)
                .addViewOnclick(R.id.update_now, onClickListener)
                .cancelTouchout(true)
                .setDialogAnim(R.style.Anim)
                .build();
        LinearLayout btn = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView text = (TextView) updateDialog.findView(R.id.update_content);
        //判断是否强制更新
        if (isForceUpdate.equals("1")) {
            btn.setVisibility(View.GONE);
        }
        //点击返回键事件
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    updateDialog.dismiss();
                    if (isForceUpdate.equals("1")) {
                        finish();
                    }
                }
                return false;
            }
        });
        text.setText(content);
        updateDialog.show();
    }

    /**
     * On API 24 and above the file is shared through the FileProvider authority with a read grant.
     * Below that, a file URI and a new-task flag are used. Both build the view intent with the APK
     * MIME type.
     */
    private void InstallApk(File file, NumberAndSecurityActivity welComeActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0以上
            //如果 SDK 版本 >= 24，即：Build.VERSION.SDK_INT >= 24，使用 FileProvider 兼容安装 apk
            uri = FileProvider.getUriForFile(welComeActivity, "com.elritia.cloud.beijing.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        // Started from the activity passed in, which is this screen when called from
        // showUpdateDialog.
        welComeActivity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown, if the closure dialog ever created one, so that it stops ticking
        // once the activity is destroyed.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }


}
