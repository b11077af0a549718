/*
 * Builds and drives the app's home screen. On setup it binds the layout's views, wires click
 * handlers and asks the HomePresent presenter for index data, venue names and adverts. The
 * presenter answers through showData, showVenueList and showAdvertData. showData turns each raw
 * list in the response map into model objects and fills the top banner, notice ticker, recommend
 * carousel, news, live, activity and venue rows and the topic banner. Each item's click goes
 * through Tools.JumpToResDetail, routed by its resource type. The toolbar's transparency offset is
 * measured once from the banner. Lifecycle callbacks start and pause the carousels and refetch
 * data on every resume.
 */
package com.elritia.cloud.beijing.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.MainActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.ActivityModel;
import com.elritia.cloud.beijing.model.AdverModel;
import com.elritia.cloud.beijing.model.BannerModel;
import com.elritia.cloud.beijing.model.LiveModel;
import com.elritia.cloud.beijing.model.NewsModel;
import com.elritia.cloud.beijing.model.NoticeModel;
import com.elritia.cloud.beijing.model.RecommendModel;
import com.elritia.cloud.beijing.model.TopicModel;
import com.elritia.cloud.beijing.model.VenueModel;
import com.elritia.cloud.beijing.present.HomePresent;
import com.elritia.cloud.beijing.ui.activity.home.CultureSendActivity;
import com.elritia.cloud.beijing.ui.activity.home.ExerciseActivity;
import com.elritia.cloud.beijing.ui.activity.home.LiveNewActivity;
import com.elritia.cloud.beijing.ui.activity.home.OnlineExhibitionActivity;
import com.elritia.cloud.beijing.ui.activity.home.TopicActivity;
import com.elritia.cloud.beijing.ui.activity.home.VenuesActivity;
import com.elritia.cloud.beijing.ui.activity.home.VolunteerHomeActivity;
import com.elritia.cloud.beijing.ui.activity.news.AnnouncementActivity;
import com.elritia.cloud.beijing.ui.activity.news.CultureNewsActivity;
import com.elritia.cloud.beijing.ui.activity.search.SearchActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CultureNewsActivityView;
import com.elritia.cloud.beijing.widget.CultureNewsItemView;
import com.elritia.cloud.beijing.widget.HomeLiveItemView;
import com.elritia.cloud.beijing.widget.MyDialog;
import com.elritia.cloud.beijing.widget.RoundRectLayout;
import com.elritia.cloud.beijing.widget.ToolbarScrollView;
import com.elritia.cloud.beijing.widget.TransparentScrollViewToolBar;
import com.elritia.cloud.beijing.widget.VenueItemView;
import com.elritia.cloud.beijing.widget.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

public class HomeFragment extends BaseFragment<HomePresent> implements View.OnClickListener, TransparentScrollViewToolBar.OnScrollStateListener {
    private ImageView iv_search;
    private SmartRefreshLayout homeRefresh;
    private LinearLayout llHomeNews;
    private LinearLayout llHomeLive;
    private LinearLayout llHomeActivity;
    private LinearLayout llHomeVenues;
    private TextView ztjjMore;
    private TextView newsMore;
    private TextView liveMore;
    private TextView activityMore;
    private TextView venuesMore;
    private TextView cultureSendMore;
    private MZBannerView homeBanner;
    private MZBannerView adsBanner;
    private TextBannerView tvLooperView;
    private RecyclerView rvHome;
    private TextBannerView tvLooperViewTime;
    private ViewPager viewPagerHome;
    /**
     * Ticker lines shown by tvLooperView. initNotice rebuilds them in the same order as the notice
     * models, so a clicked position maps back to its model.
     */
    private List<String> noticeData;
    /**
     * The three entry pages of viewPagerHome. The adapter reuses these exact view instances
     * instead of inflating new ones per position.
     */
    private ArrayList<View> pageview;
    private ImageView indicator_normal1;
    private ImageView indicator_normal2;
    private ImageView indicator_normal3;

    private LinearLayout informAnnouncement;//通知公告
    private MZBannerView recommendLooperView;
    private TextView recommendLooperTitle;
    private ImageView recommendLooperImg;
    private RelativeLayout ll_top;
    /**
     * Holds the image view most recently inflated by a homeBanner or adsBanner page holder. Each
     * holder's onBind loads the poster into whatever view this field holds at that moment.
     */
    private ImageView mImageView;
    private LinearLayout ztjjTitle;

    private List<String> newsTitle;
    /**
     * Scroll distance at which the toolbar's background change is measured: banner height minus
     * the top bar height. It is computed once after the first layout pass.
     */
    private int mHeadValue;
    private ToolbarScrollView mMyScrollView;
    private TransparentScrollViewToolBar mTransparentToolBar;
    private LinearLayout notice_container;

    private PromptDialog dialog;
    /**
     * Venue name picked in the wheel dialog. couponSuccessDialog resets it, the wheel listener
     * updates it, and the confirm button copies it into tvAddress.
     */
    public String mText = "0";
    private TextView tvAddress;

    /**
     * Venue labels filled by showVenueList. The address picker offers only these, and shows an
     * alert when the list is empty.
     */
    private ArrayList<String> mDatas = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The order matters. initView must run first because every later step reads the fields it
     * assigns. The transparency and pager setup need homeBanner, ll_top, viewPagerHome and the
     * indicators to be bound already.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initClickListen();
        getP().getIndexData();
        getP().getVenueNameList();
        initTransparentListener();
        initViewPager();
        getAdvert();
    }

    private void getAdvert() {
        getP().getAdvert();
    }

    /**
     * 功能入口分页
     */
    private void initViewPager() {
        // The three pages are inflated without a parent; the ViewPager attaches them later in
        // instantiateItem.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view1 = inflater.inflate(R.layout.item01, null);
        View view2 = inflater.inflate(R.layout.item02, null);
        View view3 = inflater.inflate(R.layout.item03, null);

        pageview = new ArrayList<View>();
        pageview.add(view1);
        pageview.add(view2);
        pageview.add(view3);

        // Each page's root must be a LinearLayout, or the cast throws. Only its direct
        // LinearLayout children get this fragment as their click listener, and onClick then routes
        // them by id to the entry screens.
        for (int i = 0; i < pageview.size(); i++) {
            for (int j = 0; j < ((LinearLayout) pageview.get(i)).getChildCount(); j++) {
                if (((LinearLayout) pageview.get(i)).getChildAt(j) instanceof LinearLayout) {
                    ((LinearLayout) pageview.get(i)).getChildAt(j).setOnClickListener(this);
                }
            }
        }

        // A fixed-size adapter over pageview. instantiateItem adds the stored view and returns the
        // view itself, which is why isViewFromObject can compare by identity. destroyItem removes
        // that same instance so it can be added again when the page returns.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            //当前的view加入到容器中
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));

                return pageview.get(position);
            }
        };

        viewPagerHome.setAdapter(adapter);

        // Keeps the three indicator dots in step with the page: the selected index gets pl_select
        // and the other two get pl. Positions beyond 2 would leave the dots unchanged, which
        // matches the three pages.
        viewPagerHome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 状态栏透明监听事件
     */
    private void initTransparentListener() {
        // The toolbar receives scroll state through updateFraction on this fragment.
        mTransparentToolBar.setOnScrollStateListener(this);

        ViewTreeObserver ob = homeBanner.getViewTreeObserver();
        // The offset needs the banner's measured height, which is zero before the first layout
        // pass, so it waits for a global layout callback.
        ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: on a 1080 px wide screen the banner is 607 px tall (see initView). With
                // a 150 px top bar the offset becomes 457.
                mHeadValue = homeBanner.getMeasuredHeight()-ll_top.getMeasuredHeight();
                mTransparentToolBar.setOffset(mHeadValue);
                ViewTreeObserver obs = homeBanner.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);//只需获取一次高度，之后移除监听
            }
        });

        mTransparentToolBar.setBgColor(getResources().getColor(R.color.main_red));

        // Links the scroll view to the toolbar so scrolling can drive its background against the
        // offset set above.
        mMyScrollView.setTitleBar(mTransparentToolBar);
    }

    private void initView() {
        // getView() must already return the inflated fragment_home layout, because every lookup
        // below reads from it.
        iv_search = getView().findViewById(R.id.iv_search);
        homeRefresh = getView().findViewById(R.id.home_refresh);
        llHomeNews = getView().findViewById(R.id.ll_home_news);
        llHomeLive = getView().findViewById(R.id.ll_home_live);
        notice_container = getView().findViewById(R.id.notice_container);
        llHomeActivity = getView().findViewById(R.id.ll_home_activity);
        llHomeVenues = getView().findViewById(R.id.ll_home_venues);
        viewPagerHome = getView().findViewById(R.id.viewPager_home);
        tvLooperView = (TextBannerView) getView().findViewById(R.id.tv_looper_view);
        homeBanner = getView().findViewById(R.id.home_banner);
        adsBanner = getView().findViewById(R.id.ads_banner);
        ztjjTitle = getView().findViewById(R.id.ll_ztjj_title);
        ztjjMore = getView().findViewById(R.id.ztjj_more);
        newsMore = getView().findViewById(R.id.news_more);
        liveMore = getView().findViewById(R.id.live_more);
        tvAddress = getView().findViewById(R.id.tv_address);
        activityMore = getView().findViewById(R.id.activity_more);
        venuesMore = getView().findViewById(R.id.venues_more);
        cultureSendMore = getView().findViewById(R.id.culture_send_more);
        recommendLooperView = getView().findViewById(R.id.recommend_looper_view);
        ll_top = getView().findViewById(R.id.ll_top);
        indicator_normal1 = getView().findViewById(R.id.Indicator_normal1);
        indicator_normal2 = getView().findViewById(R.id.Indicator_normal2);
        indicator_normal3 = getView().findViewById(R.id.Indicator_normal3);
        mMyScrollView = (ToolbarScrollView) getView().findViewById(R.id.main_sv_root);
        mTransparentToolBar = (TransparentScrollViewToolBar) getView().findViewById(R.id.main_bar);

        // Forces the top banner to full screen width at a 16:9 ratio. On a 1080 px screen, 1080 *
        // 9 / 16 = 607 after integer division.
        ViewGroup.LayoutParams params = homeBanner.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        homeBanner.setLayoutParams(params);

        // The topic banner gets the same full-width 16:9 size as the top banner.
        ViewGroup.LayoutParams adsParams = adsBanner.getLayoutParams();
        adsParams.width = ScreenUtils.getScreenWidth(context);
        adsParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        adsBanner.setLayoutParams(adsParams);

        informAnnouncement = getView().findViewById(R.id.inform_announcement);
    }

    private void initClickListen() {
        iv_search.setOnClickListener(this);//搜索
        ztjjMore.setOnClickListener(this);//专题推荐
        newsMore.setOnClickListener(this);//新闻
        liveMore.setOnClickListener(this);//线上直播
        tvAddress.setOnClickListener(this);
        activityMore.setOnClickListener(this);//线上活动
        venuesMore.setOnClickListener(this);//更多 GO
        cultureSendMore.setOnClickListener(this);//文化配送
        informAnnouncement.setOnClickListener(this);//通知公告
        // Pull-to-refresh asks for the index data again and ends the spinner at once, without
        // waiting for the reply. New content appears when the presenter calls showData.
        homeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getP().getIndexData();

                homeRefresh.finishRefresh();
            }
        });
    }

    @Override
    public HomePresent newP() {
        return new HomePresent(this);
    }

    /**
     * Creates the fragment with no arguments; all of its data comes from the presenter.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Receives the index response as a map from section key to a list of loosely typed entries. It
     * builds typed lists first and then hands each one to its section's init method.
     */
    public void showData(HashMap<String, Object> map) {
        List<BannerModel> bannerModelList = new ArrayList<>();
        List<NoticeModel> noticeModelList = new ArrayList<>();
        List<RecommendModel> recommendModelList = new ArrayList<>();
        List<NewsModel> newModelList = new ArrayList<>();
        List<LiveModel> liveModelList = new ArrayList<>();
        List<ActivityModel> activityModelList = new ArrayList<>();
        List<VenueModel> venueModelList = new ArrayList<>();
        List<TopicModel> topicModelList = new ArrayList<>();

        // Each entry is serialized back to JSON and parsed as the model class, turning generic map
        // data into typed fields. The keys banner, notice, recommend, news, live, activity and
        // venue must be present with lists, or the cast and size call fail.
        for (int i = 0; i < ((List) map.get("banner")).size(); i++) {
            bannerModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("banner")).get(i)), BannerModel.class));
        }
        for (int i = 0; i < ((List) map.get("notice")).size(); i++) {
            noticeModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("notice")).get(i)), NoticeModel.class));
        }
        for (int i = 0; i < ((List) map.get("recommend")).size(); i++) {
            recommendModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("recommend")).get(i)), RecommendModel.class));
        }
        for (int i = 0; i < ((List) map.get("news")).size(); i++) {
            newModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("news")).get(i)), NewsModel.class));
        }
        for (int i = 0; i < ((List) map.get("live")).size(); i++) {
            liveModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("live")).get(i)), LiveModel.class));
        }
        for (int i = 0; i < ((List) map.get("activity")).size(); i++) {
            activityModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("activity")).get(i)), ActivityModel.class));
        }
        for (int i = 0; i < ((List) map.get("venue")).size(); i++) {
            venueModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("venue")).get(i)), VenueModel.class));
        }

        // topicList is the only optional key. When it is absent, topicModelList stays empty and
        // initTopic hides its section.
        if(map.get("topicList")!=null){
            for (int i = 0; i < ((List) map.get("topicList")).size(); i++) {
                topicModelList.add(new Gson().fromJson(new Gson().toJson(((List) map.get("topicList")).get(i)), TopicModel.class));
            }
        }
        // Every section is rebuilt from the fresh lists on each call, so a refresh replaces rather
        // than appends content.
        initBanner(bannerModelList);
        initNotice(noticeModelList);
        initRecommendLooper(recommendModelList);
        initNews(newModelList);
        initLive(liveModelList);
        initActivity(activityModelList);
        initVenue(venueModelList);
        initTopic(topicModelList);
    }

    /**
     * 专题推荐
     */
    private void initTopic(List<TopicModel> topicModelList) {
        // An empty topic list hides both the banner and its section title. setPages below still
        // receives the list either way.
        if(topicModelList==null||topicModelList.size()==0){
            adsBanner.setVisibility(View.GONE);
            ztjjTitle.setVisibility(View.GONE);
        }else {
            adsBanner.setVisibility(View.VISIBLE);
            ztjjTitle.setVisibility(View.VISIBLE);
        }

        adsBanner.setPages(topicModelList, new MZHolderCreator<MZViewHolder<TopicModel>>() {

            @Override
            public MZViewHolder<TopicModel> createViewHolder() {
                return new MZViewHolder<TopicModel>() {
                    @Override
                    public View createView(Context context) {
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        mImageView = view.findViewById(R.id.banner_image);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, TopicModel topicModel) {
                        ILFactory.getLoader().loadNet(mImageView, topicModel.getPoster(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                    }
                };
            }
        });
        // A tapped topic always opens as a "link" resource, using the topic's link string.
        adsBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                Tools.JumpToResDetail(context, "link", topicModelList.get(i).getLink() + "");
            }
        });
        // The indicator resources are given as unselected first, then selected, the same order
        // used for homeBanner.
        adsBanner.setIndicatorVisible(true);
        adsBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);
        adsBanner.start();
    }

    /**
     * 场馆
     */
    private void initVenue(final List<VenueModel> venueModelList) {
        // Clearing first keeps repeated showData calls from stacking duplicate venue cards.
        llHomeVenues.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Integer division runs before the multiply. Example: a 1080 px screen with 20 dp
        // converting to 60 px gives (1080 - 60) / 9 = 113, then 113 * 4 = 452 px wide. The height
        // is 452 / 5 * 3 = 270 px.
        int itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20)) / 9 * 4;
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth / 5 * 3;
        // One LayoutParams object is shared by every card, so all of them get the same size and
        // the divider-width left margin.
        layoutParams.leftMargin = venueModelList.size()==0?0: getResources().getDimensionPixelOffset(R.dimen.home_divide_width);

        for (int i = 0; i < venueModelList.size(); i++) {
            VenueItemView venueItemView = new VenueItemView(context);
            venueItemView.setImg(venueModelList.get(i).getAppPoster());
            venueItemView.setTitle(venueModelList.get(i).getTitle());
            llHomeVenues.addView(venueItemView, layoutParams);
            final int finalI = i;
            venueItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing used throughout the screen: a "link" resource opens its app link,
                    // and any other type opens by its publication id converted to a string.
                    if (venueModelList.get(finalI).getResType().equals("link")) {
                        Tools.JumpToResDetail(context, venueModelList.get(finalI).getResType(), venueModelList.get(finalI).getAppLink());
                    } else {
                        Tools.JumpToResDetail(context, venueModelList.get(finalI).getResType(), venueModelList.get(finalI).getPubId() + "");
                    }
                }
            });
        }
    }


    /**
     * 线上活动
     */
    private void initActivity(final List<ActivityModel> activityModelList) {
        // Clears old cards so a refresh shows only the new content.
        llHomeActivity.removeAllViews();
        // Math.min caps the section at one card; an empty list adds nothing.
        for (int i = 0; i < Math.min(activityModelList.size(), 1); i++) {
            CultureNewsActivityView cultureNewsActivityView = new CultureNewsActivityView(context);
            cultureNewsActivityView.setImg(activityModelList.get(i).getAppPoster());
            cultureNewsActivityView.setTitle(activityModelList.get(i).getTitle());
            if (activityModelList.get(i).getBeginTime() != null && activityModelList.get(i).getEndTime() != null) {
                // Keeps the first ten characters of each timestamp and joins them with " 至 ". Both
                // strings must be at least ten characters long, or substring throws.
                String beginTime = activityModelList.get(i).getBeginTime().substring(0, 10);
                String endTime = activityModelList.get(i).getEndTime().substring(0, 10);
                String time = beginTime + " 至 " + endTime;
                cultureNewsActivityView.setTime(time);
            } else if (activityModelList.get(i).getPubTime() != null) {
                cultureNewsActivityView.setTime(activityModelList.get(i).getPubTime());
            }
            if(activityModelList.get(i).getAddress()!=null){
                cultureNewsActivityView.setAddress(activityModelList.get(i).getAddress());
            }
            cultureNewsActivityView.setAccessnum(String.valueOf(activityModelList.get(i).getAccessNum()));
            // The view's tag stores the activity's publication id.
            cultureNewsActivityView.setTag(activityModelList.get(i).getPubId());
            cultureNewsActivityView.setLabels(activityModelList.get(i).getLabels());
            cultureNewsActivityView.setSurplus(activityModelList.get(i).getBookableNum());
            llHomeActivity.addView(cultureNewsActivityView);
            final int finalI = i;
            cultureNewsActivityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityModelList.get(finalI).getResType().equals("link")) {
                        Tools.JumpToResDetail(context, activityModelList.get(finalI).getResType(), activityModelList.get(finalI).getAppLink());
                    } else {
                        Tools.JumpToResDetail(context, activityModelList.get(finalI).getResType(), activityModelList.get(finalI).getPubId() + "");
                    }
                }
            });
        }
    }


    /**
     * 线上直播
     */
    private void initLive(final List<LiveModel> liveModelList) {
        llHomeLive.removeAllViews();
        // Shows at most two live items, fewer if the list is shorter.
        for (int i = 0; i < Math.min(liveModelList.size(), 2); i++) {
            HomeLiveItemView homeLiveItemView = new HomeLiveItemView(context);
            homeLiveItemView.setImg(liveModelList.get(i).getAppPoster());
            homeLiveItemView.setTitle(liveModelList.get(i).getTitle());
            homeLiveItemView.setTime(liveModelList.get(i).getBeginTime());
            // The address is always set to blank for live items.
            homeLiveItemView.setAddress("");
            homeLiveItemView.setAccessnum(String.valueOf(liveModelList.get(i).getAccessNum()));
            // The tag image is chosen from the item's live state.
            homeLiveItemView.setTagImg(liveModelList.get(i).getLiveState());
            homeLiveItemView.setTag(liveModelList.get(i).getPubId());
            homeLiveItemView.setLabels(liveModelList.get(i).getLabels());
            llHomeLive.addView(homeLiveItemView);

            final int finalI = i;
            homeLiveItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveModelList.get(finalI).getResType().equals("link")) {
                        Tools.JumpToResDetail(context, liveModelList.get(finalI).getResType(), liveModelList.get(finalI).getAppLink());
                    } else {
                        Tools.JumpToResDetail(context, liveModelList.get(finalI).getResType(), liveModelList.get(finalI).getPubId() + "");
                    }
                }
            });
        }
    }

    /**
     * 新闻
     */
    private void initNews(final List<NewsModel> newsModelList) {
        // Clears previous news cards before adding up to two new ones.
        llHomeNews.removeAllViews();
        for (int i = 0; i < Math.min(newsModelList.size(), 2); i++) {
            CultureNewsItemView cultureNewsItemView = new CultureNewsItemView(context);
            cultureNewsItemView.setTitle(newsModelList.get(i).getTitle());
            cultureNewsItemView.setTime(newsModelList.get(i).getPubTime());
            cultureNewsItemView.setImg(newsModelList.get(i).getAppPoster());
            // Unlike the live and activity cards, a news card's tag holds its title, not its id.
            cultureNewsItemView.setTag(newsModelList.get(i).getTitle());
            llHomeNews.addView(cultureNewsItemView);

            final int finalI = i;
            cultureNewsItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsModelList.get(finalI).getResType().equals("link")) {
                        Tools.JumpToResDetail(context, newsModelList.get(finalI).getResType(), newsModelList.get(finalI).getAppLink());
                    } else {
                        Tools.JumpToResDetail(context, newsModelList.get(finalI).getResType(), newsModelList.get(finalI).getPubId() + "");
                    }
                }
            });
        }
    }

    /**
     * 通知公告
     */
    private void initNotice(final List<NoticeModel> noticeModelList) {
        // Each line is the first 19 characters of pubTime, a line break, then the title. pubTime
        // must be at least 19 characters long and not null.
        noticeData = new ArrayList<>();
        noticeData.clear();
        for (int i = 0; i < noticeModelList.size(); i++) {
            noticeData.add(noticeModelList.get(i).getPubTime().substring(0, 19) + "\n" + noticeModelList.get(i).getTitle());
        }
        tvLooperView.setDatas(noticeData);
        // The ticker reports the index of the clicked line. Because noticeData follows the same
        // order as noticeModelList, that index selects the matching notice.
        tvLooperView.setItemOnClickListener(new ITextBannerItemClickListener() {
            @Override
            public void onItemClick(String data, int position) {
                if (noticeModelList.get(position).getResType().equals("link")) {
                    Tools.JumpToResDetail(context, noticeModelList.get(position).getResType(), noticeModelList.get(position).getAppLink());
                } else {
                    Tools.JumpToResDetail(context, noticeModelList.get(position).getResType(), noticeModelList.get(position).getPubId() + "");
                }
            }
        });
    }

    /**
     * 推荐轮播
     */
    private void initRecommendLooper(final List<RecommendModel> RecommendModelList) {
        // The click listener reads the list passed in this call, so it always routes against the
        // latest data.
        recommendLooperView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                if (RecommendModelList.get(i).getResType().equals("link")) {
                    Tools.JumpToResDetail(context, RecommendModelList.get(i).getResType(), RecommendModelList.get(i).getAppLink());
                } else {
                    Tools.JumpToResDetail(context, RecommendModelList.get(i).getResType(), RecommendModelList.get(i).getPubId() + "");
                }
            }
        });
        // The recommend carousel shows no indicator dots, unlike the two image banners.
        recommendLooperView.setIndicatorVisible(false);
        recommendLooperView.setPages(RecommendModelList, new MZHolderCreator<MZViewHolder<RecommendModel>>() {

            @Override
            public MZViewHolder<RecommendModel> createViewHolder() {
                return new MZViewHolder<RecommendModel>() {
                    @Override
                    public View createView(Context context) {
                        View view = LayoutInflater.from(context).inflate(R.layout.recommend_looper_view, null);
                        // The holder stores its views in fragment fields, and onBind writes the
                        // poster and title into those fields.
                        recommendLooperTitle = (TextView) view.findViewById(R.id.recommend_looper_title);
                        recommendLooperImg = (ImageView) view.findViewById(R.id.recommend_looper_img);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, RecommendModel recommendModel) {
                        ILFactory.getLoader().loadNet(recommendLooperImg, recommendModel.getAppPoster(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                        recommendLooperTitle.setText(recommendModel.getTitle());
                    }
                };
            }
        });
        recommendLooperView.start();
    }

    /**
     * 轮播图
     */
    private void initBanner(List<BannerModel> bannerModelList) {
        // Banner routing adds one case before the usual link/id split. A "collection" resource
        // opens as "book" when its collectionType is 1, and as "collection" otherwise, in both
        // cases by its publication id.
        homeBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                if (bannerModelList.get(i).getResType().equals("collection")) {
                    if (bannerModelList.get(i).getCollectionType() == 1) {
                        Tools.JumpToResDetail(context, "book", bannerModelList.get(i).getPubId() + "");
                    } else {
                        Tools.JumpToResDetail(context, "collection", bannerModelList.get(i).getPubId() + "");
                    }
                } else if (bannerModelList.get(i).getResType().equals("link")) {
                    Tools.JumpToResDetail(context, bannerModelList.get(i).getResType(), bannerModelList.get(i).getAppLink());
                } else {
                    Tools.JumpToResDetail(context, bannerModelList.get(i).getResType(), bannerModelList.get(i).getPubId() + "");
                }
            }
        });
        // Indicators are configured before setPages.
        homeBanner.setIndicatorVisible(true);
        homeBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);
        homeBanner.setPages(bannerModelList, new MZHolderCreator<MZViewHolder<BannerModel>>() {

            @Override
            public MZViewHolder<BannerModel> createViewHolder() {
                return new MZViewHolder<BannerModel>() {
                    @Override
                    public View createView(Context context) {
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        mImageView = view.findViewById(R.id.banner_image);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, BannerModel bannerModel) {
                        ILFactory.getLoader().loadNet(mImageView, bannerModel.getAppPoster(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                    }
                };
            }
        });
        // Starts auto-scrolling. onPause pauses it and onStart and onResume start it again.
        homeBanner.start();
    }


    /**
     * Scroll fraction callback from the toolbar; this fragment takes no action on it.
     */
    @Override
    public void updateFraction(float fraction) {

    }

    @Override
    public void onClick(View view) {
        // Covers both the header links and the entry-page buttons wired in initViewPager. Ids not
        // listed fall through without any action.
        switch (view.getId()) {
            case R.id.iv_search:
                SearchActivity.launch(context);
                break;
            case R.id.btn_tszy:
                MainActivity.launch(context, 2);
                break;
            case R.id.btn_zyzj:
                VolunteerHomeActivity.launch(context);
                break;
            case R.id.btn_xczb:
                LiveNewActivity.launch(context);
                break;
            case R.id.btn_wszt:
                OnlineExhibitionActivity.launch(context);
                break;
            case R.id.btn_whps:
                CultureSendActivity.launch(context);
                break;
            case R.id.btn_culture:
                DetailWebViewActivity.launch(context, "https://app.portal.example");
                break;
            case R.id.btn_myddc:
                DetailWebViewActivity.launch(context, AppConstant.MYDDCLIST);
                break;
            case R.id.btn_about:
                DetailWebViewActivity.launch(context, AppConstant.About);
                break;
            case R.id.ztjj_more:
                TopicActivity.launch(context);//专题推荐
                break;
            case R.id.news_more:
                CultureNewsActivity.launch(context, "");
                break;
            case R.id.live_more:
                LiveNewActivity.launch(context);
                break;
            case R.id.activity_more:
                ExerciseActivity.launch(context);
                break;
            case R.id.venues_more:
                VenuesActivity.launch(context);
                break;
            case R.id.culture_send_more:
                CultureSendActivity.launch(context);
                break;
            case R.id.inform_announcement:
                AnnouncementActivity.launch(context);
                break;
            // Tapping the address text opens the venue picker instead of navigating.
            case R.id.tv_address:
                couponSuccessDialog();
                break;
        }
    }

    private void couponSuccessDialog() {
        // A new venue list is requested, but the dialog is built from what mDatas holds right now.
        // The result only reaches mDatas when the presenter calls showVenueList.
        getP().getVenueNameList();
        if (mDatas.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View dialogView = inflater.inflate(R.layout.activity_wheel,null);
            // The dialog cannot be dismissed by back or an outside touch; only the confirm and
            // cancel buttons close it.
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) dialogView.findViewById(R.id.wheelview);
            mText = "";
            // The wheel preselects index 3, or the last entry when there are fewer names, and
            // mText is set to the same entry so that confirming without scrolling still uses the
            // shown name.
            wv.setOffset(2);
            wv.setItems(mDatas);
            // Example: with only two names, min(3, 1) = 1, so the second name is preselected.
            int selection = Math.min(3, mDatas.size() - 1);
            wv.setSeletion(selection);
            mText = mDatas.get(selection);
            final Button determine = (Button) dialogView.findViewById(R.id.btn);
            final Button cancel = (Button) dialogView.findViewById(R.id.btn1);

            // Each wheel stop overwrites mText with the shown item.
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });

            // Confirming copies the current mText into the address label. Cancel closes the dialog
            // without touching the label.
            determine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvAddress.setText(mText);
                    loadingDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });

            // The dialog content is sized to the full device width and height in pixels.
            loadingDialog.setContentView(dialogView,
                    new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            // With no venue names loaded, an alert is shown instead of the picker.
            showAlert("网络连接失败");
        }
    }

    /**
     * 获取手机宽度
     */
    public static int getDeviceWidth(Activity activity) {
        // Returns the default display's width in pixels, taken from the window manager of the
        // given activity.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * 获取手机高度
     */
    public static int getDeviceHeigh(Activity activity) {
        // Returns the default display's height in pixels, read the same way as the width.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    public void showVenueList(List<HashMap<String, Object>> datas) {
        // Replaces all names on every call. Each entry's "label" value is turned into a string, so
        // a missing label becomes the text "null".
        mDatas.clear();
        for (int i = 0; i < datas.size(); i++) {
            mDatas.add(datas.get(i).get("label") + "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses auto-scrolling of the three carousels while hidden. The notice ticker is stopped
        // only in onStop.
        homeBanner.pause();
        adsBanner.pause();
        recommendLooperView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests the index data and venue names again, so returning to the screen
        // refreshes it.
        getP().getIndexData();
        getP().getVenueNameList();
        adsBanner.start();
        homeBanner.start();
        tvLooperView.startViewAnimator();
        recommendLooperView.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the carousels when the fragment becomes visible; onResume starts them again
        // just after.
        homeBanner.start();
        adsBanner.start();
        recommendLooperView.start();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the notice ticker's animation, which onResume restarts.
        tvLooperView.stopViewAnimator();
    }

    /**
     * Presenter callback for index ads; the data is ignored here.
     */
    public void showIndexAdList(List<HashMap<String, Object>> datas) {

    }

    public void showAdvertData(HashMap<String, Object> map) {
        List<AdverModel> ads = new ArrayList<>();

        // Only the "follow3" list is read. When it is absent or empty, no popup appears.
        if (map.get("follow3") != null && ((List) map.get("follow3")).size() > 0) {
            for (int i = 0; i < ((List) map.get("follow3")).size(); i++) {
                ads.add(new Gson().fromJson(new Gson().toJson(((List) map.get("follow3")).get(i)), AdverModel.class));
            }

            // Only the first advert is shown, as a popup, even when the list holds more.
            setAgreement(ads.get(0).getPosterFilePath(), ads.get(0).getLink());
        }
    }

    private void setAgreement(String filePath, final String link) {//弹窗广告
        View contentView = View.inflate(context, R.layout.module_dialog_home_ads, null);
        // Touching outside does not close the popup; the close icon or a tap on the picture does.
        final Dialog dialog = new MyDialog(context, 0, 0, contentView, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);

        ImageView adClose = contentView.findViewById(R.id.ad_close);

        RoundRectLayout roundRectLayout = (RoundRectLayout) contentView.findViewById(R.id.roundRectLayout);
        roundRectLayout.setCornerRadius(20);

        ImageView pic = contentView.findViewById(R.id.ad_pic);
        ILFactory.getLoader().loadNet(pic, filePath, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Tapping the picture opens the ad's link in a web view and then closes the popup.
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailWebViewActivity.launch(context, link);
                dialog.cancel();
            }
        });

        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        Display m = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams param = window.getAttributes();
        // The popup is sized to 70% of the screen on each side. Example: a 1080 x 1920 display
        // gives 756 x 1344 px.
        param.height = (int) (m.getHeight() * 0.7);
        param.width = (int) (m.getWidth() * 0.7);
        window.setAttributes(param);
        dialog.show();
    }
}
