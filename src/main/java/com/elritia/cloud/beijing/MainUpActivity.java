/*
 * Runs the app's main screen: a four-tab bottom bar whose selection swaps one fragment at a time
 * into a single container, plus a chain of startup requests made from initData. initData builds
 * the tab items and the fragment list, shows the first fragment, registers push, and asks the
 * presenter for color, theme, status and version data. The public handler methods below act on the
 * returned strings and maps. The version handler either opens an update dialog that downloads and
 * installs an APK, or requests advert data, which opens an image dialog linking to a web page. The
 * fields selectColor, file_download and server_download_url carry state between these handlers,
 * the dialog listeners and the tab listener.
 */
package com.elritia.cloud.beijing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;
import cn.zendarel.tsg.mpush.MPush;
import cn.zendarel.tsg.mpush.base.OnResultHandler;
import cn.zendarel.tsg.mpush.util.PushNotificationManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.AdverModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.up.MainUpActivityPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewGhmsHomeFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpNativeHomeFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpNativeVideoFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpReservationFragment;
import com.elritia.cloud.beijing.ui.upfragment.MineUpFragment;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.MyDialog;
import com.elritia.cloud.beijing.widget.NoTouchViewPager;
import com.elritia.cloud.beijing.widget.OnlyIconItemView;
import com.elritia.cloud.beijing.widget.RoundRectLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.mob.MobSDK;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vector.update_app.utils.AppUpdateUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import okhttp3.Call;
import okhttp3.Response;

public class MainUpActivity extends BaseActivity<MainUpActivityPresent> {

    private static final String TAG = "MainUpActivity";

    /**
     * Filled by ButterKnife.bind in onCreate through MainUpActivity_ViewBinding, as is tab below.
     */
    @BindView(R.id.viewPager)
    NoTouchViewPager viewPager;
    @BindView(R.id.tab)
    PageNavigationView tab;

    /**
     * The four bottom-bar items, created in initTab and added to the controller in this order, so
     * tab index 0 to 3 matches the fragments list index 0 to 3.
     */
    private BaseTabItem mHomeTabItem;
    private BaseTabItem mActivityTabItem;
    private BaseTabItem mVenueTabItem;
    private BaseTabItem mMineTabItem;

    /**
     * Each create call overwrites these two fields, so they only ever hold the most recently built
     * item.
     */
    private OnlyIconItemView onlyIconItemView;
    private NormalItemView normalItemView;
    private CustomDialog updateDialog;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long exitTime = 0;
    private NavigationController mNavigationController;
    private String server_download_url;
    /**
     * Becomes "true" only in getVersionSuccess and then turns on the grayscale handling in the tab
     * listener.
     */
    private String selectColor = "false";
    /**
     * Set when a download succeeds so the "立即安装" button can start the installer again without
     * downloading twice.
     */
    private File file_download = null;
    /**
     * Tab index taken from the SELECT_INDEX extra; it defaults to 0 when the extra is absent.
     */
    private int selectIndex = 0;

    /**
     * Builds an icon-only item with unselected and selected icons.
     */
    private BaseTabItem creatCustomItem(int defaultResIcon, int selectedResIcon, String title) {
        onlyIconItemView = new OnlyIconItemView(this);
        onlyIconItemView.initialize(defaultResIcon, selectedResIcon, title);
        return onlyIconItemView;
    }

    /**
     * Builds an icon-and-text item whose text color switches between the two resource colors on
     * selection.
     */
    private BaseTabItem creatNormalItem(int defaultResIcon, int selectedResIcon, String title) {
        normalItemView = new NormalItemView(this);
        normalItemView.initialize(defaultResIcon, selectedResIcon, title);
        normalItemView.setTextDefaultColor(getResources().getColor(R.color.color_up_item_no));
        normalItemView.setTextCheckedColor(getResources().getColor(R.color.color_up_item_yes));
        return normalItemView;
    }

    /**
     * Index i holds the page for tab i; initFragemnts must fill it before any gotoFragment call,
     * or get(0) throws.
     */
    List<Fragment> fragments = new ArrayList<>();

    private Fragment current = null;

    /**
     * Adds exactly four fragments in tab order: the home page depends on the int preference
     * "ghmsbtn", where 0 selects the native home and any other value selects the other home
     * fragment.
     */
    private void initFragemnts() {
        //底部tab 首页初始化
        if (AppSetting.Initial(MyApplication.getContext()).getIntPreferences("ghmsbtn") == 0) {
            NewUpNativeHomeFragment upNativeHomeFragment = new NewUpNativeHomeFragment();
            fragments.add(upNativeHomeFragment);
        } else {
            NewGhmsHomeFragment ghmsHomeFragment = NewGhmsHomeFragment.newInstance();
            fragments.add(ghmsHomeFragment);
        }

        //底部tab 预约
        NewUpReservationFragment upNativeActivityFragment = new NewUpReservationFragment();

        fragments.add(upNativeActivityFragment);

        //底部tab 短视频
        NewUpNativeVideoFragment newUpVenueFragment = new NewUpNativeVideoFragment();
        fragments.add(newUpVenueFragment);

        //底部tab 我的
        MineUpFragment mineUpFragment = new MineUpFragment();
        fragments.add(mineUpFragment);
    }


    /**
     * replace removes whatever fragment is in the container, so each tab switch builds the new
     * fragment's view again; commitAllowingStateLoss lets the commit go through even after the
     * activity state has been saved.
     */
    private void gotoFragment(Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, to, to.getTag());
        transaction.commitAllowingStateLoss();
    }


    @Override
    public boolean isSwipe() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_main;
    }

    /**
     * Order matters here: initTab must run before the controller is built from its items, and
     * initFragemnts before the listener or gotoFragment reads the list.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        MobSDK.init(MyApplication.getContext());
        MobSDK.submitPolicyGrantResult(true, null);
        selectIndex = getIntent().getIntExtra("SELECT_INDEX", 0);
        initTab();
        initFragemnts();

        // Items are added in the same order as the fragments list, which is what lets the listener
        // below use the tab index as a list index.
        mNavigationController =
                tab.custom()
                        .addItem(mHomeTabItem)
                        .addItem(mActivityTabItem)
                        .addItem(mVenueTabItem)
                        .addItem(mMineTabItem)
                        .build();

        mNavigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {

                Log.e("MainActivity", "index" + index + "old" + old);
                // Each index from 0 to 3 shows the fragment at the same position; any other index
                // leaves the page unchanged.
                if (index == 0) {
                    gotoFragment(fragments.get(0));
                } else if (index == 1) {
                    gotoFragment(fragments.get(1));
                } else if (index == 2) {
                    gotoFragment(fragments.get(2));
                } else if (index == 3) {
                    gotoFragment(fragments.get(3));
                }
                // With grayscale on, the home tab turns the whole window gray (saturation 0) and
                // every other tab restores full color (saturation 1); the paint is set on the
                // decor view's hardware layer, so it covers everything drawn in the window, bottom
                // bar included.
                if (selectColor.equals("true")) {
                    //绘制灰度
                    Paint paint = new Paint();
                    ColorMatrix colorMatrix = new ColorMatrix();
                    if (index == 0) {
                        //灰色
                        colorMatrix.setSaturation(0);
                    } else {
                        //原色
                        colorMatrix.setSaturation(1);
                    }
                    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    context.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                }
            }

            // Tapping the already selected home tab posts "home_reper_click" on LiveEventBus so
            // listeners on that key can react; repeats on other tabs are only logged.
            @Override
            public void onRepeat(int index) {
                if (index == 0) {
                    LiveEventBus.get("home_reper_click").post("home_reper_click");
                }
                String message = String.format("重复点击了第%s个按钮", index);
                XLog.e(TAG, message);
            }
        });

        // getThemeMode later sets this layout's background, so the lookup has to happen before
        // that handler runs.
        ll_show_bg = findViewById(R.id.ll_show_bg);


        // Shows the home fragment as the starting page.
        gotoFragment(fragments.get(0));

        //创建通知channel入口
        PushNotificationManager.getManager().registerNotificationChannel(context);
        //查询颜色
        getmPresenter().getColorInfo();
        //调取背景图
        getmPresenter().getThemeMode();
        //获取状态
        getmPresenter().getActivityStatue();

        //推送
        MPush.switchApiConfig(MainUpActivity.this, false);
        // The callback logs a code of 0 as successful registration with its pushId and any other
        // code as a failure; nothing else depends on the result.
        MPush.initPushWithCallBack(this, "YOUR_MPUSH_APP_KEY", new OnResultHandler() {
            @Override
            public void handleResult(int code, String pushId, String message) {
                if (code == 0) {
                    //注册成功
                    Log.i("MIGU_PUSH", "注册成功:pushId = " + pushId);
                } else {
                    //注册失败
                    Log.i("MIGU_PUSH", "注册失败");
                }
            }
        });

        // The alias combines an environment prefix with the user id, e.g. user id 42 gives
        // "test_42" when Api.debug is true and "prod_42" otherwise; no alias is set when no user
        // info is stored.
        if (getUpUserInfo() != null) {
            if (Api.debug) {
                MPush.setAlias(context, "test_" + getUpUserInfo().getId());
            } else {
                MPush.setAlias(context, "prod_" + getUpUserInfo().getId());
            }
        }


        Log.i("MIGU_PUSH", "是否开启" + MPush.appNotificationEnabled(MainUpActivity.this));
        // Requested last; its handler getVersion decides between the update dialog and the advert
        // request.
        getmPresenter().getVersionInfo();

    }


    /**
     * All four tabs use the icon-and-text item type, with an unselected icon, a selected icon and
     * a title.
     */
    private void initTab() {
        //页面
        mHomeTabItem = creatNormalItem(R.mipmap.icon_main_home_no, R.mipmap.icon_main_home_yes, "首页");
        mActivityTabItem = creatNormalItem(R.mipmap.icon_main_yy_no, R.mipmap.icon_main_yy_yes, "预约");
        mVenueTabItem = creatNormalItem(R.mipmap.icon_main_dsp_no, R.mipmap.icon_main_dsp_yes, "短视频");
        mMineTabItem = creatNormalItem(R.mipmap.icon_main_mine_no, R.mipmap.icon_main_mine_yes, "我的");
    }


    /**
     * Lets a new launch switch the tab on an existing instance; an intent without SELECT_INDEX
     * selects tab 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectIndex = intent.getIntExtra("SELECT_INDEX", 0);
        mNavigationController.setSelect(selectIndex);
    }

    /**
     * Each call constructs a new MainUpActivityPresent bound to this activity.
     */
    @Override
    public MainUpActivityPresent getmPresenter() {
        return new MainUpActivityPresent(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("mainactivity", "走了这个方法");
    }


    /**
     * Puts the tab index into the intent as SELECT_INDEX, which initData or onNewIntent reads,
     * e.g. launch(activity, 3) asks for the fourth ("我的") tab.
     */
    public static void launch(Activity activity, int selectIndex) {
        Router.newIntent(activity)
                .to(MainUpActivity.class)
                .data(new Bundle())
                .putInt("SELECT_INDEX", selectIndex)
                .launch();
    }

    /**
     * ButterKnife.bind must run after super.onCreate so the bound views exist to be looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * For the back key the superclass handler is skipped and false is returned, so the default
     * back handling does not run; exit decides whether to leave.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出提示
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 查询颜色处理
     */
    public void getVersionSuccess(String data) {
        if (!TextUtils.isEmpty(data) && data.equals("true")) {
            selectColor = data;
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            //灰色
            colorMatrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            context.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    public void getVersionFail() {

    }

    /**
     * 清空推送别名和登录信息
     */
    public void getCleanData() {
        MPush.deleteAlias(context);
        //用户信息
        AppSetting.Initial(MainUpActivity.this).setStringPreferences("USER_UP_INFO", "");
        AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel", false);
        AppSetting.Initial(MainUpActivity.this).setBooleanPreferences("pwdLevel", false);
        //更新界面状态
        LiveEventBus.get("100002").post("100002");
    }

    /**
     * 保存第一项状态值到 loginfs
     */
    public void addStatue(List<HashMap<String, Object>> data) {
        AppSetting.Initial(MainUpActivity.this).setStringPreferences("loginfs", data.get(0).get("value").toString());
    }

    private LinearLayout ll_show_bg;

    /**
     * 首页背景图更换
     */
    public void getThemeMode(HashMap<String, Object> data) {
        if (data != null) {
            if (null != data.get("h5BgImgUrl")) {
                String url = data.get("h5BgImgUrl").toString();
                Glide.with(MainUpActivity.this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        ll_show_bg.setBackground(drawable);
                    }
                });
            }
        }
    }

    /**
     * 版本更新获取并与本地比较获取广告地址
     */
    public void getVersion(HashMap<String, Object> data) {
        // Every path that does not open the update dialog ends in getAdvert, so the advert is only
        // requested when no update is offered, or later when the dialog is dismissed.
        if (data != null) {
            // The value is turned into text before parsing, e.g. an Integer 1 becomes "1" and
            // parses to 1; only status 1 goes on to the version check.
            int statue = Integer.parseInt(data.get("pushStatus") + "");
            if (statue == 1) {
                // "filePath" wins when present; otherwise "fileThirdPath" is used, and if both are
                // absent server_download_url keeps its earlier value.
                if (data.get("filePath") == null) {
                    if (data.get("fileThirdPath") != null) {
                        server_download_url = data.get("fileThirdPath").toString();
                    }
                } else {
                    server_download_url = data.get("filePath").toString();
                }
                String content = data.get("verContent").toString();
                // DecimalFormat("0") prints the number with no fraction digits, e.g. 12.0 becomes
                // "12", so parseInt below gets a plain integer.
                String servercode = new DecimalFormat("0").format(data.get("verCode"));
                int version_ser = Integer.parseInt(servercode);
                String version_force = data.get("isForceUpdate").toString();
                // An update is offered only when the installed version code is lower, e.g. local
                // 11 against server 12 opens the dialog, while 12 against 12 goes to the advert.
                if (AppUpdateUtils.getVersionCode(context) < version_ser) {
                    showUpdateDialog(context, server_download_url, content, version_force);
                } else {
                    //获取广告地址
                    getAdvert();
                }
            } else {
                getAdvert();
            }
        } else {
            getAdvert();
        }
    }

    /**
     * 版本更新 以及比较本地升级
     */
    private void showUpdateDialog(Context context, String serverUrl, String updateContext, String version_force) {

        // The update button's text works as its state: "立即更新" starts a download, which shows
        // "准备下载中", then percentages, and finally "立即安装"; a failed download resets it to "立即更新".
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Cancelling closes the dialog and moves on to the advert, just as when no
                    // update is offered.
                    case R.id.dialog_cancel:
                        updateDialog.cancel();
                        //获取广告地址
                        getAdvert();
                        break;
                    case R.id.update_now:
                        Button ok = (Button) updateDialog.findView(R.id.update_now);
                        if (ok.getText().equals("立即更新")) {
                            // On Wi-Fi the download starts at once; on a non-Wi-Fi connection a
                            // confirmation dialog asks first; with no connection nothing happens.
                            if (((NetworkUtils.isConnected())) && NetworkUtils.isWifiConnected()) {
                                ok.setText("准备下载中");
                                DownloadApk(context, ok);
                            } else if ((NetworkUtils.isConnected()) && !NetworkUtils.isWifiConnected()) {
                                new AlertDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage("非WIFI网络是否继续下载")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                                                        ok.setText("准备下载中");
                                                        DownloadApk(context, ok);
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                            }
                        } else if (ok.getText().equals("立即安装")) {
                            // Install is only attempted once a download has succeeded and stored
                            // its file.
                            if (file_download != null) {
                                InstallApk(file_download, context);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // Asks for storage read and write permissions first; only if both are granted does
            // OkGo download server_download_url, otherwise a toast explains the denial.
            private void DownloadApk(Context context, Button update_now) {
                    new RxPermissions(MainUpActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        OkGo.<File>get(server_download_url)
                                                .execute(new FileCallback() {
                                                    @Override
                                                    public void onSuccess(File file, Call call, Response response) {
                                                        //下载完成,变为立即安装
                                                        update_now.setText("立即安装");
                                                        update_now.setEnabled(true);
                                                        file_download = file;
                                                        InstallApk(file, context);
                                                    }

                                                    @Override
                                                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                                        // The percent formatter turns the fraction into
                                                        // text, e.g. progress 0.42 shows as "42%"; the
                                                        // button stays disabled while progress arrives so it
                                                        // cannot be pressed mid-download.
                                                        NumberFormat nf = NumberFormat.getPercentInstance();

                                                        update_now.setEnabled(false);
                                                        update_now.setText(nf.format(progress));
                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        // Resetting the text and enabling the button lets
                                                        // the user start the download again.
                                                        update_now.setText("立即更新");
                                                        update_now.setEnabled(true);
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
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.update_now, listener)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        LinearLayout ll = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView UpdateContext = (TextView) updateDialog.findView(R.id.update_content);
        // A force flag of "1" hides details_dialog_ll; any other value leaves it shown.
        if (version_force.equals("1")) {
            ll.setVisibility(View.GONE);
        }
        // The search key is always consumed; with the force flag "1" every key is consumed, so
        // back cannot close the dialog; otherwise back dismisses it and requests the advert.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (version_force.equals("1")) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    updateDialog.dismiss();
                    getAdvert();
                    return false;
                }
                return false;
            }
        });
        UpdateContext.setText(updateContext);
        updateDialog.show();
    }

    /**
     * 安装apk
     */

    private void InstallApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", file);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取广告地址
     */
    private void getAdvert() {
        getmPresenter().getAdvert();

    }

    /**
     * 跟随广告活动展示
     */
    public void showAdvertData(HashMap<String, Object> data) {
        List<AdverModel> adverModels = new ArrayList<>();
        List<Map<String, Object>> follow3 = (List<Map<String, Object>>) data.get("follow3");
        if (data.get("follow3") != null && follow3.size() > 0) {
            for (int i = 0; i < follow3.size(); i++) {
                // Gson turns the map into JSON and parses it back, which maps its keys onto
                // AdverModel fields.
                AdverModel adverModel = new Gson().fromJson(new Gson().toJson(follow3.get(i)), AdverModel.class);
                adverModels.add(adverModel);
            }
            setAgreement(adverModels.get(0).getPosterFilePath(), adverModels.get(0).getLink());
        }
    }

    /**
     * 首页广告图展示
     */
    private void setAgreement(String imgUrl, String targetUrl) {
        View view = View.inflate(context, R.layout.module_dialog_home_ads, null);
        Dialog dialog = new MyDialog(context, 0, 0, view, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        ImageView close = view.findViewById(R.id.ad_close);
        RoundRectLayout roundLayout = (RoundRectLayout) view.findViewById(R.id.roundRectLayout);
        roundLayout.setCornerRadius(20);
        ImageView ad_pic = (ImageView) view.findViewById(R.id.ad_pic);
        // The placeholder drawable stands in while the image loads and if loading fails.
        ILFactory.getLoader().loadNet(ad_pic, imgUrl, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ad_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailWebViewActivity.launch(context, targetUrl);
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is sized to 70% of the display in each direction, e.g. a 1080 by 1920 display
        // gives a 756 by 1344 window.
        layoutParams.height = (int) (display.getHeight() * 0.7);
        layoutParams.width = (int) (display.getWidth() * 0.7);
        window.setAttributes(layoutParams);
        dialog.show();
    }
}
