/*
 * Runs a settings screen that shows a fixed set of rows, fills their labels and status text from
 * stored preferences and the user session, and sends every row tap through one onClick switch.
 * Some actions only write preferences (sign-out, environment choice, the "1" and "2" switches).
 * Others go through SettingPresent, and the public methods getVersionSuccess, StartTiming and
 * ZxDialogSuccess bring results back into the screen. The update path goes from getVersionSuccess
 * to showUpdateDialog, then a permission and network check, an OkGo file download and InstallApk,
 * with server_download_url and file_download carrying state between those steps.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.droidlover.xdroidmvp.router.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.mine.SettingPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.MyDialog;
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

/**
 * 功能：设置
 *
 */
public class SettingActivity extends BaseActivity<SettingPresent> implements View.OnClickListener{

    private TextView tvBack;
    private TextView tvTitle;//标题

    private TextViewWithPoint tvSettingLoginOut;//退出登录
    private TextViewWithPoint tvSettingPush;//消息推送
    private TextViewWithPoint tvSettingCleancache;//清除缓存
    private TextViewWithPoint tvSettingChange;//环境切换
    private TextViewWithPoint tvSettingLoginOff;//注销登录
    private TextViewWithPoint tvSettingUpdate;//版本更新
    private TextViewWithPoint tvSettingGxhpush;//个性化推荐

    /**
     * Created only inside setAgreement, so it stays null until the deregistration dialog has been
     * opened once; StartTiming dereferences it without a check, while onDestroy checks it for
     * null.
     */
    private CountDownTimerUtils downTimerUtils;
    Button button;
    /**
     * Deregistration dialog built by setAgreement; ZxDialogSuccess dismisses whichever instance
     * was built last.
     */
    Dialog zxdialog;

    /**
     * Permission-denied dialog, replaced on every initDialog call; the click handler in
     * onRequestPermissionsResult reads this field, so it always acts on the most recently built
     * dialog.
     */
    private CustomDialog dialog = null;
    /**
     * Rebuilt on each showUpdateDialog call; the button and key listeners read the field at click
     * time rather than capturing a local copy.
     */
    private CustomDialog updateDialog;
    /**
     * Written by getVersionSuccess only when pushStatus is 1; filePath wins over fileThirdPath,
     * and if both are null the field keeps its earlier value, which may be null.
     */
    private String server_download_url;
    /**
     * Kept after a successful download so a later tap on the button, once it reads "立即安装", can
     * reinstall the same file without downloading again.
     */
    private File file_download = null;
    /**
     * Index order is fixed by initView: 0 push, 1 cache, 2 sign-out, 3 environment, 4 update, 5
     * deregister, 6 personalised recommendation, so reordering the array relabels the rows.
     */
    private String []titles = {"消息推送","清除缓存","退出登录","环境切换", "版本更新", "注销", "个性化推荐设置"};


    /**
     * initView must run first, because initOnClickListen dereferences the view fields it assigns;
     * reversing the two calls would throw a NullPointerException.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClickListen();
    }



    @Override
    public SettingPresent newP() {
        return new SettingPresent(this);
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSettingLoginOut = (TextViewWithPoint) findViewById(R.id.tv_setting_loginout);
        tvSettingCleancache = (TextViewWithPoint) findViewById(R.id.tv_setting_cleancache);
        tvSettingChange = (TextViewWithPoint) findViewById(R.id.tv_setting_change);
        tvSettingPush = (TextViewWithPoint) findViewById(R.id.tv_setting_push);
        tvSettingUpdate = (TextViewWithPoint) findViewById(R.id.tv_setting_update);
        tvSettingLoginOff = (TextViewWithPoint) findViewById(R.id.tv_setting_loginoff);
        tvSettingGxhpush = (TextViewWithPoint) findViewById(R.id.tv_setting_gxhpush);

        // The deregister row depends on getUserInfo(), which setAgreement later needs for the
        // mobile number, so hiding the row keeps that path from being reached without user info.
        if (getUserInfo() == null){
            tvSettingLoginOff.setVisibility(View.GONE);
        }else {
            tvSettingLoginOff.setVisibility(View.VISIBLE);
        }

        tvSettingPush.setText(titles[0]);
        tvSettingCleancache.setText(titles[1]);
        tvSettingLoginOut.setText(titles[2]);
        tvSettingChange.setText(titles[3]);
        tvSettingUpdate.setText(titles[4]);
        tvSettingLoginOff.setText(titles[5]);
        tvSettingGxhpush.setText(titles[6]);
        // Sets a default before reading preference "2", so a null or unexpected value still shows
        // "开启"; the branches below override it only for exactly "1" or "0".
        tvSettingGxhpush.showStatusAndInfo("开启");
        // Always hidden here, and a GONE view takes no taps, so the environment dialog is not
        // reachable from this screen even though its listener is attached.
        tvSettingChange.setVisibility(View.GONE);
        if (AppSetting.Initial(this).getStringPreferences("2") != null &&
                AppSetting.Initial(this).getStringPreferences("2").equals("1")){
            tvSettingGxhpush.showStatusAndInfo("开启");
        }else if (AppSetting.Initial(this).getStringPreferences("2") != null &&
                AppSetting.Initial(this).getStringPreferences("2").equals("0")){
            tvSettingGxhpush.showStatusAndInfo("关闭");
        }

        // Unlike the recommendation row, the push row has no default, so a missing preference "1"
        // or any value other than "1"/"0" leaves its status text unset.
        if (AppSetting.Initial(this).getStringPreferences("1") != null &&
                AppSetting.Initial(this).getStringPreferences("1").equals("1")){
            tvSettingPush.showStatusAndInfo("推送中");
        }else if (AppSetting.Initial(this).getStringPreferences("1") != null &&
                AppSetting.Initial(this).getStringPreferences("1").equals("0")){
            tvSettingPush.showStatusAndInfo("未推送");
        }

        // The sign-out and push rows follow getUpUserInfo(), a different call from the
        // getUserInfo() check used for the deregister row above.
        if (getUpUserInfo() == null){
            tvSettingLoginOut.setVisibility(View.GONE);
            tvSettingPush.setVisibility(View.GONE);
        }else {
            tvSettingLoginOut.setVisibility(View.VISIBLE);
            tvSettingPush.setVisibility(View.VISIBLE);
        }

        tvTitle.setText("设置");

        // getTotalCacheSize can throw; on any exception the row falls back to showing "0K" instead
        // of leaving the status blank.
        try {
            String totalCacheSize = Tools.getTotalCacheSize(this);
            tvSettingCleancache.showStatusAndInfo(totalCacheSize);
        } catch (Exception e) {

            tvSettingCleancache.showStatusAndInfo("0K");
            e.printStackTrace();
        }

    }

    /**
     * Every row shares the activity as its listener, and onClick tells them apart by view id, so a
     * new row needs both a registration here and a case in the switch.
     */
    private void initOnClickListen() {
        tvBack.setOnClickListener(this);
        tvSettingLoginOut.setOnClickListener(this);
        tvSettingPush.setOnClickListener(this);
        tvSettingCleancache.setOnClickListener(this);
        tvSettingChange.setOnClickListener(this);
        tvSettingUpdate.setOnClickListener(this);
        tvSettingLoginOff.setOnClickListener(this);
        tvSettingGxhpush.setOnClickListener(this);


    }

    /**
     * Static entry point that other screens use to open this one through the Router helper.
     */
    public static void launch(Activity from) {
        Router.newIntent(from)
                .to(SettingActivity.class)
                .launch();
    }

    /*
 *   点击事件
 * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_setting_loginout:
                // Sign-out clears USER_INFO to an empty string, resets the two password-level
                // flags and posts "100002" on the LiveEventBus channel "100002" before finishing;
                // ZxDialogSuccess repeats the same sequence.
                AppSetting.Initial(this).setStringPreferences("USER_INFO","");
                AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel", false);
                AppSetting.Initial(this).setBooleanPreferences("pwdLevel", false);
                LiveEventBus.get("100002").post("100002");
                finish();
                break;
            case R.id.tv_setting_change:
                showListDialog();
                break;
            case R.id.tv_setting_cleancache:
                // Success is judged by recomputing the size after clearing: only the exact string
                // "0K" counts as cleared, and any other value shows the failure alert.
                Tools.clearAllCache(this);
                try {
                    if (Tools.getTotalCacheSize(this).equals("0K")) {
                        tvSettingCleancache.showStatusAndInfo(Tools.getTotalCacheSize(this));
                        showAlert("清除成功");
                    } else {
                        showAlert("清除失败");
                    }
                    // Runs after either alert, unless the size lookup threw, so the stored "DEBUG"
                    // environment choice is removed even when clearing is reported as failed.
                    AppSetting.Initial(this).removePreferences("DEBUG");
                } catch (Exception e) {
                    showAlert("清除失败");
                    e.printStackTrace();
                }
                break;
            case R.id.tv_setting_push:
                showPushFlag();
                break;

            case R.id.tv_setting_gxhpush:
                showGxhPushFlag();
                break;
            case R.id.tv_setting_update:
                // Asynchronous; the answer comes back through getVersionSuccess, while
                // getVersionFail leaves the screen unchanged.
                getmPresenter().getVersionInfo();
                break;
            case R.id.tv_setting_loginoff:
                setAgreement();
                break;
        }

    }

    /**
     * Item 0 stores DEBUG as false and item 1 as true; the alert tells the user to restart, since
     * nothing here applies the new value to the running app.
     */
    private void showListDialog() {
        final String[] items = {"正式环境", "测试环境"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("环境切换功能");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0 ){
                    AppSetting.Initial(SettingActivity.this).setBooleanPreferences("DEBUG",false);
                }else {
                    AppSetting.Initial(SettingActivity.this).setBooleanPreferences("DEBUG",true);
                }
                showAlert("已选择" + items[which] + "请重启应用");
            }
        });
        listDialog.show();
    }

    private void showPushFlag() {
        final String[] items = {"开启消息推送", "关闭消息推送"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("消息推送功能");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> map = new HashMap<>();
                // Reads the id from getUserInfo(), so the dialog expects a logged-in user when an
                // item is picked.
                map.put("userId", String.valueOf(getUserInfo().getId()));
                if (which == 0 ){
                    map.put("flag", "1");
                    // Preference "1" is written before the server request is sent, so the stored
                    // flag matches the user's choice whatever the request returns; this dialog
                    // does not refresh the row itself, and refreshStatus re-reads the flag.
                    AppSetting.Initial(SettingActivity.this).setStringPreferences("1","1");
                }else {
                    map.put("flag", "0");
                    AppSetting.Initial(SettingActivity.this).setStringPreferences("1","0");
                }
                getmPresenter().pushFlag(map);
            }
        });
        listDialog.show();
    }

    /**
     * Purely local: the choice is stored in preference "2" with no server call, and
     * refreshGxhStatus redraws the row right away.
     */
    private void showGxhPushFlag() {
        final String[] items = {"开启", "关闭"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("个性化推荐开关");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0){
                    AppSetting.Initial(SettingActivity.this).setStringPreferences("2","1");
                }else {
                    AppSetting.Initial(SettingActivity.this).setStringPreferences("2","0");
                }
                refreshGxhStatus();
            }
        });
        listDialog.show();
    }

    /**
     * Same mapping as in initView; a value other than "1" or "0" leaves the current status text
     * untouched.
     */
    public void refreshStatus(){
        if (AppSetting.Initial(this).getStringPreferences("1") != null &&
                AppSetting.Initial(this).getStringPreferences("1").equals("1")){
            tvSettingPush.showStatusAndInfo("推送中");
        }else if (AppSetting.Initial(this).getStringPreferences("1") != null &&
                AppSetting.Initial(this).getStringPreferences("1").equals("0")){
            tvSettingPush.showStatusAndInfo("未推送");
        }
    }

    /**
     * Mirrors the recommendation branch of initView, but without the "开启" default, so an
     * unexpected value keeps whatever text is already shown.
     */
    public void refreshGxhStatus(){
        if (AppSetting.Initial(this).getStringPreferences("2") != null &&
                AppSetting.Initial(this).getStringPreferences("2").equals("1")){
            tvSettingGxhpush.showStatusAndInfo("开启");
        }else if (AppSetting.Initial(this).getStringPreferences("2") != null &&
                AppSetting.Initial(this).getStringPreferences("2").equals("0")){
            tvSettingGxhpush.showStatusAndInfo("关闭");
        }
    }

    /**
     * 版本升级
     * @param map
     */
    public void getVersionSuccess(HashMap<String, Object> map) {
        // A null map, or any pushStatus other than 1, ends the method silently with no toast or
        // dialog.
        if (map != null) {
            // Concatenating with "" turns the value into a string first; a missing key becomes
            // "null", which parseInt rejects with a NumberFormatException.
            int pushStatus = Integer.parseInt(map.get("pushStatus") +
                    "");
            if (pushStatus == 1) {

                //获取下载链接
                if (map.get("filePath") == null) {
                    // Falls back to fileThirdPath only when filePath is absent.
                    if (map.get("fileThirdPath") != null){
                        server_download_url = map.get("fileThirdPath").toString();    //下载链接
                    }
                }else {
                    server_download_url = map.get("filePath").toString();
                }

                String server_downnload_content = map.get("verContent").toString();    //内容描述
                // The pattern "0" formats verCode with no decimals, so a numeric value such as
                // 12.0 becomes "12" before parseInt; rounding is half-even, so 12.5 also gives
                // "12". A non-numeric verCode makes format throw.
                DecimalFormat df = new DecimalFormat("0");
                int server_version_code = Integer.parseInt(df.format(map.get("verCode")));
                String isForceUpdate = map.get("isForceUpdate").toString();    //是否强制更新
                // Only a server code strictly above the installed one opens the dialog; equal
                // codes show the up-to-date toast.
                if (AppUpdateUtils.getVersionCode(this) < server_version_code) {
                    showUpdateDialog(this, server_download_url, server_downnload_content,isForceUpdate);
                } else {    //app已是最新版本
                    ToastUtil.show(context, "已是最新版本", 0);
                }

            }
        }
    }


    /**
     * Builds the listener before the dialog because the builder registers it, and the listener
     * reaches the dialog through the updateDialog field, which is assigned before any click can
     * happen.
     */
    private void showUpdateDialog(SettingActivity welComeActivity,String server_download_url,String server_downnload_content,String isForceUpdate) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.dialog_cancel:
                        updateDialog.cancel();

                        break;
                    case R.id.update_now:    //做启动app升级动作

                        Button btn = (Button) updateDialog.findView(R.id.update_now);

                        // The button text doubles as the download state: "立即更新" starts a download,
                        // a percentage is shown with the button disabled while it runs, and "立即安装"
                        // installs the stored file.
                        if (btn.getText().equals("立即更新")) {
                            int hasPermission = ContextCompat.checkSelfPermission(context,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);    //检查权限
                            if (hasPermission == PackageManager.PERMISSION_GRANTED) {   //权限代码：0，已经获得权限
                                // On Wi-Fi the download starts at once; on another connection the
                                // user confirms first; with no connection neither branch runs and
                                // the tap does nothing.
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
                                //第三个参数是请求码，便于在onRequestPermissionsResult 方法中根据请求码进行判断
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                            }
                        } else if (btn.getText().equals("立即安装")) {
                            if (file_download != null) {
                                InstallApk(file_download, welComeActivity);
                            }
                        }
                        break;
                }
            }

            // Lives inside the listener so it can share its caller's button; the success callback
            // stores the file for later reinstalls and starts installation immediately.
            private void DownloadApk(SettingActivity welComeActivity, Button btn) {
                OkGo.get(server_download_url)
                        .execute(new FileCallback() {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                btn.setText("立即安装");
                                btn.setEnabled(true);
                                file_download = file;
                                InstallApk(file, welComeActivity);

                            }

                            @Override
                            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);

                                // progress runs from 0 to 1 and the percent format multiplies by
                                // 100, so 0.42 shows as "42%" in the device locale's style.
                                NumberFormat nt = NumberFormat.getPercentInstance();

                                btn.setEnabled(false);
                                btn.setText(nt.format(progress) + "");
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Resets the text so the next tap goes back through the "立即更新"
                                // branch and starts a fresh download.
                                btn.setText("立即更新");
                                btn.setEnabled(true);
                            }
                        });
            }
        };
        // cancelTouchout(false) keeps touches outside the dialog from dismissing it, so cancel,
        // back or install are the only ways out.
        updateDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.dialog_cancel, onClick)
                .addViewOnclick(R.id.update_now, onClick)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        LinearLayout details_dialog_ll = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView update_content = (TextView) updateDialog.findView(R.id.update_content);
        // When isForceUpdate is "1" the details_dialog_ll layout is hidden; any other value leaves
        // it visible.
        if (isForceUpdate.equals("1")){
            details_dialog_ll.setVisibility(View.GONE);
        }
        // The search key is consumed and ignored; back dismisses the dialog and also finishes the
        // activity, and returns false so the event is not marked as handled.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }else if (i == KeyEvent.KEYCODE_BACK) {
                    updateDialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        update_content.setText(server_downnload_content);
        updateDialog.show();
    }

    /**
     * On Android 7 and later a content URI from FileProvider with a read grant is used, and the
     * authority string must match a provider declared for this app; older versions get a plain
     * file URI with FLAG_ACTIVITY_NEW_TASK.
     */
    private void InstallApk(File file, SettingActivity welComeActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 在 android 7 及更高的版本中，已经无法再用 file://path.apk 访问应用的安装包，所以使用 FileProvider 支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(welComeActivity, "com.elritia.cloud.beijing.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        welComeActivity.startActivity(intent);
    }

    /**
     * @param grantResults 返回的相应结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request 103 from the update dialog; each denied entry opens the permission
        // dialog, and super is called for every request code.
        if (requestCode == 103) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//权限申请成功
                    Toast.makeText(this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show();
                } else {  //权限申请失败
                    initDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_apply:
                                    // Apply closes the dialog, opens the app's system details page
                                    // and finishes this screen; cancel only closes the dialog.
                                    dialog.cancel();
                                    getAppDetailSettingIntent(SettingActivity.this);
                                    finish();
                                    break;
                                case R.id.dialog_cancel:
                                    dialog.cancel();
                                default:
                                    break;
                            }
                        }
                    }, R.layout.dialog_custom_permission_granted);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a new dialog from the given layout on every call and overwrites the field, and both
     * the cancel and apply ids share one listener.
     */
    private void initDialog(View.OnClickListener onClick, int layout) {
        dialog = new CustomDialog.Builder(this)
                .view(layout)
                .addViewOnclick(R.id.dialog_cancel, onClick)
                .addViewOnclick(R.id.dialog_apply, onClick)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        dialog.show();
    }
    /**
     * 跳转到系统设置开启权限
     *
     * @param context
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gingerbread and later use the app-details settings action with a package URI; Froyo and
        // earlier target the settings app's InstalledAppDetails screen by class name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    public void getVersionFail() {

    }


    /**
     * Loads the image code for the given phone from the server; the time-based signature gives
     * Glide a new cache key on each call, so every call fetches a fresh image instead of reusing a
     * cached one.
     */
    public void getCaptcha(EditText loginEditCaptchaCode, ImageView loginImageCaptcha, String phone) {
        Glide.with(context)
                .load(Api.getServerUrl() + "pub/getImgVerifyCode?mobile=" + phone)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(loginImageCaptcha);
        loginImageCaptcha.setVisibility(View.VISIBLE);
        // Clears any typed answer, since it belonged to the image just replaced.
        loginEditCaptchaCode.setText("");
    }

    private void setAgreement() {

        View view = View.inflate(context, R.layout.module_dialog_mine_zxyh, null);

        zxdialog = new MyDialog(context, 0, 0, view, R.style.DialogTheme);
        zxdialog.setCanceledOnTouchOutside(false);
        ImageView adClose = (ImageView) view.findViewById(R.id.ad_close);
        TextView showSjhmNum = (TextView) view.findViewById(R.id.show_sjhm_num);
        // Needs getUserInfo() to be non-null, which holds when reached from the deregister row,
        // because initView shows that row only in that case.
        showSjhmNum.setText(getUserInfo().getMobile());
        EditText loginEditCaptchaCode = (EditText) view.findViewById(R.id.loginEditCaptchaCode);
        ImageView loginImageCaptcha = (ImageView) view.findViewById(R.id.loginImageCaptcha);

        // An image code is loaded as soon as the dialog opens, and tapping the image reloads it
        // with the same mobile number.
        getCaptcha(loginEditCaptchaCode, loginImageCaptcha, showSjhmNum.getText().toString());
        //图形验证码
        loginImageCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptcha(loginEditCaptchaCode, loginImageCaptcha, showSjhmNum.getText().toString());
            }
        });
        //短信验证码
        button = (Button) view.findViewById(R.id.loginSendMessage);
        button.setOnClickListener(this);
        // 倒计时60秒，一次1秒
        downTimerUtils = new CountDownTimerUtils(button, 60000, 1000);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An SMS request is sent only once an image code has been typed, together with
                // type "1" and the displayed mobile number.
                if (Tools.isEmpty(loginEditCaptchaCode.getText().toString())) {
                    showAlert("请输入图形验证码");
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "1");
                    map.put("mobile", showSjhmNum.getText().toString());
                    map.put("imgVerifyCode", loginEditCaptchaCode.getText().toString());
                    getmPresenter().sendMessage(map);
                }
            }
        });
        //输入验证码
        EditText loginEditPassWord = (EditText) view.findViewById(R.id.loginEditPassWord);
        //确认注销
        Button loginStartLogin = (Button) view.findViewById(R.id.loginStartLogin);

        loginStartLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation needs both the image code and the SMS code to be non-empty before
                // zxMessage is sent through the presenter.
                if (Tools.isEmpty(loginEditCaptchaCode.getText().toString())) {
                    showAlert("请输入图形验证码");
                } else if (Tools.isEmpty(loginEditPassWord.getText().toString())) {
                    showAlert("请输入验证码");
                } else {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("mobile", showSjhmNum.getText().toString());
                    map.put("imgVerifyCode", loginEditPassWord.getText().toString());
                    getmPresenter().zxMessage(map);
                }
            }
        });
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zxdialog.cancel();
            }
        });

        zxdialog.setContentView(view);


        Window dialogWindow = zxdialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sizes the dialog relative to the screen: on a 1080 by 1920 display it becomes 756 wide
        // and 768 tall.
        p.height = (int) (d.getHeight() * 0.4);
        p.width = (int) (d.getWidth() * 0.7);
        dialogWindow.setAttributes(p);
        zxdialog.show();

    }

    /**
     * Assumes setAgreement has already run; before that downTimerUtils is null and this throws.
     */
    public void StartTiming() {
        downTimerUtils.start();
    }

    public void AgainGetCaptcha() {
    }

    /**
     * Dismisses the deregistration dialog, then runs the same sign-out steps as the
     * tv_setting_loginout case and closes the screen.
     */
    public void ZxDialogSuccess() {
        zxdialog.dismiss();
        AppSetting.Initial(this).setStringPreferences("USER_INFO","");
        AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel", false);
        AppSetting.Initial(this).setBooleanPreferences("pwdLevel", false);
        LiveEventBus.get("100002").post("100002");
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_settings;
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops ticking after the screen is gone; the null check
        // covers sessions in which the deregistration dialog was never opened.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
