/*
 * Home screen fragment that wires up a grid of entry buttons, a banner carousel and a title bar,
 * then drives three requests through its presenter. initData binds the views, then asks for
 * version info, theme mode and index data. The presenter answers through the public callbacks
 * getVersionSuccess, getThemeMode and showData. The version check either opens the update dialog
 * or goes straight to loading the advert, which arrives in showAdvertData as a popup. Cancelling
 * or backing out of a non-forced update also loads the advert, so the ad popup follows the update
 * step rather than stacking with it.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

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

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeGhmsSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.ActivityModel;
import com.elritia.cloud.beijing.model.AdverModel;
import com.elritia.cloud.beijing.model.BannerModel;
import com.elritia.cloud.beijing.model.GanDajiModel;
import com.elritia.cloud.beijing.model.LiveModel;
import com.elritia.cloud.beijing.model.NewsModel;
import com.elritia.cloud.beijing.model.NoticeModel;
import com.elritia.cloud.beijing.model.ReadBookModel;
import com.elritia.cloud.beijing.model.RecommendModel;
import com.elritia.cloud.beijing.model.TopicModel;
import com.elritia.cloud.beijing.model.VenueModel;
import com.elritia.cloud.beijing.model.WenlvModel;
import com.elritia.cloud.beijing.present.change.NewGhmsHomePresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailGhmsWebViewActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.dialog.TsChangeDialog;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.FigureNewIndicatorView;
import com.elritia.cloud.beijing.widget.MyDialog;
import com.elritia.cloud.beijing.widget.RoundRectLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.vector.update_app.utils.AppUpdateUtils;
import com.zhpan.bannerview.BannerViewPager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewGhmsHomeFragment extends BaseFragment<NewGhmsHomePresent> implements View.OnClickListener {


    /**
     * Entry buttons looked up in initView; each one uses this fragment as its click listener, and
     * onClick tells them apart by view id.
     */
    private LinearLayout ll_change_btn, ll_ghms_hzx, ll_ghms_kzb, ll_ghms_xhd, ll_ghms_xcy, ll_ghms_dcg, ll_ghms_dhs, ll_ghms_gdj,
                                  ll_ghms_wlh, ll_ghms_gjggwhy, ll_ghms_zyz, ll_ghms_xxgk, ll_ghms_zxpx;
    /**
     * Carousel built in initBanner; the indicator and title bar below are also bound in initView
     * and must exist before initBanner or getThemeMode runs.
     */
    private BannerViewPager mViewPager;
    private FigureNewIndicatorView showIndicator;
    private LinearLayout ll_title;
    /**
     * Looks up every view through getView(), so it needs the fragment's layout to be inflated
     * already; the fields stay null until this runs.
     */
    private void initView(){

        ll_change_btn = getView().findViewById(R.id.ll_change_btn);
        ll_change_btn.setOnClickListener(this);
        ll_ghms_hzx = getView().findViewById(R.id.ll_ghms_hzx);
        ll_ghms_hzx.setOnClickListener(this);
        ll_ghms_kzb = getView().findViewById(R.id.ll_ghms_kzb);
        ll_ghms_kzb.setOnClickListener(this);
        ll_ghms_xhd = getView().findViewById(R.id.ll_ghms_xhd);
        ll_ghms_xhd.setOnClickListener(this);
        ll_ghms_xcy = getView().findViewById(R.id.ll_ghms_xcy);
        ll_ghms_xcy.setOnClickListener(this);
        ll_ghms_dcg = getView().findViewById(R.id.ll_ghms_dcg);
        ll_ghms_dcg.setOnClickListener(this);
        ll_ghms_dhs = getView().findViewById(R.id.ll_ghms_dhs);
        ll_ghms_dhs.setOnClickListener(this);
        ll_ghms_gdj = getView().findViewById(R.id.ll_ghms_gdj);
        ll_ghms_gdj.setOnClickListener(this);
        ll_ghms_wlh = getView().findViewById(R.id.ll_ghms_wlh);
        ll_ghms_wlh.setOnClickListener(this);
        ll_ghms_gjggwhy = getView().findViewById(R.id.ll_ghms_gjggwhy);
        ll_ghms_gjggwhy.setOnClickListener(this);
        ll_ghms_zyz = getView().findViewById(R.id.ll_ghms_zyz);
        ll_ghms_zyz.setOnClickListener(this);
        ll_ghms_xxgk = getView().findViewById(R.id.ll_ghms_xxgk);
        ll_ghms_xxgk.setOnClickListener(this);
        ll_ghms_zxpx = getView().findViewById(R.id.ll_ghms_zxpx);
        ll_ghms_zxpx.setOnClickListener(this);
        mViewPager = getView().findViewById(R.id.banner_new_view);
        showIndicator = getView().findViewById(R.id.show_indicator);
        ll_title = getView().findViewById(R.id.ll_title);
    }

    /**
     * Dispatches on the clicked view's id. Most entries open DetailGhmsWebViewActivity with a page
     * constant from AppConstant; an id with no case here does nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Shows the change dialog; no result is read back in this fragment.
            case R.id.ll_change_btn:
                TsChangeDialog tsChangeDialog = new TsChangeDialog(context);

                tsChangeDialog.show();

                break;
            case R.id.ll_ghms_hzx:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_HZX);


                break;
            case R.id.ll_ghms_kzb:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_KZB);


                break;
            case R.id.ll_ghms_xhd:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_XHD);

                break;
            case R.id.ll_ghms_xcy:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_XCY);

                break;
            case R.id.ll_ghms_dcg:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_DCG);

                break;
            case R.id.ll_ghms_dhs:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_DHS);

                break;
            case R.id.ll_ghms_gdj:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_GDJ);

                break;

            // Unlike the other entries, this one opens a fixed address in DetailWebViewActivity
            // instead of an AppConstant page.
            case R.id.ll_ghms_gjggwhy:

                DetailWebViewActivity.launch(context, "https://portal.example/web3.0/index-new.html");

                break;

            case R.id.ll_ghms_zyz:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_ZYZ);

                break;

            case R.id.ll_ghms_xxgk:

                DetailGhmsWebViewActivity.launch(context, AppConstant.HOME_NEW_JHY);

                break;

            // The xxgk entry above opens HOME_NEW_JHY and this one opens MY_ZXPX, so the page
            // constant does not always match the button's id.
            case R.id.ll_ghms_zxpx:

                DetailGhmsWebViewActivity.launch(context, AppConstant.MY_ZXPX);

                break;
        }
    }


    /**
     * Download address picked in getVersionSuccess; it stays at its previous value, null at first,
     * when pushStatus is 1 but neither filePath nor fileThirdPath is present.
     */
    private String server_download_url;


    /**
     * Presenter callback for the advert request. Reads the "follow3" list, turns each element into
     * an AdverModel, and shows only the first one as a popup. A missing or empty list shows
     * nothing.
     */
    public void showAdvertData(HashMap<String, Object> data) {

        List<AdverModel> adverList = new ArrayList<>();

        if (data.get("follow3") != null) {
            if (((List) data.get("follow3")).size() > 0) {
                for (int i = 0; i < ((List) data.get("follow3")).size(); i++) {

                    // The map values are untyped, so each element is written back to JSON and
                    // parsed again with Gson to get a typed AdverModel.
                    adverList.add(new Gson().fromJson(new Gson().toJson(((List) data.get("follow3")).get(i)), AdverModel.class));
                }

                // Only index 0 is used, even when the list holds several adverts.
                setAgreement(adverList.get(0).getPosterFilePath(),adverList.get(0).getLink());
            }

        }

    }
    /**
     * Builds a popup around an ad image. Tapping the image opens the given url in
     * DetailWebViewActivity and closes the popup. The close icon only closes it. Touching outside
     * does nothing.
     */
    private void setAgreement(String path,String url) {

        View view = View.inflate(context, R.layout.module_dialog_home_ads, null);
        // The custom view is passed to the dialog and set as its content again below, before the
        // window is sized.
        MyDialog dialog = new MyDialog(context, 0, 0,  view,  R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ad_close = view.findViewById(R.id.ad_close);
        RoundRectLayout roundRectLayout = view.findViewById(R.id.roundRectLayout);
        roundRectLayout.setCornerRadius(20);
        ImageView ad_pic = view.findViewById(R.id.ad_pic);

        // Loads the image from the network, with the placeholder drawable used both while loading
        // and on failure.
        ILFactory.getLoader().loadNet(ad_pic, path, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ad_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DetailWebViewActivity.launch(context, url);
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        // The window size is set after setContentView and before show. For a 1080 by 1920 screen
        // it becomes 756 wide and 1344 high, since each side is cast to int after scaling by 0.7.
        Window window = dialog.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (display.getHeight() * 0.7); // 高度设置为屏幕的0.7
        p.width = (int) (display.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        window.setAttributes(p);     //设置生效
        dialog.show();

    }

    /**
     * Update prompt built in showUpdateDialog; the click and key listeners use it to find the
     * button and to close the dialog.
     */
    private CustomDialog updateDialog;
    /**
     * APK from the last finished download; the install label only triggers an install once this is
     * set.
     */
    private File file_download = null;

    /**
     * Creates the fragment with no arguments bundle; all data comes later from the presenter.
     */
    public static NewGhmsHomeFragment newInstance() {

        NewGhmsHomeFragment fragment = new NewGhmsHomeFragment();
        return fragment;
    }

    /**
     * initView runs first because the presenter callbacks this triggers write into the views it
     * binds.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        initView();

        // Starts the version check whose result chain ends in getAdvert, so the advert popup
        // depends on this call.
        getP().getVersionInfo();

        getP().getThemeMode();

        // Index data is requested with the user id as a string, or with an empty string when no
        // user info is stored.
        if (MyApplication.getUpUserInfo() == null) {
            getP().getIndexData("");
        } else {
            getP().getIndexData("" + MyApplication.getUpUserInfo().getId());
        }

    }

    /**
     * Copies the banners into a new list and builds the carousel from it. The click handler
     * indexes the original list, which has the same order, so a position means the same banner in
     * both.
     */
    private void initBanner(List<BannerModel> datas) {

        List<BannerModel> listData = new ArrayList<>();

        if (datas.size() > 0) {

            for (int i = 0; i < datas.size(); i++) {

                listData.add(datas.get(i));
            }
        }

        // The pager is tied to the fragment lifecycle and builds its pages with
        // ViewHomeGhmsSampleAdapter; create(listData) is the last call and supplies the pages.
        mViewPager.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((page, position) -> {
                })
                .setAdapter(new ViewHomeGhmsSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {

                        // A "collection" banner opens a book detail when collectionType is 1 and a
                        // collection detail otherwise, both keyed by pubId. For example,
                        // collectionType 1 with pubId 42 calls JumpToResDetail with "book" and
                        // "42".
                        if (datas.get(position).getResType().equals("collection")) {
                            if (datas.get(position).getCollectionType() == 1) {

                                Tools.JumpToResDetail(context, "book", datas.get(position).getPubId() + "");

                            } else {
                                Tools.JumpToResDetail(context, "collection", datas.get(position).getPubId() + "");

                            }
                            return;

                        } else {
                            // Link banners pass their appLink as the target. Every other resType
                            // is passed through unchanged with its pubId, so Tools decides what
                            // that type opens.
                            if (datas.get(position).getResType().equals("link")) {

                                Tools.JumpToResDetail(context, datas.get(position).getResType(), datas.get(position).getAppLink());


                            } else {

                                Tools.JumpToResDetail(context, datas.get(position).getResType(), datas.get(position).getPubId()+"");

                            }

                        }

                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(4)
                .setIndicatorView(showIndicator)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                .create(listData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_ghms_home;
    }

    @Override
    public NewGhmsHomePresent newP() {
        return new NewGhmsHomePresent(this);
    }


    /**
     * Presenter callback for the version request. An update is offered only when pushStatus parses
     * to 1 and the server's verCode is above the installed version code. Every other outcome,
     * including null data, goes straight to the advert.
     */
    public void getVersionSuccess(HashMap<String, Object> data) {

        if (data != null) {
            String is_update = data.get("pushStatus") + "";

            if (Integer.parseInt(is_update) == 1) {

                // filePath is preferred; fileThirdPath is used only when filePath is absent.
                if (data.get("filePath") == null) {
                    if (data.get("fileThirdPath") != null) {
                        server_download_url = data.get("fileThirdPath").toString();
                    }
                } else {
                    server_download_url = data.get("filePath").toString();
                }
                String verContent = data.get("verContent").toString();

                // verCode comes out of the map as a number, so it is formatted with no decimals
                // before parsing. For example, 12.0 becomes "12" and then 12.
                DecimalFormat df = new DecimalFormat("0");

                String s = df.format(data.get("verCode"));
                int verCode = Integer.parseInt(s);
                String isForceUpdate = data.get("isForceUpdate").toString();

                int versionCode = AppUpdateUtils.getVersionCode(context);

                // With an installed version of 11 and a server verCode of 12 the dialog is shown.
                // With equal codes the advert is loaded instead.
                if (versionCode < verCode) {
                    // 需要下载
                    showUpdateDialog(context, server_download_url, verContent, isForceUpdate);
                } else {
                    //已是最新版本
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
     * 更新提示
     */
    private void showUpdateDialog(final Context context, final String server_download_url, String content, String isForceUpdate) {

        // Shared by the cancel and update buttons. The update button's label holds the dialog's
        // state: the update label starts a download, percentages show progress, and the install
        // label installs the saved file.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.update_now:
                        Button now_updatebutton = updateDialog.findView(R.id.update_now);
                        // On Wi-Fi the download starts at once. On another connected network the
                        // user must confirm first. With no connection the tap does nothing.
                        if (now_updatebutton.getText().equals("立即更新")) {
                            if (NetworkUtils.isConnected() && NetworkUtils.isWifiConnected()) {
                                // 准备下载
                                now_updatebutton.setText("准备下载中");
                                DownloadApk(context, now_updatebutton);
                            } else if (NetworkUtils.isConnected() && !NetworkUtils.isWifiConnected()) {
                                //需要用户进行确认
                                new AlertDialog.Builder(context)
                                        .setTitle("提示").setMessage("非WIFI网络是否继续下载")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                                                now_updatebutton.setText("准备下载中");
                                                DownloadApk(context, now_updatebutton);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).show();
                            }
                        } else {
                            // Reached again after a download succeeds. Tapping the install label
                            // installs the stored file again, for example after the first install
                            // prompt was left.
                            if (now_updatebutton.getText().equals("立即安装") && file_download != null) {
                                InstallApk(file_download, context);
                            }
                        }
                        break;
                    // Cancelling an update still leads on to the advert, like the no-update path
                    // in getVersionSuccess.
                    case R.id.dialog_cancel:

                        updateDialog.cancel();

                        getAdvert();

                        break;

                }
            }

            // Downloads from the url handed to showUpdateDialog, which shadows the field of the
            // same name. The callbacks update the same button, so its label and enabled state
            // follow the download.
            private void DownloadApk(Context context, Button now_updatebutton) {
                OkGo.get(server_download_url).execute(new FileCallback() {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        now_updatebutton.setText("立即安装");
                        now_updatebutton.setEnabled(true);
                        file_download = file;
                        InstallApk(file, context);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        NumberFormat num = NumberFormat.getPercentInstance();
                        now_updatebutton.setEnabled(false);
                        now_updatebutton.setText(num.format(progress));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        now_updatebutton.setText("立即更新");
                        now_updatebutton.setEnabled(true);
                    }
                });
            }
        };
        // Touching outside does not close the dialog. Only the cancel and update views get the
        // shared listener.
        updateDialog = new CustomDialog.Builder(context).view(R.layout.dialog_update).addViewOnclick(R.id.dialog_cancel, onClickListener).addViewOnclick(R.id.update_now, onClickListener).cancelTouchout(false).setDialogAnim(R.style.Anim).build();

        LinearLayout is_force = updateDialog.findView(R.id.details_dialog_ll);

        TextView update_content = updateDialog.findView(R.id.update_content);

        // For a forced update ("1") the details layout is hidden, and the key listener below
        // blocks all keys.
        if (isForceUpdate.equals("1")) {

            is_force.setVisibility(View.GONE);

        }

        // Returning true consumes the key. The search key is always swallowed. When the update is
        // forced every key is swallowed, so back cannot close the dialog.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键，返回键关闭对话框
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (isForceUpdate.equals("1")) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back on an optional update dismisses the dialog and moves on to the advert,
                    // like the cancel button.
                    updateDialog.dismiss();
                    getAdvert();
                    return false;
                }
                return false;

            }
        });


        update_content.setText(content);
        updateDialog.show();
    }


    /**
     * Opens the system installer for the downloaded APK through a view intent with the package
     * archive MIME type.
     */
    private void InstallApk(File file, Context context) {

        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);

        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a file Uri cannot be shared with another app, so a content Uri
            // from this FileProvider authority is used and read permission is granted to the
            // installer.
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", file);
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openFileIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {

            // Older versions take a plain file Uri, plus a new-task flag for starting the
            // installer.
            openFileIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(openFileIntent);
    }

    /**
     * 获取广告
     */
    private void getAdvert() {
        // The presenter's answer arrives in showAdvertData.
        getP().getAdvert();
    }

    /**
     * Presenter callback for index data. Converts each named list into its model type with a Gson
     * round trip. Only the banners are then passed on, to initBanner. The banner, recommend, live
     * and venue keys are read without a null check, so they must be present as lists. The other
     * keys may be absent.
     */
    public void showData(HashMap<String, Object> data) {

        List<BannerModel> listBanner = new ArrayList<>();
        List<NoticeModel> listNews = new ArrayList<>();
        List<RecommendModel> listRecommend = new ArrayList<>();
        List<NewsModel> listCulture = new ArrayList<>();
        List<LiveModel> listLive = new ArrayList<>();
        List<ActivityModel> listTouch = new ArrayList<>();
        List<VenueModel> listVenue = new ArrayList<>();
        List<TopicModel> listTopic = new ArrayList<>();
        List<WenlvModel> listGroup = new ArrayList<>();
        List<ReadBookModel> bookList = new ArrayList<>();

        List<GanDajiModel> gandajiList = new ArrayList<>();


        // The map is looked up again on every pass of the loop. Each element is converted the same
        // way as in showAdvertData.
        for (int i = 0; i < ((List) data.get("banner")).size(); i++) {

            listBanner.add(new Gson().fromJson(new Gson().toJson(((List) data.get("banner")).get(i)), BannerModel.class));
        }
        if (((List) data.get("notice")) != null)
            for (int i = 0; i < ((List) data.get("notice")).size(); i++) {
                listNews.add(new Gson().fromJson(new Gson().toJson(((List) data.get("notice")).get(i)), NoticeModel.class));
            }


        for (int j = 0; j < ((List) data.get("recommend")).size(); j++) {
            listRecommend.add(new Gson().fromJson(new Gson().toJson(((List) data.get("recommend")).get(j)), RecommendModel.class));
        }

        if (((List) data.get("indexNewsList")) != null) {
            if (((List) data.get("indexNewsList")).size() > 0) {
                for (int j = 0; j < ((List) data.get("indexNewsList")).size(); j++) {
                    listCulture.add(new Gson().fromJson(new Gson().toJson(((List) data.get("indexNewsList")).get(j)), NewsModel.class));
                }
            }

        }

        for (int j = 0; j < ((List) data.get("live")).size(); j++) {
            listLive.add(new Gson().fromJson(new Gson().toJson(((List) data.get("live")).get(j)), LiveModel.class));
        }


        if (((List) data.get("activity")) != null)
            for (int i = 0; i < ((List) data.get("activity")).size(); i++) {

                listTouch.add(new Gson().fromJson(new Gson().toJson(((List) data.get("activity")).get(i)), ActivityModel.class));
            }

        for (int j = 0; j < ((List) data.get("venue")).size(); j++) {
            listVenue.add(new Gson().fromJson(new Gson().toJson(((List) data.get("venue")).get(j)), VenueModel.class));
        }
        if (data.get("enjoyActivities") != null)
            for (int i = 0; i < ((List) data.get("enjoyActivities")).size(); i++) {

                listTopic.add(new Gson().fromJson(new Gson().toJson(((List) data.get("enjoyActivities")).get(i)), TopicModel.class));
            }


        if (data.get("wenBrigadeList") != null)
            for (int i = 0; i < ((List) data.get("wenBrigadeList")).size(); i++) {

                listGroup.add(new Gson().fromJson(new Gson().toJson(((List) data.get("wenBrigadeList")).get(i)), WenlvModel.class));
            }

        if (data.get("bookList") != null) {

            if (((List) data.get("bookList")).size() > 0) {
                for (int i = 0; i < ((List) data.get("bookList")).size(); i++) {

                    bookList.add(new Gson().fromJson(new Gson().toJson(((List) data.get("bookList")).get(i)), ReadBookModel.class));
                }
            }

        }

        if (data.get("catchFreakList") != null)
            for (int i = 0; i < ((List) data.get("catchFreakList")).size(); i++) {

                gandajiList.add(new Gson().fromJson(new Gson().toJson(((List) data.get("catchFreakList")).get(i)), GanDajiModel.class));
            }


        // An empty banner list still reaches initBanner, which then creates the pager with no
        // pages.
        initBanner(listBanner);


    }

    /**
     * Presenter callback for theme mode. themeColor must be present when data is non-null. It is
     * split on commas and painted on the title bar as a top-to-bottom gradient.
     */
    public void getThemeMode(HashMap<String, Object> datas) {

        if (datas != null) {

            String themeColor = datas.get("themeColor").toString();

            if (!TextUtils.isEmpty(themeColor)) {

                // Both gradient stops use the first comma-separated entry, so a value such as
                // "#FF0000,#00FF00" paints the title a solid #FF0000. Color.parseColor needs an
                // entry it can parse.
                String[] split = themeColor.split(",");
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor(split[0]), Color.parseColor(split[0])});

                ll_title.setBackground(drawable);
            }

        }


    }
}
