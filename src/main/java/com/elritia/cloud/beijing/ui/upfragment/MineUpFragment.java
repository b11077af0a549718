/*
 * Drives the user profile screen: from getUpUserInfo() it shows a logged-out or logged-in header,
 * sends each menu tap to a login screen or to its feature screen, and offers avatar change,
 * feedback, cache clearing, a version check with APK download and install, and a one-tap login
 * page on GenAuthnHelper. Requests go out through getP(), and public methods such as getThemeMode
 * and getVersionSuccess take reply data into the views. Avatar change is a chain of activity
 * results: camera (100) or gallery (101), crop (102), an AmazonUtil upload reported through
 * mHandler, then modifyUserInfo. Ysxy_dialog stays up while storage or camera permission is
 * requested.
 */
package com.elritia.cloud.beijing.ui.upfragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.zendarel.tsg.mpush.MPush;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.up.MineUpPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.BindPhoneNewActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginNewActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.login.SettingLoginPassWordActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ClipImageActivity;
import com.elritia.cloud.beijing.ui.activity.mine.NumberAndSecurityActivity;
import com.elritia.cloud.beijing.ui.activity.mine.SettingNewActivity;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpLaunchActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OaUpMainActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vector.update_app.utils.AppUpdateUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View side of MineUpPresent, which newP builds with this fragment; it is also the click listener
 * for the header and menu rows, switching on the view id in onClick.
 */
public class MineUpFragment extends BaseFragment<MineUpPresent> implements View.OnClickListener {

    /**
     * Written by the worker thread in refreshToken with data.refreshToken from the server reply;
     * refreshToken returns this field as soon as the thread has been started, without waiting for
     * it.
     */
    String result;
    private LinearLayout rl_login_in, rl_is_login, tv_my_setting, ll_clear_ll, ll_oa_ll, ll_mine_zxfk, ll_mine_gxr,
            ll_all, ll_mine_zhaq, ll_mine_gywm, ll_mine_pxkc, ll_mine_version;
    private TextView tv_name;
    private TextView tvLogin, tvIsOrgan;
    private ImageView ivHead;
    private TextView txt_clean_wb;
    /**
     * Shared PromptDialog: uploadPicImage uses it for the photo source sheet, and mHandler uses it
     * for the uploading, success and failure states of the avatar upload.
     */
    private PromptDialog dialog;
    /**
     * Target file of the camera capture; the camera writes to it and request 100 reads it back, so
     * its path is saved in onSaveInstanceState and restored in initData in case the fragment is
     * rebuilt while the camera app is in front.
     */
    private File tempFile;

    /**
     * Message codes for mHandler: UPLOADING shows the loading state, and UPLOAD_FINISH carries the
     * upload result string in obj.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;

    private LinearLayout ll_mine_wdzj, ll_mine_wddz, ll_mine_wdsc, ll_mine_wdjf, ll_mine_yydd;
    /**
     * Token from the one-tap login callback, sent to the server by postJk.
     */
    private String mAccessToken;

    /**
     * Kept as a field so the other-login button can change the window mode on the same builder and
     * build a new config.
     */
    GenAuthThemeConfig.Builder themeConfigBuilder;
    private GenAuthnHelper mGenAuthnHelper;
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
    /**
     * Set in initYdyListener, which initData calls, and passed to each loginAuth call.
     */
    private GenTokenListener mListener;
    /**
     * Full JSON text of the latest token callback, kept whether or not it holds a token.
     */
    public String mResultString;
    /**
     * Mirrors the privacy checkbox on the auth page through the checked-change listener; the
     * WeChat button only proceeds while it is true.
     */
    private boolean isSelect = false;

    /**
     * Request code for the READ_PHONE_STATE request in displayLogin; onRequestPermissionsResult
     * matches it and calls loginAuth.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
    /**
     * Package-private so CameraPermissionConsumer and PickPhotoConsumer can cancel it; it is
     * created in initView, shown in uploadPicImage before a permission request, and cancelled once
     * the result arrives.
     */
    CustomDialog Ysxy_dialog = null;
    /**
     * Feedback dialog from zxfkDialog, kept so zxfkSuccess can dismiss it; each zxfkDialog call
     * replaces it.
     */
    Dialog loadingDialog = null;

    /**
     * Message code for mYdyHandler; a message with it triggers postJk.
     */
    private static final int RESULT = 273;
    /**
     * Download URL chosen in getVersionSuccess; when a response has neither filePath nor
     * fileThirdPath it keeps its earlier value.
     */
    private String server_download_url;
    private CustomDialog updateDialog;
    /**
     * Set after a finished download, so that tapping the button again while it reads "立即安装"
     * reinstalls the same file without downloading it again.
     */
    private File file_download = null;
    public String VOLUNTEER_URL = "";
    /**
     * Created with the looper of the thread that constructs the fragment. The upload callback in
     * onActivityResult posts here, so the dialog calls run on that thread rather than on the
     * thread that delivers the upload result.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                case UPLOAD_FINISH://接收handler，在主线程中
                    String string = (String) msg.obj;
                    // An empty result string counts as failure. Any other value is taken as the
                    // new header: a non-empty result r is passed unchanged to modifyUserInfo(r).
                    if ("".equals(string)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        modifyUserInfo(string);
                    }
                    XLog.e("上传成功！");
                    break;
            }
        }
    };
    /**
     * Handler for the one-tap login result; MyHandler turns its RESULT message into a call to
     * postJk.
     */
    Handler mYdyHandler = new MyHandler();

    /**
     * Sends only the new header to the presenter, with nickname and gender as empty strings, e.g.
     * {"header":"x","nickname":"","gender":""} for header x.
     */
    private void modifyUserInfo(String string) {
        Map<String, Object> map = new HashMap<>();
        map.put("header", string);
        map.put("nickname", "");
        map.put("gender", "");
        // FormBody.create resolves to the static RequestBody.create it inherits, so the body is
        // the JSON text with a JSON media type, not form encoding.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        getP().modifyUserInfo(requestBody);

    }

    /**
     * Posts the stored refreshToken to session/refresh on a new thread, using a fresh OkHttpClient
     * and a blocking execute. On a successful reply it stores data.refreshToken in result;
     * otherwise it launches LoginNewActivity from that thread.
     */
    private String refreshToken() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // The request body is {"refreshToken": value saved under the "refreshToken"
                // preference}.
                params.put("refreshToken", AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken"));
                //设置请求体中的参数
                JSONObject jsonObject = new JSONObject(params);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                OkHttpClient client = new OkHttpClient(); //创建OkHttpClient对象
                Request request = new Request.Builder().url(Api.getServerUrl() + "session/refresh").post(body).build();
                Response response = null;//发送请求，获取服务器返回的结果
                try {
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // isSuccessful covers HTTP codes 200 to 299; any other status goes to the login
                // screen.
                if (response.isSuccessful()) {
                    String responseText = null;
                    JSONObject json = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        json = new JSONObject(responseText);
                        json.getJSONObject("data").getString("accessToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only data.refreshToken is kept; a reply without it leaves result
                        // unchanged after the JSONException is printed.
                        result = json.getJSONObject("data").getString("refreshToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LoginNewActivity.launch((Activity) MyApplication.getContext());
                }
            }
        }).start();
        return result;
    }


    public static MineUpFragment newInstance() {
        return new MineUpFragment();
    }

    /**
     * Stores tempFile's absolute path under "tempFile"; nothing is stored when no photo has been
     * started.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        mGenAuthnHelper = GenAuthnHelper.getInstance(context);
        initView();
        initOnclickListen();
        loadEvent();
        getP().getThemeMode();
        initYdyListener();
    }


    /**
     * Delivers the one-tap login result message; any other what value is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT: //判断接收的结果
                    postJk();
                    break;
            }
        }
    }

    /**
     * Sends {"token": mAccessToken, "loginType": "Android"} to the presenter's getOneKeyLogin.
     */
    private void postJk() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", mAccessToken);
        map.put("loginType", "Android");
        getP().getOneKeyLogin(map);
    }

    /**
     * Attaches the remaining click listeners, all pointing to onClick; the other rows get theirs
     * in initView. Calling it before initView would hit null views.
     */
    private void initOnclickListen() {
        ivHead.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ll_oa_ll.setOnClickListener(this);
        tv_my_setting.setOnClickListener(this);
        ll_mine_zhaq.setOnClickListener(this);
    }

    /**
     * Shows a bottom sheet with cancel, album and camera options. Album: on Android 6.0+ it shows
     * Ysxy_dialog and requests storage write permission, handled by PickPhotoConsumer; older
     * versions open the image chooser at once with request code 101. Camera: Ysxy_dialog is shown
     * on every version. On 6.0+ CAMERA and storage write are then requested and handled by
     * CameraPermissionConsumer, while older versions open the camera and cancel the dialog
     * straight away.
     */
    private void uploadPicImage() {
        dialog.getAlertDefaultBuilder().sheetCellPad(0)
                .round(0);

        PromptButton cancel = new PromptButton("取消", null);
        cancel.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        dialog.showAlertSheet("", true, cancel
                , new PromptButton("从相册选择", button -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Ysxy_dialog.show();
                        RxPermissions rxPermissions = new RxPermissions(context);
                        rxPermissions
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new PickPhotoConsumer(this));
                    } else {
                        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "请选择图片"), 101);
                    }
                })
                , new PromptButton("拍照", button -> {
                    Ysxy_dialog.show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        RxPermissions rxPermissions = new RxPermissions(context);
                        rxPermissions
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new CameraPermissionConsumer(this));
                    } else {
                        openCamera();
                        Ysxy_dialog.cancel();
                    }
                }));
    }

    /**
     * Asks the presenter for the user info again after a change to the header.
     */
    public void modifySuccess() {
        getP().getUserInfo("");
    }

    /**
     * Unlike startPassword, this also closes the login activities through
     * MyApplication.closeLoginAllActivity after opening the password screen.
     */
    public void startPassWord() {
        SettingLoginPassWordActivity.launch(context);
        MyApplication.closeLoginAllActivity();
    }

    /**
     * Closes the feedback dialog if one was opened, then shows the success toast.
     */
    public void zxfkSuccess() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtil.showShort(context, "反馈成功");
    }

    /**
     * Reads themeColor as a comma-separated list and uses only its first entry. It saves that
     * entry as the themeColor preference and paints ll_all with a top-to-bottom gradient from it
     * to white. For example, "#3366FF,#000000" stores "#3366FF", and the gradient runs from
     * #3366FF to #FFFFFF. A null map or an empty value leaves both unchanged.
     */
    public void getThemeMode(HashMap<String, Object> rep) {
        if (rep != null) {
            String themeColor = rep.get("themeColor").toString();
            if (!TextUtils.isEmpty(themeColor)) {
                String[] split = themeColor.split(",");
                AppSetting.Initial(context).setStringPreferences("themeColor", split[0]);
                int[] colors = new int[]{Color.parseColor(split[0]), Color.parseColor("#FFFFFF")};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                ll_all.setBackground(gradientDrawable);
            }
        }
    }

    /**
     * Acts only when pushStatus is 1. The download URL is filePath when present, else
     * fileThirdPath. verCode goes through DecimalFormat("0"), so a number such as 12.0 becomes
     * "12" before parsing. With installed version code 11 and verCode 12 the update dialog opens;
     * with 12 or more installed, the toast says it is already the latest version.
     */
    public void getVersionSuccess(HashMap<String, Object> rep) {
        if (rep != null) {
            int pushStatus = Integer.parseInt(rep.get("pushStatus") + "");
            if (pushStatus == 1) {
                if (rep.get("filePath") == null) {
                    if (rep.get("fileThirdPath") != null) {
                        server_download_url = rep.get("fileThirdPath").toString();
                    }
                } else {
                    server_download_url = rep.get("filePath").toString();
                }
                String verContent = rep.get("verContent").toString();
                int verCode = Integer.parseInt(new DecimalFormat("0").format(rep.get("verCode")));
                String isForceUpdate = rep.get("isForceUpdate").toString();
                if (AppUpdateUtils.getVersionCode(context) < verCode) {
                    showUpdateDialog(requireActivity(), server_download_url, verContent, isForceUpdate);
                } else {
                    ToastUtil.show(context, "已是最新版本", Toast.LENGTH_SHORT);
                }
            }

        }
    }

    /**
     * Does nothing; a failed version request leaves the screen as it is.
     */
    public void getVersionFail() {

    }

    /**
     * Builds the update dialog, with one click listener shared by the cancel and update buttons.
     * The update button's label is its state: "立即更新" starts a download, a percentage shows while
     * downloading with the button disabled, and "立即安装" installs file_download. When isForceUpdate
     * is "1", the details_dialog_ll block is hidden and every key is swallowed.
     */
    private void showUpdateDialog(Context welComeActivity, String server_download_url, String ver_content, String isForceUpdate) {
        View.OnClickListener dialogClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.update_now: {
                        Button update_now = (Button) updateDialog.findView(R.id.update_now);
                        if (update_now.getText().equals("立即更新")) {
                            // On Wi-Fi the download starts at once, and on mobile data the user is
                            // asked first; with no connection the tap does nothing.
                            if (NetworkUtils.isConnected() && NetworkUtils.isWifiConnected()) {
                                update_now.setText("准备下载中");
                                DownloadApk(welComeActivity, update_now);

                            } else if (NetworkUtils.isConnected() && !NetworkUtils.isWifiConnected()) {
                                new AlertDialog.Builder(welComeActivity)
                                        .setTitle("提示")
                                        .setMessage("非WIFI网络是否继续下载")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(welComeActivity, "开始下载", Toast.LENGTH_SHORT).show();
                                                update_now.setText("准备下载中");
                                                DownloadApk(welComeActivity, update_now);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.cancel();

                                            }
                                        }).show();
                            }
                        } else if (update_now.getText().equals("立即安装")) {
                            if (file_download != null) {
                                InstallApk(file_download, welComeActivity);
                            }
                        }
                    }
                    break;
                    case R.id.dialog_cancel:
                        updateDialog.cancel();
                        break;
                }

            }

            // Requests storage write and read permission, then downloads server_download_url with
            // OkGo. Progress shows a percentage on the disabled button. Success stores the file in
            // file_download, relabels the button "立即安装" and starts the installer. An error puts
            // the button back to "立即更新". A denied permission only shows a toast, leaving the label
            // at "准备下载中".
            private void DownloadApk(Context context, Button update_now) {
                RxPermissions rxPermissions = new RxPermissions(requireActivity());
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    OkGo.<File>get(server_download_url)
                                            .execute(new FileCallback() {
                                                @Override
                                                public void onSuccess(File file, Call call, Response response) {
                                                    update_now.setText("立即安装");
                                                    update_now.setEnabled(true);
                                                    file_download = file;
                                                    InstallApk(file, context);
                                                }

                                                @Override
                                                public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                                    super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                                    // The percent format turns the fraction into a
                                                    // percentage string, e.g. progress 0.37 shows as
                                                    // "37%"; the exact form follows the default locale.
                                                    NumberFormat format = NumberFormat.getPercentInstance();
                                                    update_now.setEnabled(false);
                                                    update_now.setText(format.format(progress));
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    update_now.setText("立即更新");
                                                    update_now.setEnabled(true);
                                                }
                                            });
                                } else {
                                    Toast.makeText(MineUpFragment.this.context, "读取权限禁用,无法读取文件,请去设置里面打开文件权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

        };
        updateDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.dialog_cancel, dialogClick)
                .addViewOnclick(R.id.update_now, dialogClick)
                .cancelTouchout(true)
                .setDialogAnim(R.style.Anim)
                .build();

        LinearLayout details_dialog_ll = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView update_content = (TextView) updateDialog.findView(R.id.update_content);
        // For a forced update ("1"), details_dialog_ll is hidden.
        if (isForceUpdate.equals("1")) {
            details_dialog_ll.setVisibility(View.GONE);
        }
        // The search key is always consumed. For a forced update every key is consumed, so back
        // cannot close the dialog; otherwise back dismisses it here and returns false.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (isForceUpdate.equals("1")) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    updateDialog.dismiss();
                    return false;
                }
                return false;
            }
        });
        update_content.setText(ver_content);
        updateDialog.show();
    }


    private void InstallApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 在AndroidManifest中的authorities, 参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sets up the one-tap login page: the token listener used by loginAuth, a page-in listener, a
     * custom content view with close, other-login and WeChat buttons, and the theme config applied
     * to mGenAuthnHelper. On a token, the auth page is closed and RESULT is posted to mYdyHandler
     * 200 ms later, which calls postJk. A reply without a token shows its desc text.
     */
    private void initYdyListener() {
        this.mListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject jSONObject) {
                // A null JSON object is ignored without any message.
                if (jSONObject != null) {
                    mResultString = jSONObject.toString();
                    if (jSONObject.has("token")) {
                        //这里返回token成功
                        mAccessToken = jSONObject.optString("token");
                        Map<String, Object> data = new HashMap<>(2);
                        data.put("token", mAccessToken);
                        //关闭授权页
                        mGenAuthnHelper.quitAuthActivity();
                        // The login call is posted with a delay instead of being made here; postJk
                        // then reads mAccessToken, which is set just above.
                        mYdyHandler.sendEmptyMessageDelayed(RESULT, 200);
                    } else {
                        // 登录失败
                        try {
                            String desc = jSONObject.getString("desc");
                            ToastUtil.showShort(context, desc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        this.mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject jSONObject) {
                // Only logs when the page-in result code is 200087; other codes are ignored.
                if (resultCode.equals("200087")) {
                    Log.d("initSDK", "page in---------------");
                }

            }
        });

        // The RelativeLayout only supplies layout params for inflating; attachToRoot is false, so
        // layoutView is handed to the theme builder unattached.
        RelativeLayout rl_content = new RelativeLayout(context);
        rl_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        View layoutView = getLayoutInflater().inflate(R.layout.empty_layout, rl_content, false);
        layoutView.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenAuthnHelper.quitAuthActivity();
            }
        });

        layoutView.findViewById(R.id.btn_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the theme from the same builder with window mode (0, 0) and theme id
                // -1, applies it, and starts login again through displayLogin.
                themeConfigBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);
                mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
                displayLogin();
            }
        });
        layoutView.findViewById(R.id.login_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WeChat login runs only after the privacy box is ticked. When WeChat is
                // installed, it sends a SendAuth request with scope snsapi_userinfo and state
                // login_state through MyApplication.mWxApi.
                if (isSelect) {
                    showAlert("微信登录");
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        showAlert("正在打开微信");
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "login_state";
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        showAlert("未安装微信");
                    }
                } else {
                    ToastUtil.showShort(context, "请勾选协议");
                }
            }
        });

        // Builder for the auth page look. Of its listeners, only the checked-change one has an
        // effect on this fragment, keeping isSelect in step with the checkbox. The back-pressed
        // and login-click handlers are empty, and the checkbox one shows a toast.
        this.themeConfigBuilder = new GenAuthThemeConfig.Builder()
                .setStatusBar(-0x1, true)
                .setAuthContentView(layoutView)
                .setClauseLayoutResID(R.layout.title_layout, "returnId")
                .setNavTextSize(20)
                .setNavTextColor(-0xcccccd)
                .setNavColor(-0x1)
                .setNumberSize(20, true)
                .setNumberColor(-0xcccccd)
                .setNumberOffsetX(125)
                .setNumFieldOffsetY(330)
                .setLogBtnTextColor(-0x1)
                .setLogBtnImgPath("icon_btn_new_yjdl")
                .setLogBtnText("一键登录", -0x1, 15, false)
                .setLogBtnOffsetY(400)
                .setLogBtn(-0x1, 40)
                .setLogBtnMargin(30, 30)
                .setCheckTipText("")
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {
                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonobj) {
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonobj) {
                    }
                })
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jsonobj) {
                        Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
                    }
                })
                .setGenCheckedChangeListener(new GenCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        isSelect = isChecked;
                    }
                })
                .setCheckedImgPath("umcsdk_check_image")
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
                .setPrivacyState(false)
                .setPrivacyAlignment("登录即同意$$运营商条款$$用户协议,隐私政策并使用本机号码校验", "用户协议", AppConstant.WebProtocolInfo, "隐私政策", AppConstant.WebPrivatePolicyInfo, "", "", "", "")
                .setPrivacyText(10, -10066330, -16742960, false, true)
                .setClauseColor(-10066330, -16742960)
                .setPrivacyMargin(20, 30)
                .setPrivacyOffsetY(30)
                .setPrivacyOffsetY_B(50)
                .setCheckBoxLocation(1)
                .setAppLanguageType(0)
                .setBackButton(true)
                .setWebDomStorage(true)
                .setPrivacyAnimation("umcsdk_anim_shake")
                .setPrivacyBookSymbol(true);
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
    }

    /**
     * Looks up every view from getView(), so the fragment's view must already exist. It also sets
     * click listeners on several rows and creates the shared PromptDialog and Ysxy_dialog, which
     * uploadPicImage relies on.
     */
    private void initView() {
        rl_is_login = (LinearLayout) getView().findViewById(R.id.rv_is_login);
        rl_login_in = (LinearLayout) getView().findViewById(R.id.rl_login_in);
        ll_oa_ll = (LinearLayout) getView().findViewById(R.id.ll_oa_ll);
        tv_name = (TextView) getView().findViewById(R.id.tv_name);
        tvIsOrgan = (TextView) getView().findViewById(R.id.is_grorjg_yh);
        ivHead = (ImageView) getView().findViewById(R.id.icon_islogin_info);
        tvLogin = (TextView) getView().findViewById(R.id.tv_login);
        ll_mine_version = (LinearLayout) getView().findViewById(R.id.ll_mine_version);
        ll_mine_version.setOnClickListener(this);
        // A theme color saved earlier by getThemeMode is applied to the login text at once, before
        // the presenter replies.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            tvLogin.setTextColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        tv_my_setting = (LinearLayout) getView().findViewById(R.id.tv_my_setting);
        ll_clear_ll = (LinearLayout) getView().findViewById(R.id.ll_clear_ll);
        ll_mine_zxfk = (LinearLayout) getView().findViewById(R.id.ll_mine_zxfk);
        ll_mine_gxr = (LinearLayout) getView().findViewById(R.id.ll_mine_gxr);
        ll_all = (LinearLayout) getView().findViewById(R.id.ll_all);
        ll_mine_zhaq = (LinearLayout) getView().findViewById(R.id.ll_mine_zhaq);
        txt_clean_wb = (TextView) getView().findViewById(R.id.txt_clean_wb);

        ll_mine_wdzj = (LinearLayout) getView().findViewById(R.id.ll_mine_wdzj);
        ll_mine_wdzj.setOnClickListener(this);
        ll_mine_wddz = (LinearLayout) getView().findViewById(R.id.ll_mine_wddz);
        ll_mine_wddz.setOnClickListener(this);
        ll_mine_wdsc = (LinearLayout) getView().findViewById(R.id.ll_mine_wdsc);
        ll_mine_wdsc.setOnClickListener(this);
        ll_mine_wdjf = (LinearLayout) getView().findViewById(R.id.ll_mine_wdjf);
        ll_mine_wdjf.setOnClickListener(this);
        ll_mine_yydd = (LinearLayout) getView().findViewById(R.id.ll_mine_yydd);
        ll_mine_yydd.setOnClickListener(this);
        ll_mine_pxkc = getView().findViewById(R.id.ll_mine_pxkc);//应知应会
        ll_mine_gywm = getView().findViewById(R.id.ll_mine_gywm);//关于我们
        ll_mine_gywm.setOnClickListener(this);
        ll_mine_pxkc.setOnClickListener(this);
        ll_mine_gxr.setOnClickListener(this);
        ll_mine_zxfk.setOnClickListener(this);
        ll_clear_ll.setOnClickListener(this);
        dialog = new PromptDialog(context);
        // Ysxy_dialog sits at the top of the screen and can be closed by touching outside it.
        Ysxy_dialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_head_ysxy)
                .cancelTouchout(true)
                .setDialogPosition(Gravity.TOP)
                .setDialogAnim(R.style.Animout)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUpUserInfo() == null) {
            checkUserInfoState();
        } else {
            getP().getUserInfo("");
        }
    }

    /**
     * Starts the one-tap login. On Android 6.0+ without READ_PHONE_STATE, it only requests the
     * permission with code 3000 and lets onRequestPermissionsResult call loginAuth. Otherwise it
     * calls loginAuth directly with mListener and request code 3333.
     */
    private void displayLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int i = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);
            } else {
                mGenAuthnHelper.loginAuth("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY", mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
            }
        } else {
            mGenAuthnHelper.loginAuth("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY", mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }

    /**
     * Draws the header area from getUpUserInfo(). Logged out: the login row is shown, and the
     * profile row and OA entry are hidden. Logged in: the name falls back to "未设置昵称", and the head
     * image falls back to the default icon when the URL is null or empty. The user type label and
     * the OA entry follow isOrgan and userType.
     */
    public void checkUserInfoState() {
        if (getUpUserInfo() == null) {
            rl_login_in.setVisibility(View.VISIBLE);
            rl_is_login.setVisibility(View.GONE);
            ll_oa_ll.setVisibility(View.GONE);
        } else {
            rl_login_in.setVisibility(View.GONE);
            rl_is_login.setVisibility(View.VISIBLE);
            tv_name.setText(getUpUserInfo().getNickname() == null ? "未设置昵称" : getUpUserInfo().getNickname());
            String photo = getUpUserInfo().getHeaderUrl();
            if (photo == null || photo.equals("")) {
                ivHead.setImageResource(R.mipmap.icon_mine_red_up_header);
            } else {
                GlideImageUtlis.ImageLoadIcon(context, photo, ivHead, R.mipmap.icon_mine_red_up_header, 10);
            }

            if (TextUtils.isEmpty(getUpUserInfo().getIsCertification())
                    || (!TextUtils.isEmpty(getUpUserInfo().getIsCertification()) && getUpUserInfo().getIsCertification().equals("9"))) {
                //我要认证
            } else if ((!TextUtils.isEmpty(getUpUserInfo().getIsCertification()) && getUpUserInfo().getIsCertification().equals("1"))
                    || TextUtils.isEmpty(getUpUserInfo().getIsCertification())) {
                //已认证
            } else if (!TextUtils.isEmpty(getUpUserInfo().getIsCertification()) && getUpUserInfo().getIsCertification().equals("0")) {
                //未通过
            }

            // With isOrgan "1" and a non-null userType, the OA entry is hidden and userType 1, 2
            // or 3 picks the label; other values leave the label as it was. Otherwise userType 1
            // gives "OA用户" with the OA entry shown, and any other type gives "机构用户" with it
            // hidden. A null userType changes neither the label nor the OA entry.
            if (!TextUtils.isEmpty(getUpUserInfo().getIsOrgan()) && getUpUserInfo().getIsOrgan().equals("1")) {
                if (getUpUserInfo().getUserType() != null) {
                    ll_oa_ll.setVisibility(View.GONE);
                    if (getUpUserInfo().getUserType() == 1) {
                        tvIsOrgan.setText("个人用户");
                    } else if (getUpUserInfo().getUserType() == 2) {
                        tvIsOrgan.setText("文化馆从业人员");
                    } else if (getUpUserInfo().getUserType() == 3) {
                        tvIsOrgan.setText("基层文化从业者");
                    }
                }
            } else {
                if (getUpUserInfo().getUserType() != null) {
                    if (getUpUserInfo().getUserType() == 1) {
                        tvIsOrgan.setText("OA用户");
                    } else {
                        tvIsOrgan.setText("机构用户");
                    }
                    if (getUpUserInfo().getUserType() == 1) {
                        ll_oa_ll.setVisibility(View.VISIBLE);
                    } else {
                        ll_oa_ll.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public MineUpPresent newP() {
        return new MineUpPresent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                if (getUpUserInfo() == null) {
                    if (AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")) {//记住密码登录
                        LoginPassWordSyzActivity.launch(context);
                    } else {//一键登录
                        LoginOneKeyActivity.launch(context);
                    }
                }
                break;
            case R.id.ll_mine_zxfk:
                if (getUpUserInfo() != null) {
                    zxfkDialog();
                } else {
                    LoginOneKeyActivity.launch(context);
                }
                break;
            case R.id.ll_oa_ll:
                if (getUpUserInfo() == null) {
                    if (AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")) {//记住密码登录
                        LoginPassWordSyzActivity.launch(context);
                    } else {//一键登录
                        LoginOneKeyActivity.launch(context);
                    }
                } else if (getUpUserInfo() != null && getUpUserInfo().getOaDepartmentId() != 0 && getUpUserInfo().getOaDepartmentId() == 24) {
                    if (Tools.isFastClick()) {
                        ToastUtil.showShort(context, "点击速度过快，请休息一会");
                    } else {
                        MineUpLaunchActivity.launch(context, "5");
                    }
                } else if (getUpUserInfo() != null && getUpUserInfo().getOaDepartmentId() != 0 && getUpUserInfo().getOaDepartmentId() == 18) {
                    if (Tools.isFastClick()) {
                        ToastUtil.showShort(context, "点击速度过快，请休息一会");
                    } else {
                        MineUpLaunchActivity.launch(context, "5");
                    }
                } else {
                    OaUpMainActivity.launch(context);
                }
                break;
            case R.id.tv_my_setting:
                if (getUpUserInfo() == null) {
                    if (AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")) {//记住密码登录
                        LoginPassWordSyzActivity.launch(context);
                    } else {//一键登录
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    SettingNewActivity.launch(context);
                }
                break;
            case R.id.ll_mine_zhaq:
                if (getUpUserInfo() == null) {
                    if (AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")) {//记住密码登录
                        LoginPassWordSyzActivity.launch(context);
                    } else {//一键登录
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    NumberAndSecurityActivity.launch(context);
                }
                break;
            case R.id.ll_mine_gxr:
                if (getUpUserInfo() != null) {
                    DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_GXR);
                } else {
                    LoginOneKeyActivity.launch(context);
                }
                break;
            case R.id.ll_clear_ll:
                // After clearing, success is judged by the recomputed total cache size being
                // exactly "0K", which is then shown. The DEBUG preference is removed whichever
                // message was shown, unless an exception skips that step.
                Tools.clearAllCache(context);
                try {
                    if (Tools.getTotalCacheSize(context).equals("0K")) {
                        txt_clean_wb.setText(Tools.getTotalCacheSize(context));
                        showAlert("清除成功");
                    } else {
                        showAlert("清除失败");
                    }
                    AppSetting.Initial(context).removePreferences("DEBUG");
                } catch (Exception e) {
                    showAlert("清除失败");
                    e.printStackTrace();
                }
                break;
            case R.id.icon_islogin_info:
                if (getUpUserInfo() == null) {
                    if (AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")) {//记住密码登录
                        LoginPassWordSyzActivity.launch(context);
                    } else {//一键登录
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    uploadPicImage();
                }
                break;
            case R.id.ll_mine_version:
                getP().getVersionInfo();
                break;
            case R.id.ll_mine_wdzj://我的资讯
                if (getUpUserInfo() != null) {
                    DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_WDZJ);
                } else
                    LoginOneKeyActivity.launch(context);
                break;
            case R.id.ll_mine_wddz://我的点赞
                if (getUpUserInfo() != null) {
                    DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_WDDZ);
                } else
                    LoginOneKeyActivity.launch(context);
                break;
            case R.id.ll_mine_wdsc://我的收藏
                if (getUpUserInfo() != null) {
                    DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_WDSC);
                } else {
                    LoginOneKeyActivity.launch(context);
                }
                break;
            case R.id.ll_mine_wdjf://我的积分
                if (getUpUserInfo() != null) {
                    DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_WDJF);
                } else {
                    LoginOneKeyActivity.launch(context);
                }
                break;
            case R.id.ll_mine_yydd://预约订单
                if (getUpUserInfo() != null) {
                    DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_YYDD);
                } else {
                    LoginOneKeyActivity.launch(context);
                }
                break;
            case R.id.ll_mine_pxkc://应知应会
                if (getUpUserInfo() != null) {
                    DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_PXKC);
                } else {
                    LoginOneKeyActivity.launch(context);
                }
                break;
            case R.id.ll_mine_gywm://关于我们
                DetailWebViewActivity.launch(context, AppConstant.MINE_HOME_GYWM);
                break;
            default:
                break;
        }
    }

    /**
     * Both event keys lead to the same redraw through checkUserInfoState. Observing with this
     * fragment as lifecycle owner ties the subscriptions to its lifecycle, so no manual removal is
     * needed. LoginSuccess and bindSuccess post to "100001".
     */
    private void loadEvent() {
        LiveEventBus.get("100001").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                checkUserInfoState();
            }
        });
        LiveEventBus.get("100002").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                checkUserInfoState();
            }
        });
    }

    /**
     * Opens the password settings screen without closing the login activities, unlike
     * startPassWord.
     */
    public void startPassword() {
        SettingLoginPassWordActivity.launch(context);
    }

    /**
     * Sets the push alias to "test_" or "prod_" plus the user id, depending on Api.debug; for
     * example, id 42 in a non-debug build gives "prod_42". It then posts the "100001" event that
     * redraws the header. A stored user is required, since getUpUserInfo().getId() is read.
     */
    public void bindSuccess() {
        if (Api.debug) {
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        } else {
            MPush.setAlias(context, "prod_" + getUpUserInfo().getId());
        }
        LiveEventBus.get("100001").post("100001");
    }

    /**
     * Opens BindPhoneNewActivity with the given token as the "token" extra.
     */
    public void bindPhone(String token) {
        Intent intent = new Intent(context, BindPhoneNewActivity.class);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * Same alias rule as bindSuccess, but the redraw event is posted before the alias is set.
     */
    public void LoginSuccess() {
        LiveEventBus.get("100001").post("100001");
        if (Api.debug) {
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        } else {
            MPush.setAlias(context, "prod_" + getUpUserInfo().getId());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3000 continues the one-tap login with loginAuth whatever the user chose. Code 8001
        // calls openCamera once for each granted entry. Code 8002 cancels Ysxy_dialog for each
        // entry and, for each granted one, opens the image chooser with request code 101.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN:
                mGenAuthnHelper.loginAuth("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY", mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
                break;
            case 8001:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    }
                }
                break;
            case 8002: {
                //判断是否同意授权
                boolean flag = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (Ysxy_dialog != null)
                            Ysxy_dialog.cancel();
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                    } else {
                        if (Ysxy_dialog != null)
                            Ysxy_dialog.cancel();
                    }
                }
                break;
            }
        }
    }

    /**
     * Package-private, which lets CameraPermissionConsumer call it. It names a new JPEG after the
     * current time in milliseconds, in the directory Tools.checkDirPath returns for the image
     * folder under Tools.getSDPath. It keeps the file in tempFile and starts the camera with
     * request code 100, telling it to write there. From Android 7.0 the target is a FileProvider
     * content URI with a write grant; older versions pass the file URI.
     */
    final void openCamera() {
        String dirPath = Tools.checkDirPath(Tools.getSDPath(context) + "/image/");
        tempFile = new File(dirPath, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_up_mine;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100://拍照回调
                    // Uses tempFile from openCamera, or the copy restored in initData if the
                    // fragment was rebuilt in the meantime.
                    Uri parseUri = Uri.fromFile(tempFile); //拍照后的原图片
                    gotoClipActivity(parseUri);
                    break;
                case 101://相册图片回调
                    gotoClipActivity(data.getData());
                    break;
                case 102://剪切图片回调
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The cropped content URI is turned into a file path for the upload helper.
                    String filePath = Tools.getRealFilePathFromUri(context, uri);
                    mHandler.sendEmptyMessage(UPLOADING);

                    // The name depends only on the user id, e.g. id 42 uploads as "42.jpg", so
                    // every avatar upload by one user uses the same name.
                    String fileName = getUpUserInfo().getId() + ".jpg";
                    // The callback hands the result to mHandler as an UPLOAD_FINISH message
                    // instead of touching the dialog itself. So the dialog and modifyUserInfo work
                    // runs on mHandler's thread, whichever thread calls back.
                    AmazonUtil.getInstance().uploadImage(fileName, filePath, uploadResult -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = uploadResult;
                        mHandler.sendMessage(msg);
                    });
                    break;
                default:
                    break;
            }

        }

    }

    //跳转到裁剪图片界面
    public void gotoClipActivity(Uri uri) {
        // A null URI, such as a gallery result without data, ends the chain. Otherwise
        // ClipImageActivity opens with the image as its data and request code 102.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    /**
     * Shows a feedback dialog sized to the device width and height. With a saved theme color, the
     * commit button's background is tinted, which requires it to be a GradientDrawable. Committing
     * with empty text only shows a hint; otherwise it sends {"content": text} to addFeedback and
     * leaves the dialog open for zxfkSuccess to close.
     */
    private void zxfkDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_mine_zxfk, null);
        loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(BaseActivity.getDeviceWidth(context), BaseActivity.getDeviceHeigh(context)));
        EditText showContent = (EditText) view.findViewById(R.id.show_content);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            View viewById = view.findViewById(R.id.txt_zxfk_commit);
            Drawable background = viewById.getBackground();
            ((GradientDrawable) background).setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        view.findViewById(R.id.txt_zxfk_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = showContent.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showShort(context, "请填写反馈内容");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", s);
                    RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
                    getP().addFeedback(requestBody);
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });

        loadingDialog.show();
    }


}
