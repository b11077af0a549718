/*
 * Builds and runs the app's home screen: a pull-to-refresh scroll page whose sections are filled
 * from presenter results. These sections are carousels, a notice ticker, news, live items,
 * activities, venues, topics, books, a notice/policy tab list and venue tags. initData binds the
 * views, wires the clicks and asks NewHomePresent for index data, venue names and version info;
 * the public show methods and getVersionSuccess take the parsed maps and lists that come back. The
 * version result decides first whether an update dialog appears, and the advert request follows
 * once that path ends. Index data is requested again on every resume and pull, so each section
 * builder clears or replaces what it drew before.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.news.ChangGuanAdapter;
import com.elritia.cloud.beijing.adapter.news.InfosNewsAdapter;
import com.elritia.cloud.beijing.adapter.news.WenLvhaoAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewBindingxhdAdapter;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewHomeSampleAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.ActivityModel;
import com.elritia.cloud.beijing.model.AdverModel;
import com.elritia.cloud.beijing.model.BannerModel;
import com.elritia.cloud.beijing.model.CultureInfoNewMultipleItem;
import com.elritia.cloud.beijing.model.GanDajiModel;
import com.elritia.cloud.beijing.model.LiveModel;
import com.elritia.cloud.beijing.model.NewsModel;
import com.elritia.cloud.beijing.model.NoticeModel;
import com.elritia.cloud.beijing.model.ReadBookModel;
import com.elritia.cloud.beijing.model.RecommendModel;
import com.elritia.cloud.beijing.model.TopicModel;
import com.elritia.cloud.beijing.model.VenueModel;
import com.elritia.cloud.beijing.model.WenLvInfoNewMultipleItem;
import com.elritia.cloud.beijing.model.WenlvModel;
import com.elritia.cloud.beijing.present.change.NewHomePresent;
import com.elritia.cloud.beijing.ui.activity.home.CultureSendActivity;
import com.elritia.cloud.beijing.ui.activity.home.ExerciseActivity;
import com.elritia.cloud.beijing.ui.activity.home.WenLvHaoDetailActivity;
import com.elritia.cloud.beijing.ui.activity.search.SearchActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.NetworkUtils;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.BookNewsItemView;
import com.elritia.cloud.beijing.widget.CultureNewsActivityView;
import com.elritia.cloud.beijing.widget.CultureNewsItemView;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.FigureIndicatorView;
import com.elritia.cloud.beijing.widget.FigureNewIndicatorView;
import com.elritia.cloud.beijing.widget.GanDajiNewsItemView;
import com.elritia.cloud.beijing.widget.HomeLiveItemView;
import com.elritia.cloud.beijing.widget.HomeLiveNewItemView;
import com.elritia.cloud.beijing.widget.MyDialog;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.elritia.cloud.beijing.widget.RoundRectLayout;
import com.elritia.cloud.beijing.widget.ToolbarScrollView;
import com.elritia.cloud.beijing.widget.TransparentScrollViewToolBar;
import com.elritia.cloud.beijing.widget.VenueItemView;
import com.elritia.cloud.beijing.widget.WheelView;
import com.elritia.cloud.beijing.widget.tagflowlayout.FlowLayout;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagAdapter;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagFlowLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.vector.update_app.utils.AppUpdateUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.base.IIndicator;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the one View.OnClickListener for every view it registers, telling them apart by id in
 * onClick, and as the transparent toolbar's scroll-state listener.
 */
public class NewHomeFragment extends BaseFragment<NewHomePresent> implements View.OnClickListener, TransparentScrollViewToolBar.OnScrollStateListener {

    /**
     * Holds the APK saved by the last successful update download, so a later tap on the install
     * label can install it again without another download; it stays null until a download
     * succeeds.
     */
    private File file_download = null;

    private  static ImageView mImageView;
    public static NewHomeFragment newInstance() {
        return new NewHomeFragment();
    }

    private EditText search_content;
    private SmartRefreshLayout homeRefresh;
    private LinearLayout llHomeNews;
    private LinearLayout llHomeLive;
    //新的小直播
    private LinearLayout llHomeNewLive;
    private LinearLayout llHomeReadBook;
    private LinearLayout llHomeGanDaji;
    private LinearLayout notice_container;
    private LinearLayout llHomeActivity;
    private LinearLayout llHomeVenues;

    /**
     * Pager of inflated icon-grid pages; pageview holds the page views that its adapter adds to
     * and removes from the pager.
     */
    private ViewPager viewPagerHome;
    private ArrayList<View> pageview;
    private List<String> newsTitle;
    private TextView tvAddress, cultureSendMore;
    private TextBannerView tvLooperView,tvLooperViewTime;
    private MZBannerView adsBanner;
    private MZBannerView homeBanner;
    private MZBannerView recommendLooperView;
    private TextView recommendLooperTitle;
    private ImageView recommendLooperImg;
    private RecyclerView rvHome;

    private ImageView btnIamgeYunketang;

    //我的资讯学习平台
    private ImageView btnImageZxpx;
    private ImageView btnImageZxxxkj;

    private List<String> noticeData;
    private ImageView ztjjMore;
    private ImageView newsMore;
    private ImageView liveMore;
    private ImageView wenlvhaoMore;
    private ImageView xcyMore;
    private ImageView gandajiMore;
    private ImageView duhaoshuMore;

    private TabLayout tabMainLayout;
    private RecyclerView tabMainRecycler;
    //文旅号
    private RecyclerView mainWenLvhao;
    private RecyclerView changguanRecylerView;

    private TextView activityMore;
    private ImageView venuesMore;
    private TagFlowLayout tagFlowLayout;
    private ConstraintLayout ll_top;
    private ToolbarScrollView mMyScrollView;
    private TransparentScrollViewToolBar mTransparentToolBar;
    private ImageView indicator_normal1,indicator_normal2,indicator_normal3;
    private BannerViewPager mViewPager,adsNewBanner;

    /**
     * Offset handed to the transparent toolbar, measured once after the first layout as the home
     * banner's height minus the top bar's height.
     */
    private int mHeadValue;

    private FigureNewIndicatorView showIndicator;

    //重要通知
    private ImageView informAnnouncement;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    private PromptDialog dialog;

    /**
     * Views are looked up before listeners are attached and before any presenter result can draw
     * into them. Index data is requested with the stored user's id, or with an empty string when
     * no user is stored. The version check is requested last, and its result decides whether the
     * update dialog or the advert comes next.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initClickListen();
        if (MyApplication.getUserInfo()==null){
            getP().getIndexData("");
        }else {
            getP().getIndexData(MyApplication.getUserInfo().getId()+"");
        }

        //在这请求一次场馆的列表数据
        getP().getVenueNameList();
        initTransparentListener();
        initViewPager();
        getP().getVersionInfo();
    }

    private String server_download_url;
    /**
     * Chooses between the update dialog and the advert. The update dialog appears only when
     * pushStatus reads 1 and the server's verCode is above the installed version code. Every other
     * path, including null data, goes straight to getAdvert. The download address prefers filePath
     * and falls back to fileThirdPath only when filePath is null.
     */
    public void getVersionSuccess(HashMap<String, Object> data) {
        if (data != null) {
            // pushStatus is turned into its string form and parsed as an int, so that form must be
            // a plain whole number such as 1 for the update branch to be taken.
            if (Integer.parseInt(data.get("pushStatus") + "" ) == 1) {
                if (data.get("filePath")==null){
                    if (data.get("fileThirdPath")!=null){
                        server_download_url = data.get("fileThirdPath").toString();
                    }
                }else {
                    server_download_url = data.get("filePath").toString();
                }
                String verContent = data.get("verContent").toString();

                // verCode is formatted with no fraction digits before parsing, so a numeric value
                // such as 25.0 becomes the text "25" and then the int 25.
                DecimalFormat decimalFormat = new DecimalFormat("0");
                int verCode = Integer.parseInt(decimalFormat.format(data
                        .get("verCode")));
                String isForceUpdate = data.get("isForceUpdate").toString();

                // Compared against the installed app's version code: with 24 installed and 25 on
                // the server the dialog opens, while 25 against 25 skips straight to the advert
                // request.
                int newVerCode = AppUpdateUtils.getVersionCode(context);
                if (newVerCode < verCode) {
                    showUpdateDialog(context, server_download_url, verContent, isForceUpdate);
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
    private CustomDialog updateDialog;
    /**
     * Builds the update dialog. The label on its second button doubles as its state: the
     * update-now text starts a download, the label then shows progress as a percentage, and after
     * success it reads install-now and installs the saved file. When isForceUpdate is "1", the
     * details_dialog_ll block is hidden and the key listener swallows every key. Otherwise,
     * cancelling or pressing back dismisses the dialog and moves on to getAdvert.
     */
    private void showUpdateDialog(Context context,  String server_download_url, String updateContent, String isForceUpdate) {

        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialog buttons share this listener, so it switches on the clicked view's
                // id.
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        updateDialog.cancel();
                        getAdvert();
                        break;
                    case R.id.update_now:
                        Button bt = (Button) updateDialog.findView(R.id.update_now);
                        // Branches on the button's current text, which the download callbacks
                        // rewrite. Matching the literal labels is what tells a fresh start apart
                        // from a finished download; a label showing progress matches neither
                        // branch, so taps during a download do nothing.
                        if (bt.getText().equals("立即更新")) {
                            // On Wi-Fi the download starts at once. On a connected network that is
                            // not Wi-Fi the user must confirm in an alert first. With no
                            // connection the tap does nothing.
                            if (NetworkUtils.isConnected() && NetworkUtils.isWifiConnected()) {
                                bt.setText("准备下载中");
                                DownloadApk(context, bt);
                            } else {
                                if (NetworkUtils.isConnected() && (!NetworkUtils.isWifiConnected())) {
                                    AlertDialog alertDialog2 = new AlertDialog.Builder(context)
                                            .setTitle("提示")
                                            .setMessage("非WIFI网络是否继续下载")
                                            .setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                                                            bt.setText("准备下载中");
                                                            DownloadApk(context, bt);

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

                            }
                        } else if(bt.getText().equals("立即安装")){
                            //安装
                            if (file_download != null) {
                                // Reached only when the label says install; the null check means
                                // an install starts only after a download has stored its file.
                                InstallApk(file_download, context);
                            }
                        }
                        break;
                }
            }

            // Fetches server_download_url with OkGo into a file. The callbacks update the same
            // button: they disable it while progress arrives and re-enable it on success or error,
            // so the user can install or retry. On success the file is stored in file_download and
            // installation starts at once.
            private void DownloadApk(Context context, final Button bt) {

                OkGo.get(server_download_url).execute(new FileCallback() {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        bt.setText("立即安装");
                        bt.setEnabled(true);
                        file_download = file;
                        InstallApk(file, context);

                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        // The percent formatter turns the 0 to 1 progress fraction into the button
                        // label, for example 0.42 becomes 42%.
                        NumberFormat format = NumberFormat.getPercentInstance();
                        bt.setEnabled(false);
                        bt.setText(format.format(progress));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Restores the start label so that the next tap takes the download branch
                        // again.
                        bt.setText("立即更新");
                        bt.setEnabled(true);
                    }
                });

            }
        };
        // Both clickable ids are routed to the shared listener above, and a tap outside the dialog
        // does not cancel it.
        updateDialog = new CustomDialog.Builder(context).view(R.layout.dialog_update)
                .addViewOnclick(R.id.dialog_cancel, onclick)
                .addViewOnclick(R.id.update_now, onclick)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim).build();

        LinearLayout ll = ((LinearLayout) updateDialog.findView(R.id.details_dialog_ll));

        TextView tv = ((TextView) updateDialog.findView(R.id.update_content));

        // A forced update hides the details_dialog_ll block; together with the key listener below,
        // keys cannot close the dialog.
        if (isForceUpdate.equals("1")) {
            ll.setVisibility(View.GONE);
        }
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The search key is always swallowed. For a forced update every key is swallowed,
                // back included. Otherwise back dismisses the dialog and requests the advert, then
                // returns false so the key is not marked handled.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (isForceUpdate.equals("1")) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    updateDialog.dismiss();
                    getAdvert();
                    return false;
                }
                return false;
            }
        });
        tv.setText(updateContent);
        updateDialog.show();
    }

    /**
     * Opens the system package installer on the file through an ACTION_VIEW intent with the APK
     * MIME type.
     */
    private void InstallApk(File f, Context mContext) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a file URI may not be handed to another app, so a content URI from
            // FileProvider is used and read permission is granted to the installer. The authority
            // must match the provider declared in the manifest.
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.elritia.cloud.beijing.fileProvider", f);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI; the new-task flag lets the installer start
            // in its own task.
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * The update dialog's exit paths all end in this one presenter call for the home advert.
     */
    private void getAdvert() {
        getP().getAdvert();
    }
    /**
     * Inflates the icon pages and makes this fragment the click listener for LinearLayouts two
     * levels below each page root. It then binds a pager adapter over pageview and a page listener
     * that highlights the matching indicator dot.
     */
    private void initViewPager() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view1 = inflater.inflate(R.layout.item01, null);
        View view2 = inflater.inflate(R.layout.item02, null);
        View view3 = inflater.inflate(R.layout.item03, null);
        pageview = new ArrayList<View>();
        pageview.add(view1);
        pageview.add(view2);

        int layout_count = 0;

        // Each page root and each of its direct children are cast to LinearLayout, so the page
        // layouts must nest rows of LinearLayouts. Only grandchildren that are themselves
        // LinearLayouts get the listener, and their ids are what onClick switches on.
        for (int i = 0; i < pageview.size(); i++) {
            LinearLayout layout = (LinearLayout) pageview.get(i);
            layout_count = layout.getChildCount();
            int child_count = 0;
            for (int i1 = 0; i1 < layout_count; i1++) {
                child_count = ((LinearLayout) layout.getChildAt(i1)).getChildCount();
                for (int i2 = 0; i2 < child_count; i2++) {
                    if (((LinearLayout) layout.getChildAt(i1)).getChildAt(i2) instanceof LinearLayout) {
                        ((LinearLayout) layout.getChildAt(i1)).getChildAt(i2).setOnClickListener(this);
                    }
                }
            }
        }

        // The adapter returns the page view itself from instantiateItem as the page key, which is
        // why isViewFromObject compares references; destroyItem removes the same stored view.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }
        };
        viewPagerHome.setAdapter(pagerAdapter);
        viewPagerHome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Puts the selected drawable on the dot for the new position and the plain
                // drawable on the other two; any position other than 0, 1 or 2 leaves the dots
                // unchanged.
                switch (position) {
                    case 0:
                        indicator_normal1.setBackground(getResources().getDrawable(R.mipmap.pl_select));
                        indicator_normal2.setBackground(getResources().getDrawable(R.mipmap.pl));
                        indicator_normal3.setBackground(getResources().getDrawable(R.mipmap.pl));
                        break;
                    case 1:
                        indicator_normal1.setBackground(getResources().getDrawable(R.mipmap.pl));
                        indicator_normal2.setBackground(getResources().getDrawable(R.mipmap.pl_select));
                        indicator_normal3.setBackground(getResources().getDrawable(R.mipmap.pl));
                        break;
                    case 2:
                        indicator_normal1.setBackground(getResources().getDrawable(R.mipmap.pl));
                        indicator_normal2.setBackground(getResources().getDrawable(R.mipmap.pl));
                        indicator_normal3.setBackground(getResources().getDrawable(R.mipmap.pl_select));
                        break;


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Links the scroll view, the transparent toolbar and this fragment: the toolbar reports its
     * scroll state back through updateFraction, takes main_red as its background colour, and is
     * attached to the scroll view as its title bar.
     */
    private void initTransparentListener() {
        mTransparentToolBar.setOnScrollStateListener(this);

        // Heights are only known after layout, so a one-shot global layout listener measures them
        // and then removes itself. For example, a 607 px banner under a 150 px top bar gives an
        // offset of 457.
        homeBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeadValue = homeBanner.getMeasuredHeight() - ll_top.getMeasuredHeight();
                mTransparentToolBar.setOffset(mHeadValue);
                homeBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mTransparentToolBar.setBgColor(getResources().getColor(R.color.main_red));

        mMyScrollView.setTitleBar(mTransparentToolBar);
    }

    /**
     * Looks up every view from the fragment's root. It must run before initClickListen and before
     * any presenter result arrives, since both use these fields.
     */
    private void initView() {
        search_content = getView().findViewById(R.id.search_content);
        homeRefresh = getView().findViewById(R.id.home_refresh);
        llHomeNews = getView().findViewById(R.id.ll_home_news);
        llHomeLive = getView().findViewById(R.id.ll_home_live);
        llHomeNewLive = getView().findViewById(R.id.ll_home_new_live);
        llHomeReadBook = getView().findViewById(R.id.ll_home_read_book);
        llHomeGanDaji = getView().findViewById(R.id.ll_home_gan_daji);

        notice_container = getView().findViewById(R.id.notice_container);
        llHomeActivity = getView().findViewById(R.id.ll_home_activity);
        llHomeVenues = getView().findViewById(R.id.ll_home_venues);
        viewPagerHome = getView().findViewById(R.id.viewPager_home);
        tvLooperView = getView().findViewById(R.id.tv_looper_view);

        homeBanner = getView().findViewById(R.id.home_banner);
        adsBanner = getView().findViewById(R.id.ads_banner);

        ztjjTitle = getView().findViewById(R.id.ll_ztjj_title);
        ztjjMore = getView().findViewById(R.id.ztjj_more);
        newsMore = getView().findViewById(R.id.news_more);
        liveMore = getView().findViewById(R.id.live_more);

        wenlvhaoMore = getView().findViewById(R.id.wenlvhao_more);
        xcyMore = getView().findViewById(R.id.xcy_more);
        gandajiMore = getView().findViewById(R.id.gandaji_more);
        duhaoshuMore = getView().findViewById(R.id.duhaoshu_more);

        tabMainLayout = getView().findViewById(R.id.tab_main_layout);
        tabMainRecycler = getView().findViewById(R.id.tab_main_recycler);
        mainWenLvhao = getView().findViewById(R.id.main_wen_lvhao);
        changguanRecylerView = getView().findViewById(R.id.changguan_recylerView);

        btnImageZxxxkj =  getView().findViewById(R.id.btn_image_zxxxkj);
        btnIamgeYunketang = getView().findViewById(R.id.btn_iamge_yunketang);

        btnImageZxpx = getView().findViewById(R.id.btn_imag_zxpx);

        activityMore = getView().findViewById(R.id.activity_more);
        venuesMore = getView().findViewById(R.id.venues_more);
        cultureSendMore =  getView().findViewById(R.id.culture_send_more);

        recommendLooperView = getView().findViewById(R.id.recommend_looper_view);
        ll_top = getView().findViewById(R.id.ll_top);
        indicator_normal1 = getView().findViewById(R.id.Indicator_normal1);
        indicator_normal2 = getView().findViewById(R.id.Indicator_normal2);
        indicator_normal3 = getView().findViewById(R.id.Indicator_normal3);
        mMyScrollView = getView().findViewById(R.id.main_sv_root);
        mTransparentToolBar = getView().findViewById(R.id.main_bar);
        tagFlowLayout = getView().findViewById(R.id.id_flowlayout);

        //重点工作轮播图
        ViewGroup.LayoutParams owlParams = homeBanner.getLayoutParams();
        // Banners span the screen width at 16:9, using integer maths: a width of 1080 gives a
        // height of 1080*9/16 = 607.
        owlParams.width = ScreenUtils.getScreenWidth(context);
        //设置高度
        owlParams.height = (ScreenUtils.getScreenWidth(context)*9)/16;
        homeBanner.setLayoutParams(owlParams);

        //广告轮播
        ViewGroup.LayoutParams adsParams = adsBanner.getLayoutParams();
        // The advert carousel gets the same full-width 16:9 sizing as the main banner, and its
        // page indicator is turned off.
        adsParams.width = ScreenUtils.getScreenWidth(context);
        //设置高度
        adsParams.height = (ScreenUtils.getScreenWidth(context)*9)/16;
        adsBanner.setLayoutParams(adsParams);

        adsBanner.setIndicatorVisible(false);


        //重要通知
        informAnnouncement = getView().findViewById(R.id.inform_announcement);
        mViewPager = getView().findViewById(R.id.banner_new_view);
        showIndicator = getView().findViewById(R.id.show_indicator);

        //热门专题轮播
        adsNewBanner = getView().findViewById(R.id.ads_new_banner);

    }

    /**
     * Title row of the topic carousel; initTopic shows or hides it together with the carousel
     * according to whether there are any topics.
     */
    private LinearLayout ztjjTitle;
    /**
     * 初始化点击监听
     */
    private void initClickListen() {
        // The search box, each more link and the image shortcuts all use this fragment as
        // listener, and onClick tells them apart by id.
        search_content.setOnClickListener(this);

        ztjjMore.setOnClickListener(this);
        newsMore.setOnClickListener(this);
        liveMore.setOnClickListener(this);

        activityMore.setOnClickListener(this);
        venuesMore.setOnClickListener(this);

        cultureSendMore.setOnClickListener(this);

        informAnnouncement.setOnClickListener(this);

        btnImageZxxxkj.setOnClickListener(this);
        btnIamgeYunketang.setOnClickListener(this);
        btnImageZxpx.setOnClickListener(this);

        xcyMore.setOnClickListener(this);
        duhaoshuMore.setOnClickListener(this);
        gandajiMore.setOnClickListener(this);
        wenlvhaoMore.setOnClickListener(this);


        //刷新监听
        homeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the index data with the same user-id rule as initData.
                // finishRefresh runs right after the request is issued, not from a data callback.
                if (MyApplication.getUserInfo()==null){
                    getP().getIndexData("");
                }else {
                    getP().getIndexData(MyApplication.getUserInfo().getId()+"");
                }
                homeRefresh.finishRefresh();
            }
        });
    }

    @Override
    public NewHomePresent newP() {
        return new NewHomePresent(this);
    }

    public void showEmptyView() {

    }

    public void showIndexAdList(List<HashMap<String, Object>> list) {

    }

    public void showChangGuanList(List<HashMap<String, Object>> list) {

    }

    /**
     * 加载基本数据
     * @param dataMap
     */
    public void showData(HashMap<String, Object> dataMap) {

        // Each list in the index map is turned into its model type by a Gson round trip: each
        // element is written to JSON and read back as the model class. The banner, recommend, live
        // and venue keys are read without a null check, so the response must carry them. The other
        // keys may be absent and then leave their list empty, and indexNewsList and bookList are
        // also skipped when empty.
        List<BannerModel> BannerModelList = new ArrayList<>();
        //消息通知
        List<NoticeModel> noticeModelList = new ArrayList<>();
        //摇一摇
        List<RecommendModel> recommendModelList = new ArrayList<>();
        //文化资讯
        List<NewsModel> newsModelList = new ArrayList<>();
        //正在微活动
        List<LiveModel> liveModelList = new ArrayList<>();
        //玩首都活动
        List<ActivityModel> activityModelList = new ArrayList<>();
        //本周图片场馆
        List<VenueModel> venueModelList = new ArrayList<>();
        //重点专题
        List<TopicModel> topicModelList = new ArrayList<>();
        //国家重点文化项目
        List<WenlvModel> wenlvhaoModelList = new ArrayList<>();
        //阅读
        List<ReadBookModel> readBookModelList = new ArrayList<>();
        //感到吉文化资讯
        List<GanDajiModel> ganDajiModelList = new ArrayList<>();

        for (int i = 0; i < ((List) dataMap.get("banner")).size(); i++) {
            BannerModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("banner")).get(i)), BannerModel.class));
        }
        if ((List) dataMap.get("notice")!=null){
            for (int i = 0; i < ((List) dataMap.get("notice")).size(); i++) {
                noticeModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("notice")).get(i)), NoticeModel.class));
            }
        }
        for (int i = 0; i < ((List) dataMap.get("recommend")).size(); i++) {
            recommendModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("recommend")).get(i)), RecommendModel.class));
        }
        if ((List) dataMap.get("indexNewsList")!=null&&((List) dataMap.get("indexNewsList")).size()>0){
            for (int i = 0; i < ((List) dataMap.get("indexNewsList")).size(); i++) {
                newsModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("indexNewsList")).get(i)), NewsModel.class));
            }

        }

        for (int i = 0; i < ((List) dataMap.get("live")).size(); i++) {
            liveModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("live")).get(i)), LiveModel.class));
        }

        if ((List) dataMap.get("activity")!=null){
            for (int i = 0; i < ((List) dataMap.get("activity")).size(); i++) {
                activityModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("activity")).get(i)), ActivityModel.class));
            }
        }

        for (int i = 0; i < ((List) dataMap.get("venue")).size(); i++) {
            venueModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("venue")).get(i)), VenueModel.class));
        }
        if (dataMap.get("enjoyActivities")!=null){
            for (int i = 0; i < ((List) dataMap.get("enjoyActivities")).size(); i++) {
                topicModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("enjoyActivities")).get(i)), TopicModel.class));
            }
        }
        if (dataMap.get("wenBrigadeList")!=null){
            for (int i = 0; i < ((List) dataMap.get("wenBrigadeList")).size(); i++) {
                wenlvhaoModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("wenBrigadeList")).get(i)), WenlvModel.class));
            }
        }

        if (dataMap.get("bookList")!=null&&((List) dataMap.get("bookList")).size()>0){
            for (int i = 0; i < ((List) dataMap.get("bookList")).size(); i++) {
                readBookModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("bookList")).get(i)), ReadBookModel.class));
            }
        }

        if (dataMap.get("catchFreakList")!=null){
            for (int i = 0; i < ((List) dataMap.get("catchFreakList")).size(); i++) {
                ganDajiModelList.add(new Gson().fromJson(new Gson().toJson(((List) dataMap.get("catchFreakList")).get(i)), GanDajiModel.class));
            }
        }
        // The section builders then run in turn. initNotice and initInfoOpen both draw from the
        // same notice list, one as the text ticker and one as the first tab's list.
        initBanner(BannerModelList);
        initNotice(noticeModelList);
        initRecommendLooper(recommendModelList);
        initNews(newsModelList);
        initSmallLive(liveModelList);
        initActivity(activityModelList);
        initVenue(venueModelList);
        initTopic(topicModelList);
        initReadBook(readBookModelList);
        initGanDaji(ganDajiModelList);
        //重要通知
        initInfoOpen(noticeModelList);
        initWenlvhao(wenlvhaoModelList);
    }

    /**
     * 初始化重点专题列表
     * @param topicModelList
     */
    public void initTopic(List<TopicModel> topicModelList){
        // An empty or null topic list hides the carousel and its title row, and any other list
        // shows both.
        if (topicModelList == null||topicModelList.size()==0){
            adsNewBanner.setVisibility(View.GONE);
            ztjjTitle.setVisibility(View.GONE);
        }else {
            adsNewBanner.setVisibility(View.VISIBLE);
            ztjjTitle.setVisibility(View.VISIBLE);
        }

        // The BannerViewPager is set up again on each call: it is bound to the fragment lifecycle,
        // given page style 4 and a 10 dp page margin, scrolls in 800 ms, has no indicator and
        // shows a reveal width of 40 on each side.
        adsNewBanner.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((page, pos) -> {})
                .setAdapter(new ViewBindingxhdAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        // Link items open their appLink. Other items pass pubId built into a
                        // Double and truncated to an int, so a value such as 12.0 is sent as "12".
                        if (topicModelList.get(position).getResType().equals("link")){
                            Tools.JumpToResDetail(context,topicModelList.get(position).getResType(),topicModelList.get(position).getAppLink());
                        }else {
                            Double db = new Double(topicModelList.get(position).getPubId());
                            Tools.JumpToResDetail(context,topicModelList.get(position).getResType(),db.intValue()+"");
                        }
                    }
                })
                .setPageStyle(4)
                .setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dp_10))
                .setScrollDuration(800)
                .setIndicatorVisibility(View.GONE)
                .setRevealWidth(40, 40)
                .create(topicModelList);
    }

    /**
     * 初始化本周推荐专家 场馆
     * @param venueModelList
     */
    private void initVenue(List<VenueModel> venueModelList) {
        // Old cards are removed first, because index data is requested again on every resume and
        // pull and this method runs each time.
        llHomeVenues.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Card size comes from the screen width minus 20 dp, with each step in integer maths: the
        // width is four ninths of that and the height is three fifths of the width. At 1080 px and
        // 3x density that leaves 1020, so the width is 1020/9*4 = 452 and the height is 452/5*3 =
        // 270.
        int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20);

        layoutParams.width = width / 9 * 4;

        layoutParams.height = layoutParams.width / 5 * 3;

        // Every card, the first included, gets the divider width as its left margin; the zero
        // branch only applies to an empty list, where no card uses these params.
        layoutParams.leftMargin = venueModelList.size() == 0 ? 0 : getResources().getDimensionPixelOffset(R.dimen.home_divide_width);
        for (int i = 0; i < venueModelList.size(); i++) {
            VenueItemView venueItemView = new VenueItemView(context);
            venueItemView.setImg(venueModelList.get(i).getAppPoster());
            venueItemView.setTitle(venueModelList.get(i).getTitle());
            llHomeVenues.addView(venueItemView, layoutParams);
            int finalI = i;
            venueItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (venueModelList.get(finalI).getResType().equals("link")){
                        Tools.JumpToResDetail(context,venueModelList.get(finalI).getResType(),venueModelList.get(finalI).getAppLink());
                    }else {
                        Double db = new Double(venueModelList.get(finalI).getPubId());
                        Tools.JumpToResDetail(context,venueModelList.get(finalI).getResType(),db.intValue()+"");
                    }
                }
            });
        }
    }

    /**
     * 活动
     * @param activityModelList
     */
    private void initActivity(List<ActivityModel> activityModelList) {
        // Math.min(size, 1) caps this section at a single activity card, drawn from the first
        // entry.
        llHomeActivity.removeAllViews();
        for (int i = 0; i < Math.min(activityModelList.size(), 1); i++) {
            CultureNewsActivityView cultureNewsActivityView = new CultureNewsActivityView(context);
            cultureNewsActivityView.setImg(activityModelList.get(i).getAppPoster());
            cultureNewsActivityView.setTitle(activityModelList.get(i).getTitle());
            // When both a begin and an end time are present, the card shows the first ten
            // characters of each joined by 至. Otherwise pubTime is shown as it is, and with none
            // of these no time is set. The address is set only when present.
            if (activityModelList.get(i).getBeginTime() != null && activityModelList.get(i).getEndTime() != null) {
                //取开始时间做开始列表
                String startTime = activityModelList.get(i).getBeginTime().substring(0, 10);
                //取结束时间做结束时间
                String endTime = activityModelList.get(i).getEndTime().substring(0, 10);
                cultureNewsActivityView.setTime(startTime + " " + "至" + " " + endTime);
            } else if (activityModelList.get(i).getPubTime() != null) {
                cultureNewsActivityView.setTime(activityModelList.get(i).getPubTime());
            }
            if (activityModelList.get(i).getAddress() != null)      //不为空的去条目设置地址
                cultureNewsActivityView.setAddress(activityModelList.get(i).getAddress());

            cultureNewsActivityView.setAccessnum(String.valueOf(activityModelList.get(i).getAccessNum()));
            cultureNewsActivityView.setTag(Integer.valueOf(activityModelList.get(i).getPubId()));
            cultureNewsActivityView.setLabels(activityModelList.get(i).getLabels());
            cultureNewsActivityView.setSurplus(activityModelList.get(i).getBookableNum());
            llHomeActivity.addView(cultureNewsActivityView);
            int finalI = i;
            cultureNewsActivityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Link activities open appLink; others pass pubId as it is, without the Double
                    // truncation some other sections use.
                    if (activityModelList.get(finalI).getResType().equals("link")){
                        Tools.JumpToResDetail(context,activityModelList.get(finalI).getResType(),activityModelList.get(finalI).getAppLink());
                    }else {
                        Tools.JumpToResDetail(context,activityModelList.get(finalI).getResType(),activityModelList.get(finalI).getPubId()+"");
                    }
                }
            });
        }
    }

    /**
     * 正在直播
     * @param liveModel
     */
    private void initLive(LiveModel liveModel) {
        // Fills the single large live slot, clearing it first so that tapping a small item
        // replaces the big card instead of adding a second one.
        llHomeLive.removeAllViews();
        HomeLiveItemView homeliveItemView = new HomeLiveItemView(context);
        homeliveItemView.setImg(liveModel.getAppPoster());
        homeliveItemView.setTitle(liveModel.getTitle());
        homeliveItemView.setTime(liveModel.getBeginTime());
        homeliveItemView.setAddress("");
        homeliveItemView.setAccessnum(String.valueOf(liveModel.getPraiseNum()));
        homeliveItemView.setTagImg(liveModel.getLiveState());
        homeliveItemView.setTag(Integer.valueOf(liveModel.getPubId()));
        homeliveItemView.setLabels(liveModel.getLabels());
        homeliveItemView.setBeginTime(liveModel.getBeginTime());

        llHomeLive.addView(homeliveItemView);
        homeliveItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large card opens appLink for link items and otherwise opens by resType and
                // pubId.
                if (liveModel.getResType().equals("link")){
                    Tools.JumpToResDetail(context,liveModel.getResType(),liveModel.getAppLink());
                }else {
                    Tools.JumpToResDetail(context,liveModel.getResType(),liveModel.getPubId()+"");
                }
            }
        });
    }

    /**
     * 正在微活动&文化说都市
     * @param liveModelList
     */
    private void initSmallLive(List<LiveModel> liveModelList) {
        // The first live item goes to the large slot. Up to three items, the first included,
        // appear below as equal-weight small cards. Tapping a small card redraws the large slot
        // with that item through initLive.
        llHomeNewLive.removeAllViews();
        if (liveModelList!=null&&liveModelList.size()>0){
            initLive(liveModelList.get(0));
        }

        for (int i = 0; i < Math.min(liveModelList.size(), 3); i++) {
            HomeLiveNewItemView homeliveItemView = new HomeLiveNewItemView(context);
            homeliveItemView.setImg(liveModelList.get(i).getAppPoster());
            homeliveItemView.setTitle(liveModelList.get(i).getTitle());
            homeliveItemView.setTime(liveModelList.get(i).getBeginTime());
            homeliveItemView.setAddress("");
            homeliveItemView.setTagImg(liveModelList.get(i).getLiveState());
            homeliveItemView.setTag(Integer.valueOf(liveModelList.get(i).getPubId()));
            homeliveItemView.setLabels(liveModelList.get(i).getLabels());
            llHomeNewLive.addView(homeliveItemView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            int finalI = i;
            // 点击小直播时切换到上方的大直播位
            homeliveItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initLive(liveModelList.get(finalI));
                }
            });
        }
    }

    /**
     * 初始化文化资讯
     * @param newsModelList
     */
    private void initNews(List<NewsModel> newsModelList) {
        // Shows at most two news cards, with each card's title stored as its tag; taps follow the
        // link-or-pubId rule.
        llHomeNews.removeAllViews();
        for (int i = 0; i < Math.min(newsModelList.size(), 2); i++) {
            CultureNewsItemView cultureNewsItemView = new CultureNewsItemView(context);
            cultureNewsItemView.setTitle(newsModelList.get(i).getTitle());
            cultureNewsItemView.setTime(newsModelList.get(i).getPubTime());
            cultureNewsItemView.setImg(newsModelList.get(i).getAppPoster());
            cultureNewsItemView.setTag(newsModelList.get(i).getTitle());
            llHomeNews.addView(cultureNewsItemView);
            int finalI = i;
            cultureNewsItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsModelList.get(finalI).getResType().equals("link")){
                        Tools.JumpToResDetail(context,newsModelList.get(finalI).getResType(),newsModelList.get(finalI).getAppLink());
                    }else {
                        Tools.JumpToResDetail(context,newsModelList.get(finalI).getResType(),newsModelList.get(finalI).getPubId()+"");
                    }
                }
            });
        }
    }

    /**
     * 初始化滚动公告
     *
     * @param noticeModelLis
     */
    private void initNotice(List<NoticeModel> noticeModelLis) {
        // Each ticker line is the first ten characters of pubTime, a newline, then the title. The
        // ticker's click position indexes straight into noticeModelLis, so both lists keep the
        // same order and length.
        noticeData = new ArrayList<>();
        noticeData.clear();
        for (int i = 0; i < noticeModelLis.size(); i++) {
            noticeData.add(noticeModelLis.get(i).getPubTime().substring(0, 10) + "\n" + noticeModelLis.get(i).getTitle());
        }
        tvLooperView.setDatas(noticeData);
        tvLooperView.setItemOnClickListener(new ITextBannerItemClickListener() {
            @Override
            public void onItemClick(String text, int position) {
                // Link notices open appLink; other notices open by resType and pubId.
                if (noticeModelLis.get(position).getResType().equals("link")){
                    Tools.JumpToResDetail(context,noticeModelLis.get(position).getResType(),noticeModelLis.get(position).getAppLink());
                }else {
                    Tools.JumpToResDetail(context,noticeModelLis.get(position).getResType(),noticeModelLis.get(position).getPubId()+"");
                }            }
        });
    }

    /**
     * 初始化文旅号logo
     *
     * @param data
     */
    private void initWenlvhao(final List<WenlvModel> data) {
        // Wraps each account model as a type-1 multi-item for the horizontal adapter. A tap opens
        // the detail screen for that item's id, and the follow callback takes no action.
        final List<WenLvInfoNewMultipleItem> items =new ArrayList<>();

        mainWenLvhao.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

        mainWenLvhao.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.line)));

        for (int i = 0; i < data.size(); i++) {
            items.add(new WenLvInfoNewMultipleItem(1, data.get(i)));
        }
        WenLvhaoAdapter adapter = new WenLvhaoAdapter(items);
        mainWenLvhao.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WenLvHaoDetailActivity.launch(context,items.get(position).getData().getId());
            }
        });

        adapter.setOnGzClickListener(new WenLvhaoAdapter.onGzClickListener() {
            @Override
            public void data(String id, String status) {

            }
        });
    }

    /**
     * Kept so that the next initInfoOpen can remove it before adding a fresh one. Without that,
     * each data reload would leave one more listener reacting to tab changes.
     */
    private TabLayout.OnTabSelectedListener infoTabListener;
    /**
     * 初始化重要通知
     * @param noticeModelLis
     */
    private void initInfoOpen(final List<NoticeModel> noticeModelLis) {
        if (infoTabListener != null) {
            tabMainLayout.removeOnTabSelectedListener(infoTabListener);
        }
        // The two tabs are rebuilt from scratch on each call, so repeated reloads never add
        // duplicate tabs.
        tabMainLayout.removeAllTabs();
        TabLayout.Tab tab = tabMainLayout.newTab();
        tab.setText("通知公告");
        tabMainLayout.addTab(tab);
        TabLayout.Tab tab1 = tabMainLayout.newTab();
        tab1.setText("政策法规");
        tabMainLayout.addTab(tab1);
        // Tab 0 is selected before the listener is attached, so no callback fires for it;
        // initNoticeData is called directly at the end to fill the list.
        tabMainLayout.getTabAt(0).select();

        infoTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their text. The notice tab redraws from the list captured
                // here, while the policy tab asks the presenter for the RES_RECOMMEND_COL_29
                // column instead.
                if (tab.getText().equals("通知公告")){
                    initNoticeData(noticeModelLis);
                }else if (tab.getText().equals("政策法规")){
                    getP().getResRecommend("RES_RECOMMEND_COL_29");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabMainLayout.addOnTabSelectedListener(infoTabListener);
        initNoticeData(noticeModelLis);
    }

    /**
     * 重要通知列表数据
     * @param noticeModelLis
     */
    private void initNoticeData(final List<NoticeModel> noticeModelLis) {
        // Shows at most four notices in tabMainRecycler. The items are taken in order from the
        // front of noticeModelLis, so an adapter position is also an index into that list for the
        // click handler.
        final List<CultureInfoNewMultipleItem> items =new ArrayList<>();

        tabMainRecycler.setLayoutManager(new LinearLayoutManager(context));


        tabMainRecycler.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.line)));

        for (int i = 0; i < Math.min(4, noticeModelLis.size()); i++) {
            items.add(new CultureInfoNewMultipleItem(1, noticeModelLis.get(i)));
        }
        InfosNewsAdapter infosNewsAdapter = new InfosNewsAdapter(items);
        // isFirstOnly(false) lets the adapter's item animation play every time a row comes into
        // view, not just the first time.
        infosNewsAdapter.isFirstOnly(false);
        tabMainRecycler.setAdapter(infosNewsAdapter);
        infosNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (noticeModelLis.get(position).getResType().equals("link")){
                    Tools.JumpToResDetail(context,noticeModelLis.get(position).getResType(),noticeModelLis.get(position).getAppLink());
                }else {
                    Tools.JumpToResDetail(context,noticeModelLis.get(position).getResType(),noticeModelLis.get(position).getPubId()+"");
                }            }
        });
    }

    /**
     * 每日阅读（最多显示四个）
     * @param readBookModelList
     */
    private void initReadBook(List<ReadBookModel> readBookModelList) {
        // Shows up to four books in equal-weight slots, with the author shown in the card's time
        // field.
        llHomeReadBook.removeAllViews();
        for (int i = 0; i < Math.min(4, readBookModelList.size()); i++) {
            BookNewsItemView bookNewsItemView = new BookNewsItemView(context);
            bookNewsItemView.setImg(readBookModelList.get(i).getAppPoster());
            bookNewsItemView.setTitle(readBookModelList.get(i).getTitle());

            bookNewsItemView.setTime(readBookModelList.get(i).getAuthor());
            bookNewsItemView.setTag("liveModelList.get(i).getPubId()");
            llHomeReadBook.addView(bookNewsItemView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            int finalI = i;
            bookNewsItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断，如果链接是直接跳转的，就要取后台传过来的跳转链接
                    if (readBookModelList.get(finalI).getResType().equals("link")){
                        Tools.JumpToResDetail(context,readBookModelList.get(finalI).getResType(),readBookModelList.get(finalI).getAppLink());
                    }else {
                        // Non-link books pass pubId through a Double truncated to int, so 8.0 is
                        // sent as "8".
                        Double db = new Double(readBookModelList.get(finalI).getPubId());
                        Tools.JumpToResDetail(context,readBookModelList.get(finalI).getResType(),db.intValue()+"");
                    }
                }
            });
        }
    }

    /**
     * 感到吉文化资讯
     * @param ganDajiModelList
     */
    private void initGanDaji(List<GanDajiModel> ganDajiModelList) {
        // Shows up to two image-only cards from each model's poster; taps follow the same
        // link-or-truncated-pubId rule as the reading section.
        llHomeGanDaji.removeAllViews();
        for (int i = 0; i < Math.min(2, ganDajiModelList.size()); i++) {
            GanDajiNewsItemView ganDajiNewsItemView = new GanDajiNewsItemView(context);
            ganDajiNewsItemView.setImg(ganDajiModelList.get(i).getPoster());
            ganDajiNewsItemView.setTag("liveModelList.get(i).getPubId()");
            llHomeGanDaji.addView(ganDajiNewsItemView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            int finalI = i;
            ganDajiNewsItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ganDajiModelList.get(finalI).getResType().equals("link")){
                        Tools.JumpToResDetail(context,ganDajiModelList.get(finalI).getResType(),ganDajiModelList.get(finalI).getAppLink());
                    }else {
                        Double db = new Double(ganDajiModelList.get(finalI).getPubId());
                        Tools.JumpToResDetail(context,ganDajiModelList.get(finalI).getResType(),db.intValue()+"");
                    }
                }
            });
        }
    }

    /**
     * 初始化首都之窗轮播
     *
     * @param recommendModelList
     */
    private void initRecommendLooper(final List<RecommendModel> recommendModelList) {
        // The click position indexes recommendModelList directly, the same list passed to
        // setPages, so link items open appLink and others open by pubId.
        recommendLooperView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                if (recommendModelList.get(position).getResType().equals("link")){
                    Tools.JumpToResDetail(context,recommendModelList.get(position).getResType(),recommendModelList.get(position).getAppLink());
                }else {
                    Tools.JumpToResDetail(context,recommendModelList.get(position).getResType(),recommendModelList.get(position).getPubId()+"");
                }
            }
        });
        recommendLooperView.setIndicatorVisible(false);
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        recommendLooperView.setPages(recommendModelList, new MZHolderCreator<MZViewHolder<RecommendModel>>() {
            @Override
            public MZViewHolder<RecommendModel> createViewHolder() {
                // createView stores each page's title and image views in the fragment fields
                // recommendLooperTitle and recommendLooperImg, and onBind then writes the model's
                // poster and title into those fields.
                return new MZViewHolder<RecommendModel>() {
                    @Override
                    public View createView(Context context) {
                        // 返回页面布局文件
                        View view = LayoutInflater.from(context).inflate(R.layout.recommend_looper_view, null);
                        recommendLooperTitle = (TextView) view.findViewById(R.id.recommend_looper_title);
                        recommendLooperImg = (ImageView) view.findViewById(R.id.recommend_looper_img);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, RecommendModel data) {
                        ILFactory.getLoader().loadNet(recommendLooperImg, data.getAppPoster(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                        recommendLooperTitle.setText(data.getTitle());
                    }
                };
            }
        });
        // Starts auto-play here; onPause pauses the carousel, and onStart and onResume start it
        // again.
        recommendLooperView.start();
    }

    /**
     * 更换banner
     *
     * @param bannerModelList
     */
    private void initBanner(final List<BannerModel> bannerModelList) {
        // Copies the banners into a new list for the carousel, while the click handler reads the
        // original list, which holds the same items in the same order.
        List<BannerModel> bannerList = new ArrayList<>();
        if (bannerModelList.size() > 0) {
            for (int i = 0; i < bannerModelList.size(); i++) {
                bannerList.add(bannerModelList.get(i));
            }
        }
        // The carousel is bound to the lifecycle and uses the show_indicator view from the layout,
        // with slide mode 0, gravity 4 and the red normal and checked colours.
        mViewPager.setLifecycleRegistry(getLifecycle())
                .setRoundCorner(0)
                .setOnPageClickListener((page, pos) -> {})
                .setAdapter(new ViewHomeSampleAdapter(0))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        // Collection items with collectionType 1 open as a book and other
                        // collections open as a collection. Link items open appLink, and anything
                        // else opens by its resType and pubId.
                        if (bannerModelList.get(position).getResType().equals("collection")) {
                            if(bannerModelList.get(position).getCollectionType() == 1){
                                Tools.JumpToResDetail(context,"book",bannerModelList.get(position).getPubId()+"");
                            }else {
                                Tools.JumpToResDetail(context,"collection",bannerModelList.get(position).getPubId()+"");
                            }
                        }else if (bannerModelList.get(position).getResType().equals("link")){
                            Tools.JumpToResDetail(context,bannerModelList.get(position).getResType(),bannerModelList.get(position).getAppLink());
                        }else {
                            Tools.JumpToResDetail(context,bannerModelList.get(position).getResType(),bannerModelList.get(position).getPubId()+"");
                        }
                    }
                })
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(4)
                .setIndicatorView(showIndicator)
                .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                .create(bannerList);
    }

    /**
     * Builds a figure indicator with a radius from space_16, 12 sp text and a white background at
     * alpha CC, about 80 percent opacity.
     */
    private IIndicator setupIndicatorView() {
        FigureIndicatorView figureIndicatorView = new FigureIndicatorView(getContext());
        figureIndicatorView.setRadius(getResources().getDimensionPixelOffset(R.dimen.space_16));
        figureIndicatorView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
        figureIndicatorView.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        return figureIndicatorView;
    }

    /**
     * Receives the transparent toolbar's scroll fraction; nothing in this fragment reacts to it.
     */
    @Override
    public void updateFraction(float fraction) {

    }


    /**
     * Routes each registered view by id. Most destinations open DetailWebViewActivity with an
     * AppConstant page or a fixed address, while search, the exercise list and the
     * culture-delivery screen start their own activities. gandaji_more and btn_gdj share one
     * target, and tv_address opens the venue picker. Ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_huizixun:
                DetailWebViewActivity.launch(context, AppConstant.HOME_HZX);
                break;
            case R.id.btn_dingchangguan:
                DetailWebViewActivity.launch(context, AppConstant.HOME_DCG);
                break;
            case R.id.btn_kanzhibo:
                DetailWebViewActivity.launch(context, AppConstant.HOME_KZB);
                break;
            case R.id.btn_myddc:
                DetailWebViewActivity.launch(context, AppConstant.MYDDCLIST);
                break;
            case R.id.btn_xuecaiyi:
                DetailWebViewActivity.launch(context, AppConstant.HOME_XCY);
                break;
            case R.id.btn_wenlvhao:
                DetailWebViewActivity.launch(context, AppConstant.HOME_WLH);
                break;
            case R.id.btn_xianghuodong:
                DetailWebViewActivity.launch(context, AppConstant.HOME_XHD);
                break;
            case R.id.btn_tszy:
                DetailWebViewActivity.launch(context, AppConstant.MY_ZYZ);
                break;
            case R.id.btn_xczb:
                DetailWebViewActivity.launch(context, AppConstant.MY_XXGK);
                break;
            case R.id.btn_zyzj:
                DetailWebViewActivity.launch(context, AppConstant.MY_ZXPX);
                break;
            case R.id.btn_culture:
                DetailWebViewActivity.launch(context, "https://app.service.example");
                break;
            case R.id.btn_wszt:
                DetailWebViewActivity.launch(context, "https://app.service.example/web3.0/index-new.html");
                break;
            case R.id.btn_whps:
                CultureSendActivity.launch(context);
                break;
            case R.id.btn_about:
                DetailWebViewActivity.launch(context, AppConstant.About);
                break;
            case R.id.search_content:
                SearchActivity.launch(context);
                break;
            case R.id.btn_read_book:
                DetailWebViewActivity.launch(context, "https://study.center.example/default");
                break;

            case R.id.ztjj_more://more
                DetailWebViewActivity.launch(context, AppConstant.HOME_XHD);
                break;
            case R.id.news_more:
                DetailWebViewActivity.launch(context, AppConstant.HOME_HZX);
                break;
            case R.id.live_more:
                DetailWebViewActivity.launch(context, AppConstant.HOME_KZB);
                break;
            case R.id.activity_more:
                ExerciseActivity.launch(context);
                break;
            case R.id.venues_more:
                DetailWebViewActivity.launch(context, AppConstant.HOME_DCG);
                break;
            case R.id.culture_send_more:
                CultureSendActivity.launch(context);
                break;
            case R.id.inform_announcement:
                DetailWebViewActivity.launch(context, AppConstant.MY_XXGK);
                break;
            case R.id.btn_image_zxxxkj:
                DetailWebViewActivity.launch(context, "http://study.center.example/default");
                break;
            case R.id.btn_imag_zxpx:
                DetailWebViewActivity.launch(context, AppConstant.MY_ZXPX);
                break;
            case R.id.btn_iamge_yunketang:
                DetailWebViewActivity.launch(context, AppConstant.MAIN_YUNKETANG);
                break;
            case R.id.xcy_more:
                DetailWebViewActivity.launch(context, AppConstant.HOME_XCY);
                break;
            case R.id.duhaoshu_more:
                DetailWebViewActivity.launch(context, "https://study.center.example/default");
                break;
            case R.id.gandaji_more:
            case R.id.btn_gdj:
                DetailWebViewActivity.launch(context, AppConstant.HOME_GDJ);
                break;
            case R.id.wenlvhao_more:
                DetailWebViewActivity.launch(context, AppConstant.HOME_WLH);
                break;
            case R.id.tv_address:
                couponSuccessDialog();
                break;
        }
    }

    /**
     * Venue labels filled by showVenueList and shown in the picker wheel; mText holds the wheel's
     * current choice, which the confirm button writes into tvAddress.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    public String mText = "0";

    /**
     * Asks the presenter for venue names again, but builds the picker from whatever mDatas already
     * holds. When nothing is loaded it shows a network-failure alert instead of the dialog.
     */
    private void couponSuccessDialog() {
        getP().getVenueNameList();
        if (mDatas.size()>0){
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);

            // The picker can only be closed through its two buttons: neither back nor a tap
            // outside cancels it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
            mText = "";
            wheelview.setOffset(2);
            wheelview.setItems(mDatas);
            // Starts on the fourth entry, or on the last one in shorter lists: 10 labels select
            // index 3 and 2 labels select index 1. mText is seeded with that label so that
            // confirming without scrolling keeps it.
            int selection = Math.min(3, mDatas.size() - 1);
            wheelview.setSeletion(selection);
            mText = mDatas.get(selection);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvAddress.setText(mText);
                    loadingDialog.dismiss();
                }
            });

            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });

            // The picker's content is laid out at the full device width and height in pixels.
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        }else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Reads the default display's width in pixels through the Display getters; getDeviceHeigh
     * below does the same for the height.
     */
    public static int getDeviceWidth(Activity ctx) {
        WindowManager wmManager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wmManager.getDefaultDisplay().getWidth();
        return width;
    }

    public static int getDeviceHeigh(Activity ctx) {
        WindowManager wmManager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wmManager.getDefaultDisplay().getHeight();
        return width;
    }

    /**
     * Replaces mDatas with the string form of each map's label value; a missing label turns into
     * the text null.
     */
    public void showVenueList(List<HashMap<String, Object>> data){
        mDatas.clear();
        for (int i = 0; i < data.size(); i++) {
            mDatas.add(data.get(i).get("label")+"");
        }
    }

    public void addAttention() {

    }

    public void cancelAttention() {

    }

    /**
     * Pauses the three MZBannerView carousels while the fragment is not in front; the text ticker
     * is stopped separately in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        homeBanner.pause();
        adsBanner.pause();
        recommendLooperView.pause();
    }

    /**
     * Reloads the index data, the venue names for the picker and the venue tag list, then restarts
     * the carousels and the ticker. Since this runs on every return to the screen, every section
     * built from the index data is redrawn each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getUserInfo()==null){
            getP().getIndexData("");
        }else {
            getP().getIndexData(MyApplication.getUserInfo().getId()+"");
        }

        //在这请求一次场馆的列表数据
        getP().getVenueNameList();
        //在这请求一次场馆的列表数据
        getP().getChangGuanNameList();

        adsBanner.start();
        homeBanner.start();
        tvLooperView.startViewAnimator();
        recommendLooperView.start();
    }

    /**
     * Starts the carousels here as well; onResume follows and calls start on them again.
     */
    @Override
    public void onStart() {
        super.onStart();
        homeBanner.start();
        adsBanner.start();
        recommendLooperView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        tvLooperView.stopViewAnimator();
    }

    /**
     * Only the follow3 list is read. When it has entries, each one is turned into an AdverModel by
     * a Gson round trip, and the first one's poster and link fill the advert dialog.
     */
    public void showAdvertData(HashMap<String, Object> data){
        List<AdverModel> AdverModelList = new ArrayList<>();
        if (data.get("follow3")!=null && ((List) data.get("follow3")).size()>0){
            for (int i=0;i<((List) data.get("follow3")).size();i++){
                AdverModelList.add(new Gson().fromJson(new Gson().toJson(((List) data.get("follow3")).get(i)),AdverModel.class));
            }

            //设置广告对话框
            setAgreement(AdverModelList.get(0).getPosterFilePath(),AdverModelList.get(0).getLink());
        }
    }

    /**
     * Shows the advert as a dialog that a tap outside cannot close. The close icon cancels it, and
     * a tap on the picture opens the link in DetailWebViewActivity before cancelling.
     */
    private void setAgreement(String img,String url){

        View view_advert = View.inflate(context,R.layout.module_dialog_home_ads,null);
        Dialog agreementDialog = new MyDialog(context, 0, 0,
                view_advert, R.style.DialogTheme);
        agreementDialog.setCanceledOnTouchOutside(false);
        ImageView adClose = view_advert.findViewById(R.id.ad_close);
        RoundRectLayout layout = (RoundRectLayout) view_advert.findViewById(R.id.roundRectLayout);
        //圆角设置
        layout.setCornerRadius(20);
        ImageView adPic = view_advert.findViewById(R.id.ad_pic);
        ILFactory.getLoader().loadNet(adPic,img, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog.cancel();
            }
        });

        adPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailWebViewActivity.launch(context,url);
                agreementDialog.cancel();
            }
        });

        agreementDialog.setContentView(view_advert);
        Window dialogWindow = agreementDialog.getWindow();
        //获得windown父类的属性
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        Display d = context.getWindowManager().getDefaultDisplay();
        // The window is sized to 70 percent of the display in each direction and cast to int, so
        // 1080 x 1920 gives 756 x 1344.
        p.height = (int) (d.getHeight() * 0.7);    // 高度设置为屏幕的0.7
        p.width = (int) (d.getWidth() * 0.7);    // 宽度设置为屏幕的0.7
        dialogWindow.setAttributes(p);
        agreementDialog.show();
    }

    /**
     * 场馆
     */
    public void showChangguanList(final List<ChangGuanEntity> data){
        // Draws each venue name as a tag. On non-empty data the first tag is marked selected and
        // its venues are requested at once, and tapping a tag requests the venues for that tag's
        // id.
        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        tagFlowLayout.setAdapter(new TagAdapter<ChangGuanEntity>(data){
            @Override
            public View getView(FlowLayout parent, int position, ChangGuanEntity ChangGuanEntity) {
                TextView tv = (TextView) mInflater.inflate(R.layout.changguan_tv,
                        tagFlowLayout, false);
                tv.setText(ChangGuanEntity.getName());
                return tv;
            }
        });

        if (!data.isEmpty()) {
            tagFlowLayout.getAdapter().setSelectedList(0);
            getP().getVenueListData(data.get(0).getId());
        }
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                getP().getVenueListData(data.get(position).getId());
                return true;
            }
        });
    }

    public void showVenueData(final List<HashMap<String, Object>> data){
        final List<HashMap<String, Object>> myChangGuanList =new ArrayList<>();

        // Rebuilds the two-column grid with at most four venues each time a tag's data arrives;
        // the click handler reads the same trimmed list.
        changguanRecylerView.setLayoutManager(new GridLayoutManager(context,2));
        changguanRecylerView.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.line)));
        for (int i = 0; i < Math.min(4, data.size()); i++) {
            myChangGuanList.add(data.get(i));
        }
        ChangGuanAdapter changGuanAdapter = new ChangGuanAdapter(R.layout.adapter_chang_guan,myChangGuanList);
        changguanRecylerView.setAdapter(changGuanAdapter);
        changGuanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Link rows open appLink. Other rows read trainType from the nested res map, a
                // Gson LinkedTreeMap, and format it and pubId with DecimalFormat("0"). That way
                // numbers such as 3.0 and 57.0 are passed as "3" and "57". When trainType is
                // absent, an empty string takes its place.
                if(myChangGuanList.get(position).get("resType").equals("link")){
                    Tools.JumpToResDetail(context,myChangGuanList.get(position).get("resType").toString(),myChangGuanList.get(position).get("appLink").toString());
                }else {
                    if (((LinkedTreeMap) myChangGuanList.get(position).get("res")).get("trainType")!=null){
                        DecimalFormat decimalFormat3=new DecimalFormat("0");
                        Tools.JumpToResDetail(context,myChangGuanList.get(position).get("resType").toString(),decimalFormat3.format(((LinkedTreeMap) myChangGuanList.get(position).get("res")).get("trainType")),decimalFormat3.format(myChangGuanList.get(position).get("pubId")));
                    }else {
                        DecimalFormat decimalFormat3=new DecimalFormat("0");
                        Tools.JumpToResDetail(context,myChangGuanList.get(position).get("resType").toString(),"",decimalFormat3.format(myChangGuanList.get(position).get("pubId")));
                    }
                }
            }
        });
    }

    /**
     * Fills the same tabMainRecycler as the notice tab with the policy list, also capped at four
     * rows, using the same link-or-pubId click handling.
     */
    public void initZcfg(List<NoticeModel> noticeModelLis){
        final List<CultureInfoNewMultipleItem> items =new ArrayList<>();

        tabMainRecycler.setLayoutManager(new LinearLayoutManager(context));


        tabMainRecycler.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.line)));


        if (noticeModelLis.size()>0){
            for (int i = 0; i < Math.min(4, noticeModelLis.size()); i++) {
                items.add(new CultureInfoNewMultipleItem(1, noticeModelLis.get(i)));
            }
        }
        InfosNewsAdapter infosNewsAdapter = new InfosNewsAdapter(items);
        infosNewsAdapter.isFirstOnly(false);
        tabMainRecycler.setAdapter(infosNewsAdapter);
        infosNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (noticeModelLis.get(position).getResType().equals("link")){
                    Tools.JumpToResDetail(context,noticeModelLis.get(position).getResType(),noticeModelLis.get(position).getAppLink());
                }else {
                    Tools.JumpToResDetail(context,noticeModelLis.get(position).getResType(),noticeModelLis.get(position).getPubId()+"");
                }            }
        });
    }

    private void initDingChangguan() {

    }

}
