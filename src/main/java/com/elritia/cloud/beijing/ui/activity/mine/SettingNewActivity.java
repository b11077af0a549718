/*
 * Settings screen whose rows open account and security or login, a screen for the "ghmsbtn"
 * preference, cache clearing, a version check, the system notification settings and a local
 * personalisation switch, plus a logout button. initView fills the row labels and their first
 * status texts from preferences, and hides the notification row and logout when getUpUserInfo
 * returns null. onResume reads whether notifications are allowed, shows that on the notification
 * row and, for a logged-in user, sends the matching flag through the presenter. The version row
 * asks the presenter for version data. getVersionSuccess compares that data with the installed
 * version code and drives an update dialog that downloads the APK with OkGo and hands it to the
 * system installer.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.present.mine.SettingNewPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.utils.NotificationsUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.TextViewWithPoint;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SettingNewActivity extends BaseActivity<SettingNewPresent> implements View.OnClickListener {


    /**
     * Rows that show a title via setText and a status text via showStatusAndInfo.
     */
    private TextViewWithPoint tv_setting_zhyaq, tv_setting_ghms, tv_setting_qchc, tv_setting_version, tv_setting_tssz, tv_setting_gxhsz;
    /**
     * Labels in the order initView assigns them: index 0 goes to tv_setting_zhyaq, through index 5
     * to tv_setting_gxhsz.
     */
    private String[] titles = {"账号与安全", "关怀模式", "清除缓存", "版本更新", "消息通知", "个性化设置"};

    private TextView login_off_login;
    private LinearLayout setting_back;


    /**
     * Set by getVersionSuccess from filePath, or from fileThirdPath when filePath is null; if both
     * are null it keeps its earlier value, and DownloadApk uses that.
     */
    private String server_download_url;
    private CustomDialog updateDialog;
    /**
     * Holds the downloaded APK after a successful download, so a later tap on "立即安装" installs it
     * again without downloading.
     */
    private File file_download = null;
    private TextView txt_show_title;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_zhyaq:
                // Without an up-user record the row opens a login screen: LoginPassWordSyzActivity
                // when the "loginfs" preference equals "1", LoginOneKeyActivity for any other
                // value.
                if (getUpUserInfo() == null) {
                    String loginfs = AppSetting.Initial(this).getStringPreferences("loginfs");
                    if (loginfs.equals("1")) {
                        LoginPassWordSyzActivity.launch(this);
                    } else {
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    NumberAndSecurityActivity.launch(context);
                }
                break;
            case R.id.tv_setting_gxhsz:
                showGxhPushFlag();
                break;
            case R.id.tv_setting_qchc:
                // The cache is cleared first and its size recomputed; only an exact "0K" result
                // counts as success and updates the row's status. The "DEBUG" preference is
                // removed on both outcomes, but not when an exception is thrown before that step.
                Tools.clearAllCache(this);
                try {
                    if (Tools.getTotalCacheSize(this).equals("0K")) {
                        tv_setting_qchc.showStatusAndInfo(Tools.getTotalCacheSize(this));
                        showAlert("清除成功");
                    } else {
                        showAlert("清除失败");
                    }
                    AppSetting.Initial(this).removePreferences("DEBUG");

                } catch (Exception e) {
                    showAlert("清除失败");
                    e.printStackTrace();
                }
                break;
            case R.id.tv_setting_version:
                //获取更新
                getmPresenter().getVersionInfo();
                break;
            case R.id.tv_setting_tssz:
                try {
                    //跳转到系统的应用通知设置页面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 出现异常则跳转到应用设置界面
                    Intent intent = new Intent();

                    //下面这种方案是直接跳转到当前应用的设置界面。
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            case R.id.tv_setting_ghms:
                SettingGhmsActivity.launch(this);
                break;
            case R.id.login_off_login:
                // Logout removes the push alias, blanks USER_INFO and both tokens, sets
                // USER_UP_INFO to null and resets the two password-level flags. It then posts
                // "100002" on the LiveEventBus channel of the same name and closes the screen.
                MPush.deleteAlias(context);
                AppSetting.Initial(this).setStringPreferences("USER_INFO", "");
                AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel", false);
                AppSetting.Initial(this).setBooleanPreferences("pwdLevel", false);
                AppSetting.Initial(this).setStringPreferences("refreshToken", "");
                AppSetting.Initial(this).setStringPreferences("accessToken", "");
                AppSetting.Initial(this).setStringPreferences("USER_UP_INFO", null);
                LiveEventBus.get("100002").post("100002");
                finish();
                break;


            // ll_mine_back is the view held in the setting_back field.
            case R.id.ll_mine_back:
                this.finish();
                break;
        }
    }

    private void showPushFlag() {
        final String[] strings;
        strings = new String[]{"打开通知", "关闭通知"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息通知");

        builder.setItems(strings, (dialogInterface, i) -> {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", String.valueOf(getUserInfo().getId()));
            if (i == 0) {
                map.put("flag", "1");
            } else {
                map.put("flag", "0");
            }
            getmPresenter().pushFlag(map);
        });
        builder.show();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Runs on every return to the screen, including coming back from the system notification
     * settings, so the row and the server flag follow the current system permission. The flag is
     * "1" when notifications are allowed and "0" otherwise, and it is sent only when getUpUserInfo
     * is not null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean permissionOpen = NotificationsUtils.isPermissionOpen(context);
        if (permissionOpen) {
            tv_setting_tssz.showStatusAndInfo("打开通知");
            if (getUpUserInfo() != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", String.valueOf(getUpUserInfo().getId()));
                map.put("flag", "1");
                getmPresenter().pushFlag(map);
            }
        } else {
            tv_setting_tssz.showStatusAndInfo("关闭通知");
            if (getUpUserInfo() != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", String.valueOf(getUpUserInfo().getId()));
                map.put("flag", "0");
                getmPresenter().pushFlag(map);
            }
        }


    }

    private void initView() {

        txt_show_title = findViewById(R.id.txt_show_title);
        txt_show_title.setText("设置");

        tv_setting_zhyaq = findViewById(R.id.tv_setting_zhyaq);
        tv_setting_ghms = findViewById(R.id.tv_setting_ghms);
        tv_setting_qchc = findViewById(R.id.tv_setting_qchc);
        tv_setting_version = findViewById(R.id.tv_setting_version);
        tv_setting_tssz = findViewById(R.id.tv_setting_tssz);
        tv_setting_gxhsz = findViewById(R.id.tv_setting_gxhsz);
        login_off_login = findViewById(R.id.login_off_login);
        setting_back = findViewById(R.id.ll_mine_back);

        tv_setting_zhyaq.setText(titles[0]);
        tv_setting_ghms.setText(titles[1]);
        tv_setting_qchc.setText(titles[2]);
        tv_setting_version.setText(titles[3]);
        tv_setting_tssz.setText(titles[4]);
        tv_setting_gxhsz.setText(titles[5]);
        // These statuses are placeholders: the ghms status is always replaced below, and "开启" on
        // the personalisation row stays only when preference "2" is neither "1" nor "0".
        tv_setting_ghms.showStatusAndInfo("关闭");
        tv_setting_gxhsz.showStatusAndInfo("开启");


        setting_back.setOnClickListener(this);
        tv_setting_zhyaq.setOnClickListener(this);
        tv_setting_qchc.setOnClickListener(this);
        tv_setting_version.setOnClickListener(this);
        tv_setting_tssz.setOnClickListener(this);
        tv_setting_ghms.setOnClickListener(this);
        tv_setting_gxhsz.setOnClickListener(this);
        login_off_login.setOnClickListener(this);

        // Preference "2" holds the personalisation switch as "1" or "0"; the null checks come
        // before equals, so a missing value leaves the default label.
        if (AppSetting.Initial(this).getStringPreferences("2") != null && AppSetting.Initial(this).getStringPreferences("2").equals("1")) {
            tv_setting_gxhsz.showStatusAndInfo("开启");
        } else if (AppSetting.Initial(this).getStringPreferences("2") != null && AppSetting.Initial(this).getStringPreferences("2").equals("0")) {
            tv_setting_gxhsz.showStatusAndInfo("关闭");
        }

        // A ghmsbtn of 0 shows "已关闭" and any other value shows "已开启", matching the values
        // SettingGhmsActivity writes.
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 0) {
            tv_setting_ghms.showStatusAndInfo("已关闭");
        } else {
            tv_setting_ghms.showStatusAndInfo("已开启");
        }

        // Without a user, the notification row and the logout button are hidden, so neither can be
        // tapped.
        if (getUpUserInfo() == null) {
            tv_setting_tssz.setVisibility(View.GONE);
            login_off_login.setVisibility(View.GONE);
        } else {
            tv_setting_tssz.setVisibility(View.VISIBLE);
            login_off_login.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public SettingNewPresent newP() {
        return new SettingNewPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_new;
    }


    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(SettingNewActivity.class)
                .launch();
    }


    /**
     * Same mapping as in initView; a value other than "1" or "0" leaves the current label
     * unchanged.
     */
    public void refreshGxhStatus() {
        if (AppSetting.Initial(this).getStringPreferences("2") != null && AppSetting.Initial(this).getStringPreferences("2").equals("1")) {
            tv_setting_gxhsz.showStatusAndInfo("开启");
        } else if (AppSetting.Initial(this).getStringPreferences("2") != null && AppSetting.Initial(this).getStringPreferences("2").equals("0")) {
            tv_setting_gxhsz.showStatusAndInfo("关闭");
        }
    }

    /**
     * The choice is stored only in preference "2" ("开启" at index 0 writes "1", anything else
     * writes "0") and no request is sent; refreshGxhStatus then redraws the row.
     */
    private void showGxhPushFlag() {
        final String[] strings;
        strings = new String[]{"开启", "关闭"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("个性化推荐开关");

        builder.setItems(strings, (dialogInterface, i) -> {
            if (i == 0) {
                AppSetting.Initial(this).setStringPreferences("2", "1");
            } else {
                AppSetting.Initial(this).setStringPreferences("2", "0");
            }
            refreshGxhStatus();
        });
        builder.show();

    }


    /**
     * pushStatus is turned into text and parsed as an int, so only a value whose text is a plain
     * integer parses. Any value other than 1 ends the check without a message.
     */
    public void getVersionSuccess(HashMap<String, Object> data) {
        if (data == null) {
            return;
        }
        int pushStatus = Integer.parseInt("" + data.get("pushStatus"));
        if (pushStatus == 1) {
            if (data.get("filePath") == null) {
                if (data.get("fileThirdPath") != null) {
                    server_download_url = data.get("fileThirdPath").toString();
                }
            } else {
                server_download_url = data.get("filePath").toString();
            }
            // verContent, verCode and isForceUpdate must all be present once pushStatus is 1.
            String verContent = data.get("verContent").toString();
            // DecimalFormat("0") prints the number with no fraction, rounding half-even, so a
            // verCode of 12.0 becomes "12" and then 12, and 12.5 also gives 12. A non-number makes
            // format throw IllegalArgumentException.
            int updateCode = Integer.parseInt(new DecimalFormat("0").format(data.get("verCode")));
            String isForceUpdate = data.get("isForceUpdate").toString();
            // Only a strictly higher server code opens the dialog; an equal or lower code shows
            // "已是最新版本".
            if (AppUpdateUtils.getVersionCode(this) < updateCode) {
                showUpdateDialog(this, server_download_url, verContent, isForceUpdate);
            } else {
                ToastUtil.show(context, "已是最新版本", Toast.LENGTH_SHORT);
            }
        }

    }


    /**
     * welComeActivity is always this activity here. The label on update_now holds the download
     * state: "立即更新" before a download or after an error, a percentage while downloading with the
     * button disabled, and "立即安装" once the file is saved.
     */
    private void showUpdateDialog(final SettingNewActivity welComeActivity, String server_download_url, String content, String isForceUpdate) {
        //创建点击按钮的操作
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
                        final Button button = (Button) updateDialog.findView(R.id.update_now);
                        if (button.getText().equals("立即更新")) {

                            // Without WRITE_EXTERNAL_STORAGE, the tap only requests that
                            // permission with request code 103. The label stays "立即更新", so the
                            // user has to tap again once the permission is granted.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                //连接着WIFI时直接下载，否则先确认
                                if (NetworkUtils.isConnected() && NetworkUtils.isWifiConnected()) {
                                    button.setText("准备下载中");
                                    DownloadApk(welComeActivity, button);
                                } else if (NetworkUtils.isConnected() && !NetworkUtils.isWifiConnected()) {
                                    // On a non-Wi-Fi connection the download waits for
                                    // confirmation; with no connection at all, neither branch runs
                                    // and the tap does nothing.
                                    new AlertDialog.Builder(welComeActivity).setTitle("提示").setMessage("非WIFI网络是否继续下载")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(welComeActivity, "开始下载", Toast.LENGTH_SHORT).show();
                                                    button.setText("准备下载中");
                                                    DownloadApk(welComeActivity, button);
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                                }

                            } else {
                                //没有权限
                                ActivityCompat.requestPermissions(context,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);

                            }


                        } else if (button.getText().equals("立即安装") && file_download != null) {
                            // A tap after a successful download reinstalls the saved file;
                            // file_download is null until then, so the label alone is not enough.
                            InstallApk(file_download, welComeActivity);
                        }
                        break;
                }
            }

            // Downloads server_download_url with OkGo; every callback updates the same button, so
            // its label follows the state sequence of the dialog.
            private void DownloadApk(SettingNewActivity welComeActivity, Button button) {
                OkGo.get(server_download_url)//
                        .execute(new FileCallback() {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                button.setText("立即安装");
                                button.setEnabled(true);
                                // Keeping the file lets the "立即安装" branch install again if the
                                // installer is closed.
                                file_download = file;
                                InstallApk(file, welComeActivity);
                            }


                            @Override
                            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                // The percent formatter multiplies by 100, so a progress of 0.42
                                // shows as "42%"; the button stays disabled while the download
                                // runs.
                                NumberFormat num = NumberFormat.getPercentInstance();
                                button.setEnabled(false);
                                button.setText(num.format(progress));
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Resetting the label re-enables the download branch, so the user
                                // can retry.
                                button.setText("立即更新");
                                button.setEnabled(true);
                            }
                        });
            }


        };


        // The dialog ignores outside touches; only dialog_cancel and update_now get the click
        // listener.
        updateDialog = new CustomDialog.Builder(context) //
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.dialog_cancel, onClickListener) //
                .addViewOnclick(R.id.update_now, onClickListener)//
                .cancelTouchout(false)//
                .setDialogAnim(R.style.Anim)//
                .build();

        LinearLayout details_dialog_ll = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView update_content = (TextView) updateDialog.findView(R.id.update_content);
        // A forced update ("1") hides details_dialog_ll; any other value leaves it shown.
        if (isForceUpdate.equals("1")) {
            details_dialog_ll.setVisibility(View.GONE);
        }
        // The search key is swallowed. Back dismisses the dialog and also closes the settings
        // screen, then returns false.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截搜索键
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    updateDialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        update_content.setText(content);
        updateDialog.show();
    }


    private void InstallApk(File file, SettingNewActivity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri _uri = Uri.fromFile(file);
            intent.setDataAndType(_uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Uri apkUri =
                    FileProvider.getUriForFile(activity, "com.elritia.cloud.beijing.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    /**
     * oaPushFlag is parsed as a Double and truncated, so "1" or "1.0" both give 1 and show "打开通知";
     * other values show "关闭通知". A null data map returns early.
     */
    public void refreshStatus(IndexModel<HashMap<String, Object>> model) {
        if (model.getData() == null) {
            return;
        }
        int intMsgflag = new Double(model.getData().get("oaPushFlag").toString()).intValue();
        if (intMsgflag == 1) {
            tv_setting_tssz.showStatusAndInfo("打开通知");
        } else {
            tv_setting_tssz.showStatusAndInfo("关闭通知");
        }
    }

    public void getVersionFail() {


    }
}
