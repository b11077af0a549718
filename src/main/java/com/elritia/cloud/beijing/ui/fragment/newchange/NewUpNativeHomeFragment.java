/*
 * Hosts the tabbed home screen: a ViewPager of ten content pages linked to a TabLayout, a search
 * button, a header background tinted from a theme colour, and the startup flow of version check,
 * update dialog and advert popup. initData makes the status bar transparent, binds views, builds
 * the tabs and asks the presenter for the theme. getVersionSuccess decides between showing the
 * update dialog and requesting the advert, so the advert popup appears only when no newer version
 * is offered or the optional update dialog is closed. The update dialog downloads the package with
 * OkGo after a storage-permission request and then starts the system installer. String events on
 * EventBus switch the selected tab while the fragment is started.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.viewpager.widget.ViewPager;

import cn.droidlover.xdroidmvp.base.XFragmentAdapter;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.AdverModel;
import com.elritia.cloud.beijing.model.MyViewModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.change.NewUpNativeHomePresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.ActivityUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.BookUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.ForcesUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.HzxUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.LiveUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.RecommendPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.StudyUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.VenueUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.VolunteerUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.WalkUpPageFragment;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.MyDialog;
import com.elritia.cloud.beijing.widget.RoundRectLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vector.update_app.utils.AppUpdateUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter-backed fragment; the presenter is created in newP and reached through getP().
 */
public class NewUpNativeHomeFragment extends BaseFragment<NewUpNativeHomePresent> {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private XFragmentAdapter adapter;
    private MyViewModel viewModel;
    /**
     * Chosen in getVersionSuccess and read later by the download callback, so it must be set
     * before the update button is pressed.
     */
    private String server_download_url;
    /**
     * Kept in a field because the click and key listeners built inside showUpdateDialog refer to
     * the dialog after it is built.
     */
    private CustomDialog updateDialog;
    /**
     * Stays null until a download succeeds; the 立即安装 branch checks it before installing.
     */
    private File file_download = null;
    private LinearLayout ll_home_bg;
    private ImageView search_btn;

    /**
     * Order must match the fragments added in initTab, since the adapter pairs them by position
     * and onEvent selects tabs by index.
     */
    private String[] cultureTitles = {"推荐", "汇资讯", "看直播", "享活动", "学才艺","订场馆","读好书","赶大集","志愿者","聚行业",};



    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_up_native_home;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Lays content under a transparent status bar; on older releases the window keeps its
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            //根据上面设置是否对状态栏单独设置颜色
            getActivity().getWindow().getDecorView().setSystemUiVisibility(option);
        }
        // initView must run first because initTab uses the viewPager and tabLayout it looks up.
        initView();
        initTab();
        getP().getThemeMode();
    }


    private void getAdvert() {
        getP().getAdvert();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before posting lets this fragment receive its own "0" event, so each start
        // resets the selection to the first tab.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("0");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered in onStop, so tab-switch events posted while the fragment is stopped are
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps message strings to tab positions: "1" goes to 2 (看直播), "2" to 4 (学才艺), "3" to 3 (享活动)
     * and "0" to 0 (推荐); any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if (message.equals("1")) {
            tabLayout.getTabAt(2).select();
        } else if (message.equals("2")) {
            tabLayout.getTabAt(4).select();
        } else if (message.equals("3")) {
            tabLayout.getTabAt(3).select();
        } else if (message.equals("0")) {
            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * Builds one page per title in cultureTitles, in the same order.
     */
    private void initTab() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RecommendPageFragment.newInstance());
        fragments.add(HzxUpPageFragment.newInstance());
        fragments.add(LiveUpPageFragment.newInstance());
        fragments.add(ActivityUpPageFragment.newInstance());
        fragments.add(StudyUpPageFragment.newInstance());
        fragments.add(VenueUpPageFragment.newInstance());
        fragments.add(BookUpPageFragment.newInstance());
        fragments.add(WalkUpPageFragment.newInstance());
        fragments.add(VolunteerUpPageFragment.newInstance());
        fragments.add(ForcesUpPageFragment.newInstance());
        // The adapter and the tab-to-pager link are set up only on the first call; later calls
        // still build the fragment list but do not use it.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getActivity().getSupportFragmentManager(), fragments, cultureTitles);
            viewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive, so nearby tabs are
            // not rebuilt when swiped back to.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matched by title, so the 订场馆 tab at index 5 opens MainUpActivity with argument 1
                // instead of relying on its page alone.
                if (tab.getText().equals("订场馆")) {
                    MainUpActivity.launch(context,1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Uses only the "follow3" entry of the result; when it is missing or empty no popup is shown.
     */
    public void showAdvertData(HashMap<String, Object> result) {
        List<AdverModel> advertBeanList = new ArrayList<>();
        if (result.get("follow3") != null && ((List) result.get("follow3")).size() > 0) {
            for (int i = 0; i < ((List) result.get("follow3")).size(); i++) {
                // Each element is serialised back to JSON and parsed again so a generic map
                // becomes an AdverModel.
                advertBeanList.add(new Gson().fromJson(new Gson().toJson(((List) result.get("follow3")).get(i)), AdverModel.class));
            }
            // Only the first advert in the list is displayed.
            setAgreement(advertBeanList.get(0).getPosterFilePath(), advertBeanList.get(0).getLink());
        }
    }

    private void setAgreement(String img, String targetUrl) {
        View view = View.inflate(context, R.layout.module_dialog_home_ads, null);
        final Dialog dialog = new MyDialog(context, 0, 0,
                view, R.style.DialogTheme);
        // Touching outside does not close the popup; the close icon and a tap on the picture both
        // cancel it.
        dialog.setCanceledOnTouchOutside(false);
        ImageView ad_close = view.findViewById(R.id.ad_close);
        RoundRectLayout roundRectLayout = view.findViewById(R.id.roundRectLayout);
        roundRectLayout.setCornerRadius(20);
        ImageView ad_pic = view.findViewById(R.id.ad_pic);
        // The placeholder is shown while loading and if the image fails.
        ILFactory.getLoader().loadNet(
                ad_pic,
                img,
                new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ad_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the advert link in the in-app web page before closing the popup.
                DetailWebViewActivity.launch(context, targetUrl);
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sizes the popup from the display; on a 1080 x 2340 screen this gives a 756 x 1638
        // window.
        lp.height = (int) (display.getHeight() * 0.7); // 高度设置为屏幕的0.7
        lp.width = (int) (display.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        dialogWindow.setAttributes(lp);
        dialog.show();

    }


    private void initView() {
        tabLayout = getView().findViewById(R.id.wenlvhao_tablayout);
        ll_home_bg = getView().findViewById(R.id.ll_home_bg);
        viewPager = getView().findViewById(R.id.wenlvhao_viewpager);
        search_btn = getView().findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Search opens the H5 search page under the base link from Api instead of a native
                // screen.
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl()+"/#/views/search/index");
            }
        });
    }

    @Override
    public NewUpNativeHomePresent newP() {
        return new NewUpNativeHomePresent(this);
    }

    /**
     * Paints the header background with a vertical gradient built from the first comma-separated
     * entry of "themeColor".
     */
    public void getThemeMode(HashMap<String, Object> data) {
        if (data != null) {
            String themeColor = data.get("themeColor").toString();
            if (!TextUtils.isEmpty(themeColor)) {
                String[] color = themeColor.split(",");
                // With three evenly spaced stops the theme colour fades to white by half height
                // and stays white below; for "#ff3300,#0066ff" only "#ff3300" is used.
                int[] colors = {Color.parseColor(color[0]), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        colors);
                ll_home_bg.setBackground(drawable);
            }

        }
    }

    /**
     * Decides the startup path from the version response: every branch either shows the update
     * dialog or requests the advert.
     */
    public void getVersionSuccess(HashMap<String, Object> result) {
        
        if (result != null) {
            // pushStatus 1 means a version is offered; any other value goes straight to the
            // advert.
            if (Integer.parseInt("" + result.get("pushStatus")) == 1) {
                // filePath is preferred; fileThirdPath is the fallback when filePath is null.
                if (result.get("filePath") == null) {
                    if (result.get("fileThirdPath") != null) {
                        server_download_url = result.get("fileThirdPath").toString();
                    }
                } else {
                    server_download_url = result.get("filePath").toString();
                }

                String content = result.get("verContent").toString();
                // The number is formatted as an integer string before parsing, so a parsed value
                // such as 12.0 becomes "12" and then 12.
                int serverVer_code = Integer.parseInt(new DecimalFormat("0").format(result.get("verCode")));
                final String FORCE = result.get("isForceUpdate").toString();//0选填    1强制

                // Only a server code higher than the installed version code shows the dialog; an
                // equal code counts as up to date.
                if (AppUpdateUtils.getVersionCode(context) < serverVer_code) {
                    showUpdateDialog(context, server_download_url, content, FORCE);
                } else {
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
     * 显示升级对话框
     *
     * @param context
     */
    private void showUpdateDialog(final Context context, final String server_download_url, String content, final String is_update) {
        // One listener handles both buttons; the update button's label acts as its state: 立即更新,
        // then 准备下载中, then a percentage, then 立即安装.
        View.OnClickListener listener = new View.OnClickListener() {
            private Button button;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Declining the update continues to the advert popup.
                    case R.id.dialog_cancel:
                        updateDialog.cancel();
                        getAdvert();
                        break;
                    case R.id.update_now:
                        button = (Button) updateDialog.findView(R.id.update_now);

                        if (button.getText().equals("立即更新")) {
                            // On Wi-Fi the download starts at once; on another connection the user
                            // must confirm first; with no connection the tap does nothing.
                            if (NetworkUtils.isConnected() && NetworkUtils.isWifiConnected()) {
                                button.setText("准备下载中");
                                //下载
                                DownloadApk(context, button);
                            } else if (NetworkUtils.isConnected() && !NetworkUtils.isWifiConnected()) {

                                new AlertDialog.Builder(context).setTitle("提示")
                                        .setMessage("非WIFI网络是否继续下载")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                                                button.setText("准备下载中");
                                                DownloadApk(context, button);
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
                        } else if (button.getText().equals("立即安装")) {
                            // Lets the user run the installer again if it was closed after the
                            // download finished.
                            if (file_download != null)
                                InstallApk(file_download, context);
                        }
                        break;

                }
            }

            // Requests both storage permissions; RxPermissions emits true only when all of them
            // are granted.
            private void DownloadApk(final Context context, final Button button) {
                    RxPermissions rxPermissions = new RxPermissions(requireActivity());
                    rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        // Downloads from the URL chosen in getVersionSuccess.
                                        OkGo.get(server_download_url)
                                                .execute(new FileCallback() {
                                                    @Override
                                                    public void onSuccess(File file, Call call, Response response) {
                                                        button.setText("立即安装");
                                                        button.setEnabled(true);
                                                        // Stored so the 立即安装 label can reinstall the same
                                                        // file later.
                                                        file_download = file;
                                                        InstallApk(file, context);
                                                    }

                                                    @Override
                                                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                                        // Progress is a fraction shown as a percent, so 0.42
                                                        // becomes "42%"; the button stays disabled while
                                                        // bytes arrive.
                                                        NumberFormat numberFormat = NumberFormat.getPercentInstance();
                                                        button.setEnabled(false);
                                                        button.setText(numberFormat.format(progress));

                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        // Restores the first label so the next tap starts a
                                                        // new download.
                                                        button.setText("立即更新");
                                                        button.setEnabled(true);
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
        LinearLayout linearLayout = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView content_tv = (TextView) updateDialog.findView(R.id.update_content);

        // isForceUpdate "1" marks a forced update and hides the details_dialog_ll section.
        if (is_update.equals("1"))
            linearLayout.setVisibility(View.GONE);

        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                // 84 is the search key code; it is always consumed.
                int KEYCODE_SEARCH = 84;
                if (i == KEYCODE_SEARCH) {
                    // 屏蔽搜索键
                    return true;
                } else if (is_update.equals("1")) {
                    return true;
                } else if (i == KeyEvent.KEYCODE_BACK) {
                    // For an optional update the back key closes the dialog and continues to the
                    // advert, like the cancel button.
                    updateDialog.dismiss();
                    getAdvert();
                }
                // Returning false leaves other keys to the dialog's default handling.
                return false;
            }
        });
        content_tv.setText(content);
        updateDialog.show();
    }

    // 升级//安装apk 和普通应用安装有区别,特别是安卓7.0之后
    private void InstallApk(File apkFile, Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities 这儿相当于隐士intent,照应安卓7.0行为变更
            Uri apkUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", apkFile);
            // Gives the installer read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Before 7.0 a plain file Uri works; NEW_TASK lets the installer start from the passed
            // context.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
