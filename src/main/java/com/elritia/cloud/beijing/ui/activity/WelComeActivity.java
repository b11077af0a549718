/*
 * Runs the launch screen. On start it registers the network provider and then either shows the
 * dialog_yinsi agreement dialog or calls getServerAd on the presenter. The dialog appears on first
 * install, or later when the stored "version" preference differs from the installed version code.
 * getVersionSuccess can first show an update dialog that downloads an APK with OkGo and passes it
 * to the system installer; every other outcome falls through to initServerPic. getServerPicSuccess
 * shows a poster with a five-second countdown and a skip label, or goes straight to
 * MainUpActivity. Two Handlers run the countdown and a deferred web-page launch, and onDestroy
 * clears both.
 */
package com.elritia.cloud.beijing.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.NetProvider;
import cn.droidlover.xdroidmvp.net.RequestHandler;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.net.DataInterceptor;
import com.elritia.cloud.beijing.present.WelComePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.utils.UILKit;
import com.elritia.cloud.beijing.widget.CircleProgressbar;
import com.elritia.cloud.beijing.widget.CountDownTimerUtils;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class WelComeActivity extends BaseActivity<WelComePresent> {
    private static final String TAG = "WelComeActivity";
    /**
     * Set in getVersionSuccess, which prefers "filePath" and falls back to "fileThirdPath"; it
     * stays null if both are absent.
     */
    private String server_download_url;
    /**
     * Set only after a download succeeds, so a later tap on the "立即安装" label can install the same
     * file again without downloading it.
     */
    private File file_download = null;
    /**
     * Read only by progressListener, which opens the main screen only while this is false.
     */
    private boolean isClick = false;
    private CustomDialog updateDialog, yinsiDialog;
    private boolean hasPic = false;
    private CircleProgressbar tvSkip;
    private ImageView ivSplash, iv_mi_splash;
    /**
     * Carries the deferred launch of the ad link page; the countdown uses the separate handler
     * field, and onDestroy empties both queues.
     */
    private Handler mHandler = new Handler();
    private TextView show_wel_skip;
    private CountDownTimerUtils downTimerUtils;
    /**
     * Seconds left on the splash countdown; it is decremented before it is shown, so the first
     * label reads 4s.
     */
    private int countdownTime = 5;
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Holds the dialog most recently built by initDialog.
     */
    private CustomDialog dialog = null;


    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered before init() runs, so the provider, with its DataInterceptor bound to this
        // context, is in place before init() can issue the ad request; logging, cookies, error
        // handling and progress dispatch are turned off or left null, and both timeouts are
        // returned as 0.
        XApi.registerProvider(new NetProvider() {
            @Override
            public Interceptor[] configInterceptors() {
                return new Interceptor[]{new DataInterceptor(context)};
            }

            @Override
            public boolean configLogEnable() {
                return false;
            }

            @Override
            public CookieJar configCookie() {
                return null;
            }

            @Override
            public long configConnectTimeoutMills() {
                return 0;
            }

            @Override
            public long configReadTimeoutMills() {
                return 0;
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }

            @Override
            public RequestHandler configHandler() {
                return null;
            }

            @Override
            public boolean dispatchProgressEnable() {
                return false;
            }

            @Override
            public void configHttps(final OkHttpClient.Builder builder) {

            }
        });

        // Window flags and the background are set before initView and init, so the background
        // shows behind any dialog that init opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setBackgroundDrawableResource(R.mipmap.welcome_bg);
        initView();
        init();
    }

    private void initView() {
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        tvSkip = (CircleProgressbar) findViewById(R.id.tv_red_skip);
        iv_mi_splash = (ImageView) findViewById(R.id.iv_mi_splash);
        show_wel_skip = (TextView) findViewById(R.id.show_wel_skip);
    }

    /**
     * Each run lowers countdownTime and then updates the label. Starting from 5, the ticks at 1s,
     * 2s, 3s and 4s show 4 to 1, and the tick at 5s reaches 0 and calls goMain.
     */
    private void startCountdown() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // 处理倒计时逻辑
                countdownTime--;
                show_wel_skip.setText(String.valueOf(countdownTime) + "s跳过");
                // The runnable re-posts itself only while time remains, so it stops after the call
                // that reaches zero.
                if (countdownTime > 0) {
                    // 继续执行下一秒的倒计时
                    handler.postDelayed(this, 1000);
                } else {
                    // 倒计时结束，执行相应的操作
                    goMain();
                    handler.removeCallbacks(this); // 停止定时器
                }
            }
        };

        // 启动倒计时
        handler.postDelayed(runnable, 1000);
    }

    /**
     * A false "is_first_install" flag, which includes the case where it was never stored, means
     * the agreement has not been accepted; otherwise the ad is requested at once.
     */
    private void init() {
        if (!AppSetting.Initial(context).getBooleanPreferences("is_first_install")) {
            showYinSiDialog();
        } else {
            getmPresenter().getServerAd();
            // Storing the current version code here means a later initServerPic call finds a match
            // and requests the ad instead of reopening the agreement dialog.
            AppSetting.Initial(WelComeActivity.this).setStringPreferences("version", Tools.getVersionCode(WelComeActivity.this) + "");
        }
    }


    /**
     * Finishing this activity removes the splash screen from the back stack, and onDestroy then
     * cancels any countdown tick still pending.
     */
    public void goMain() {
        MainUpActivity.launch(context, 0);
        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 103) {
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a dialog from the given layout id and sends both the cancel and apply views to the
     * same listener, which must tell them apart by view id; touches outside the dialog do not
     * close it.
     */
    private void initDialog(View.OnClickListener l, int title_msg) {
        dialog = new CustomDialog.Builder(this)
                .view(title_msg)
                .addViewOnclick(R.id.dialog_cancel, l)
                .addViewOnclick(R.id.dialog_apply, l)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        dialog.show();
    }

    /**
     * Opens the system details screen for this package. FLAG_ACTIVITY_NEW_TASK lets the intent
     * start from a non-activity context.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and above the public settings action is used with a package: Uri; API 8 and
        // below falls back to the explicit settings component with the package passed as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package",getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    @Override
    public WelComePresent newP() {
        return new WelComePresent(this);
    }

    public void getVersionFail() {
        initServerPic();

    }

    /**
     * A null map, a pushStatus other than 1, or a version that is not newer all lead to
     * initServerPic; only a newer version opens the update dialog.
     */
    public void getVersionSuccess(HashMap<String, Object> value) {
        if (value != null) {
            // Appending "" turns either a number or a string into text before parsing, so 1 and
            // "1" both give 1.
            int pushStatus = Integer.parseInt(value.get("pushStatus") + "");
            if (pushStatus == 1) {
                if (value.get("filePath") == null) {
                    if (value.get("fileThirdPath") != null) {
                        server_download_url = value.get("fileThirdPath").toString();
                    }
                } else {
                    server_download_url = value.get("filePath").toString();
                }
                String content = value.get("verContent").toString();
                // DecimalFormat("0") prints a numeric verCode with no fraction digits, for example
                // 12.0 as "12", so parseInt accepts it.
                DecimalFormat df = new DecimalFormat("0");
                int newVer = Integer.parseInt(df.format(value.get("verCode")));
                String isForceUpdate = value.get("isForceUpdate").toString();
                int currVer = AppUpdateUtils.getVersionCode(this);
                // Example: installed code 11 and server code 12 opens the dialog; installed code
                // 12 and server code 12 goes to initServerPic.
                if (currVer < newVer) {
                    showUpdateDialog(this, server_download_url, content, isForceUpdate);
                } else {
                    initServerPic();

                }
            } else {
                initServerPic();

            }
        } else {
            initServerPic();

        }
    }

    /**
     * The listener and the key handler both use the download URL and isForceUpdate passed in here,
     * not the fields. Cancel closes the dialog and continues to initServerPic.
     */
    private void showUpdateDialog( final WelComeActivity activity, String server_download_url, String content, String isForceUpdate) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        updateDialog.cancel();
                        initServerPic();
                        break;
                    case R.id.update_now://版本更新

                        final Button btn_update_text = (Button) updateDialog.findView(R.id.update_now);
                            // The button label doubles as the state: "立即更新" starts a download, the
                            // download replaces it with a percentage and then "立即安装", and "立即安装"
                            // installs.
                            if (btn_update_text.getText().equals("立即更新")) {//立即更新
                                // On Wi-Fi the download starts at once; on other networks an alert
                                // asks before downloading; with no connection neither branch runs
                                // and the label stays as it is.
                                if (NetworkUtils.isConnected()
                                        && NetworkUtils.isWifiConnected()) {
                                    btn_update_text.setText("准备下载中");
                                    DownloadApk(activity, btn_update_text);
                                } else if (NetworkUtils.isConnected()
                                        && !NetworkUtils.isWifiConnected()) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle("提示")
                                            .setMessage("非WIFI网络是否继续下载")
                                            .setPositiveButton(
                                                    "确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            Toast.makeText(activity,
                                                                    "开始下载",
                                                                    Toast.LENGTH_SHORT).show();
                                                            btn_update_text.setText("准备下载中");
                                                            DownloadApk(activity,
                                                                    btn_update_text);
                                                        }

                                                    })
                                            .setNegativeButton(
                                                    "取消",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // 关闭alert对话框架
                                                            dialog.cancel();
                                                        }
                                                    }).show();
                                }
                            } else if (btn_update_text.getText().equals("立即安装")) {//立即安装
                                // Guards the case where the install label is showing but no
                                // download has finished in this activity instance.
                                if (file_download != null) {
                                    InstallApk(file_download, activity);
                                }
                            }
                        break;



                }
            }


            // Progress callbacks disable the button so repeated taps cannot start a second
            // download; success re-enables it and opens the installer right away, and an error
            // restores the label so the user can retry.
            private void DownloadApk(final WelComeActivity activity, final Button btn_update_text) {
                OkGo.get(server_download_url)
                        .execute(new FileCallback() {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {

                                btn_update_text.setText("立即安装");
                                btn_update_text.setEnabled(true);
                                file_download = file;
                                InstallApk(file, activity);

                            }

                            @Override
                            public void downloadProgress(long currentSize, long totalSize, float progress,
                                                         long networkSpeed) {
                                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                // The percent format scales the fraction, so a progress of 0.42 is
                                // shown as "42%".
                                NumberFormat nf = NumberFormat.getPercentInstance();
                                btn_update_text.setEnabled(false);
                                btn_update_text.setText(nf.format(progress));
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                btn_update_text.setText("立即更新");
                                btn_update_text.setEnabled(true);
                            }
                        });
            }


        };

        updateDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.update_now, listener)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        LinearLayout ll = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView textView = (TextView) updateDialog.findView(R.id.update_content);
        // "1" marks a forced update and hides details_dialog_ll; any other value leaves it
        // visible.
        if (isForceUpdate.equals("1")) {//强制升级
            ll.setVisibility(View.GONE);
        }
        // Search is consumed so it cannot act on the dialog. Back closes the dialog and either
        // ends the activity for a forced update or continues to initServerPic.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    updateDialog.dismiss();
                    if (isForceUpdate.equals("1")) {
                        finish();
                    } else {
                        initServerPic();
                    }
                    return false;
                }
                return false;
            }
        });
        textView.setText(content);
        updateDialog.show();
    }


    /**
     * A missing or different stored version code, for example "11" stored while 12 is installed,
     * reopens the agreement dialog; a match stores the code again and requests the ad.
     */
    private void initServerPic() {
        if (AppSetting.Initial(context).getStringPreferences("version") == null) {
            showYinSiDialog();
        } else if (!AppSetting.Initial(context).getStringPreferences("version").equals(Tools.getVersionCode(WelComeActivity.this) + "")) {
            showYinSiDialog();
        } else  {
            AppSetting.Initial(WelComeActivity.this).setStringPreferences("version", Tools.getVersionCode(WelComeActivity.this) + "");
            getmPresenter().getServerAd();
        }
    }

    /**
     * Cancel or Back finishes the activity. Agree stores the version code, requests the ad, starts
     * the X5 SDK and UILKit, and sets "is_first_install", so init skips this dialog on the next
     * launch.
     */
    private void showYinSiDialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        yinsiDialog.cancel();
                        finish();
                        break;
                    case R.id.dialog_agree:
                        AppSetting.Initial(WelComeActivity.this).setStringPreferences("version", Tools.getVersionCode(WelComeActivity.this) + "");
                        getmPresenter().getServerAd();
                        //腾讯x5
                        initTBS();
                        UILKit.init(getApplicationContext());
                        AppSetting.Initial(context).setBooleanPreferences("is_first_install", true);
                        yinsiDialog.cancel();
                        break;
                }
            }
        };
        yinsiDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_yinsi)
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.dialog_agree, listener)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();

        TextView text_tv = (TextView) yinsiDialog.findView(R.id.text_info);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        String content = "请您务必谨慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了" +
                "向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、IMEI、设备MAC地址、IMSI、软件安装列表、通讯录和短信的行为等个人信息。您可以在“设置”中" +
                "查看、变更、删除个人信息并管理您的授权。\n您可以阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        strBuilder.append(content);
        ClickableSpan clickUserSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                DetailWebViewActivity.launch(WelComeActivity.this, AppConstant.WebProtocolInfo);
            }
        };

        ClickableSpan clickPrivateSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                DetailWebViewActivity.launch(WelComeActivity.this, AppConstant.WebPrivatePolicyInfo);
            }
        };

        // The first 《…》 pair gets the protocol link and the last pair gets the policy link; the +1
        // makes each span include its closing 》. The “” quoted mentions earlier in the text are
        // not matched.
        strBuilder.setSpan(clickUserSpan, content.indexOf("《"), content.indexOf("》")+1, 0);
        strBuilder.setSpan(clickPrivateSpan, content.lastIndexOf("《"), content.lastIndexOf("》")+1, 0);
        text_tv.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
        text_tv.setText(strBuilder, TextView.BufferType.SPANNABLE);

        // Back on this dialog finishes the activity, just like the cancel button.
        yinsiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    yinsiDialog.dismiss();
                    finish();
                    return false;
                }
                return false;
            }
        });
        yinsiDialog.show();
    }

    /**
     * Logs whether the X5 core can be loaded, sets a listener that logs core download and install
     * progress, and then starts X5 initialisation with the application context and an empty
     * pre-init callback.
     */
    private void initTBS() {
        String msg = "是否成功加载内核" + QbSdk.canLoadX5(this);
        XLog.e("WelComeActivity", msg);
        //预加载
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
                Log.d("apptbs", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("apptbs", "onInstallFinish");

            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("apptbs", "onDownloadProgress:" + i);

            }
        });


        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 安装软件
     * @param file
     */
    private void InstallApk(File file, WelComeActivity activity) {
        // The ACTION_VIEW intent uses the APK MIME type, which makes the system hand the file to
        // the package installer.
        Intent install = new Intent(Intent.ACTION_VIEW);
        // From Android N on, file Uris cannot be shared with other apps, so the file is exposed
        // through the app's FileProvider authority and read permission is granted; older versions
        // pass the file Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, "com.elritia.cloud.beijing.fileProvider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(install);
    }

    /**
     * Only the first map in the list is used. An empty list, an empty poster or a status other
     * than "1" goes straight to the main screen; otherwise the poster is shown and the countdown
     * and skip label take over.
     */
    public void getServerPicSuccess(List<HashMap<String, Object>> data) {
        if (data != null && data.size() > 0) {
            String strPoster = data.get(0).get("strPoster").toString();
            String status = data.get(0).get("status").toString();
            if (!TextUtils.isEmpty(strPoster) && "1".equals(status)) {
                GlideImageUtlis.ImageLoadBlurIcon(context, strPoster, ivSplash);
                // The same poster is loaded twice: blurred as the full background, and as a normal
                // image with a placeholder.
                GlideImageUtlis.ImageLoadIcon(context, strPoster, iv_mi_splash, R.drawable.placeholder, 10);

                ivSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Links that do not start with "http" make the tap do nothing, so the
                        // countdown continues.
                        if (data.get(0).get("link") != null && data.get(0).get("link").toString().startsWith("http")) {

                            MainUpActivity.launch(context, 0);

                            // The post delays the web page launch to a later message so it starts
                            // after MainUpActivity and sits above it; finish then closes the
                            // splash. onDestroy drops this post if the activity is destroyed
                            // first.
                            mHandler.post(() -> {
                                DetailWebViewActivity.launch(context, data.get(0).get("link").toString());
                                finish();
                            });
                            XLog.e("click-->" + data.get(0).get("link").toString());

                        }

                    }
                });
                // The countdown and the skip label both end in goMain; whichever happens first
                // finishes the activity, and onDestroy cancels the pending tick.
                startCountdown();
                show_wel_skip.setVisibility(View.VISIBLE);
                show_wel_skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMain();
                    }
                });
            } else {

                goMain();
            }
        } else {

            goMain();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /*
     * 在Activity销毁时移除Handler中的未执行任务
     * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both queues stops a countdown tick or a deferred link launch from running
        // goMain, finish or a new launch on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    private CircleProgressbar.OnCountdownProgressListener progressListener
            = new CircleProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {

            // Opens the main screen only when what is 1, progress has reached 100, and isClick is
            // false.
            if (what == 1 && progress == 100 && !isClick) {
                Intent intent = new Intent(WelComeActivity.this, MainUpActivity.class);
                startActivity(intent);
                finish();
            }

        }
    };
}
