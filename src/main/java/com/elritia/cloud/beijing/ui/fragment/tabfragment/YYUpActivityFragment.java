/*
 * Drives a screen of upcoming activities: a horizontal strip of the current month's days, a short
 * list for the selected day that can be expanded, a row of category labels, three filter controls
 * (sort order, district, date range) and a paged result list inside a pull-to-refresh layout.
 * initData wires the views and fires the first presenter requests; the presenter then calls back
 * into initActivityDate, initActivityDateList, initYyActivityLabel, initActivityResList, addData
 * and initEmpty. The filter fields are shared state read by initResList on every query. Each
 * filter change writes its field, resets pageNum to 1 and calls initResList, so the list always
 * reflects all current filters together.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.ActivityAddressListAdapter;
import com.elritia.cloud.beijing.adapter.change.ActivityNewPubListAdapter;
import com.elritia.cloud.beijing.adapter.change.ActivityYyResListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpActivityDateAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpActivityYyListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpYyActivityLabelAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ActivityYyResListModel;
import com.elritia.cloud.beijing.model.LiveUpDateModel;
import com.elritia.cloud.beijing.model.NewAddressModel;
import com.elritia.cloud.beijing.model.NewPubModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpLiveYyListModel;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.model.UpYyActivityDateModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.DateUtils;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.elritia.cloud.beijing.utils.StickyScrollView;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.widget.ButtomCalendarDialog;
import com.mob.tools.utils.ResHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：
 * 即将上线的活动
 **/

public class YYUpActivityFragment extends BaseFragment<NewUpYYUpActivityPresent> {
    private RecyclerView ll_date_recyler;
    private RecyclerView show_date_list_recyler;
    private RecyclerView yy_label_recyler;
    private RecyclerView show_activity_res_list;
    private LinearLayout ll_data_empty;
    private LinearLayout activity_zk_or_sq;
    private LinearLayout activity_all_time;
    private LinearLayout activity_all_type;
    private LinearLayout activity_all_address;
    private LinearLayout ll_live_bg;
    private LinearLayout search_ll;
    private LinearLayout ll_sticky;
    private LinearLayout ll_empty;
    private StickyScrollView stick_scroll_view;
    private TextView text_sousuo_bg;
    private TextView show_txt_name;
    private TextView show_txt_year;
    private TextView show_txt_type;
    private TextView show_txt_address;
    private HomeUpActivityDateAdapter homeUpActivityDateAdapter;
    private HomeUpActivityYyListAdapter homeUpActivityYyListAdapter;
    /**
     * Holds the item click listener created in initActivityDateList, so the expand/collapse
     * handler can attach the same listener to each adapter it rebuilds.
     */
    private BaseQuickAdapter.OnItemClickListener yyItemClick;
    private HomeUpYyActivityLabelAdapter homeUpYyActivityLabelAdapter;
    private ActivityYyResListAdapter activityYyResListAdapter;
    /**
     * Day list for the current month from DateUtils.getMonthDay; initActivityDate uses it as the
     * full set of strip entries and fills in server data by matching dates.
     */
    private List<LiveUpDateModel> allMonthDate;
    /**
     * Last vertical scroll offset of the sticky scroll view. It is only updated on API 23+ and
     * stays 0 otherwise; both popups read it to choose where to appear.
     */
    private int scrollChangeY;
    private PopupWindow popTypeWindow;
    private PopupWindow popAddressWindow;
    private ActivityNewPubListAdapter activityNewPubListAdapter;
    private ActivityAddressListAdapter activityAddressListAdapter;
    /**
     * Full item list for the selected day. The collapsed view shows only its first two entries,
     * and this list is kept so that expanding can show all of them.
     */
    private List<UpLiveYyListModel> newUpLiveYyModel = new ArrayList<>();
    private SmartRefreshLayout news_refresh;
    /*自定义日历弹窗*/
    private ButtomCalendarDialog bottomDialog;
    /**
     * Selected date range as numbers; startYear and endYear both nonzero means a range was
     * confirmed, and showStartDateDialog then restores it into the calendar.
     */
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;
    private int endYear = 0;
    private int endMonth = 0;
    private int endDay = 0;
    private String pubId;
    /**
     * Current page, starting at 1. totalPage comes from the last initActivityResList response and
     * caps load-more in onLoadMore.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int totalPage;
    /**
     * Option lists for the two popups, filled by initPopData before any popup can be opened.
     */
    private List<NewPubModel> newPubModelList = new ArrayList<>();
    private List<NewAddressModel> newAddressModelList = new ArrayList<>();
    /**
     * Query parameters passed in this fixed order to getYyActivityList. The defaults line up with
     * the first choice of each control: order "1" is 最新发布, areaCode "11" is 北京市, and the empty
     * worksType is the 全部 label. Empty beginTIme and endTime mean no date range.
     */
    private int catId = 101248;
    private String order = "1";
    private String resType = "activity";
    private String timeType = "1";
    private String areaCode = "11";
    private String worksType = "";
    private String beginTIme = "";
    private String endTime = "";

    /**
     * Order matters here: initView must run first because every presenter callback writes into the
     * views it finds, and initPopData fills the popup lists before the user can open them.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // Requests data for the current year and month as given by DateUtils.
        getP().getActivityCalendar(DateUtils.getYear(), DateUtils.getMonth());
        //获取日期list
        allMonthDate = DateUtils.getMonthDay();
        getP().getActivityDateByDate(DateUtils.TodayDate());
        getP().getYyActivityLabelList("LC241001");
        initPopData();
        // First page of the result list with all default filters.
        getP().getYyActivityList(catId, pageNum, pageSize, order, resType, timeType, areaCode, worksType, beginTIme, endTime);

    }

    /**
     * Re-runs the result query with the current field values, so callers set pageNum and any
     * filter field before calling. setNoMoreData(false) re-enables load-more after an earlier
     * finishLoadMoreWithNoMoreData on the last page.
     */
    private void initResList() {
        news_refresh.setNoMoreData(false);
        getP().getYyActivityList(catId, pageNum, pageSize, order, resType, timeType, areaCode, worksType, beginTIme, endTime);
    }

    /**
     * Builds the fixed option lists. Each list is cleared first so a repeated call does not
     * duplicate entries. The labels and names are later compared with the text shown on the filter
     * buttons to preselect a row, and the values and area ids are copied into order and areaCode.
     */
    private void initPopData() {
        /*最新发布*/
        newPubModelList.clear();
        // Sort options: the value of the chosen entry ("1", "4" or "0") becomes the order
        // parameter.
        NewPubModel newPubModel = new NewPubModel();
        newPubModel.setLabel("最新发布");
        newPubModel.setValue("1");
        newPubModelList.add(newPubModel);
        NewPubModel newPubModel2 = new NewPubModel();
        newPubModel2.setLabel("最近开始");
        newPubModel2.setValue("4");
        newPubModelList.add(newPubModel2);
        NewPubModel newPubModel3 = new NewPubModel();
        newPubModel3.setLabel("人气最高");
        newPubModel3.setValue("0");
        newPubModelList.add(newPubModel3);
        /*地址*/
        newAddressModelList.clear();
        // District options: the area id of the chosen entry becomes the areaCode parameter.
        NewAddressModel newAddressModel = new NewAddressModel();
        newAddressModel.setName("北京市");
        newAddressModel.setAreaId("11");
        newAddressModelList.add(newAddressModel);
        NewAddressModel newAddressModel2 = new NewAddressModel();
        newAddressModel2.setName("东城区");
        newAddressModel2.setAreaId("110101");
        newAddressModelList.add(newAddressModel2);
        NewAddressModel newAddressModel3 = new NewAddressModel();
        newAddressModel3.setName("西城区");
        newAddressModel3.setAreaId("110102");
        newAddressModelList.add(newAddressModel3);
        NewAddressModel newAddressModel4 = new NewAddressModel();
        newAddressModel4.setName("朝阳区");
        newAddressModel4.setAreaId("110105");
        newAddressModelList.add(newAddressModel4);
        NewAddressModel newAddressModel5 = new NewAddressModel();
        newAddressModel5.setName("丰台区");
        newAddressModel5.setAreaId("110106");
        newAddressModelList.add(newAddressModel5);
        NewAddressModel newAddressModel6 = new NewAddressModel();
        newAddressModel6.setName("石景山区");
        newAddressModel6.setAreaId("110107");
        newAddressModelList.add(newAddressModel6);
        NewAddressModel newAddressModel7 = new NewAddressModel();
        newAddressModel7.setName("海定区");
        newAddressModel7.setAreaId("110108");
        newAddressModelList.add(newAddressModel7);
        NewAddressModel newAddressModel8 = new NewAddressModel();
        newAddressModel8.setName("门头沟区");
        newAddressModel8.setAreaId("110109");
        newAddressModelList.add(newAddressModel8);
        NewAddressModel newAddressModel9 = new NewAddressModel();
        newAddressModel9.setName("房山区");
        newAddressModel9.setAreaId("110111");
        newAddressModelList.add(newAddressModel9);
        NewAddressModel newAddressModel10 = new NewAddressModel();
        newAddressModel10.setName("通州区");
        newAddressModel10.setAreaId("110112");
        newAddressModelList.add(newAddressModel10);
        NewAddressModel newAddressModel11 = new NewAddressModel();
        newAddressModel11.setName("顺义区");
        newAddressModel11.setAreaId("110113");
        newAddressModelList.add(newAddressModel11);
        NewAddressModel newAddressModel12 = new NewAddressModel();
        newAddressModel12.setName("昌平区");
        newAddressModel12.setAreaId("110114");
        newAddressModelList.add(newAddressModel12);
        NewAddressModel newAddressModel13 = new NewAddressModel();
        newAddressModel13.setName("大兴区");
        newAddressModel13.setAreaId("110115");
        newAddressModelList.add(newAddressModel13);
        NewAddressModel newAddressModel14 = new NewAddressModel();
        newAddressModel14.setName("怀柔区");
        newAddressModel14.setAreaId("110116");
        newAddressModelList.add(newAddressModel14);
        NewAddressModel newAddressModel15 = new NewAddressModel();
        newAddressModel15.setName("平谷区");
        newAddressModel15.setAreaId("110117");
        newAddressModelList.add(newAddressModel15);
        NewAddressModel newAddressModel16 = new NewAddressModel();
        newAddressModel16.setName("密云区");
        newAddressModel16.setAreaId("110118");
        newAddressModelList.add(newAddressModel16);
        NewAddressModel newAddressModel17 = new NewAddressModel();
        newAddressModel17.setName("延庆区");
        newAddressModel17.setAreaId("110119");
        newAddressModelList.add(newAddressModel17);
    }

    /**
     * Looks up every view, sets the layout managers (horizontal for the date strip and the label
     * row, vertical for the lists) and installs all click, scroll and refresh listeners.
     */
    private void initView() {
        ll_date_recyler = getView().findViewById(R.id.ll_date_recyler);
        ll_date_recyler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        ll_live_bg = getView().findViewById(R.id.ll_live_bg);
        text_sousuo_bg = getView().findViewById(R.id.text_sousuo_bg);
        // When a theme color preference exists it tints the search box background. The background
        // must be a GradientDrawable for the cast, and the stored string must be a form
        // Color.parseColor accepts, such as "#RRGGBB".
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            GradientDrawable drawable2 = (GradientDrawable) text_sousuo_bg.getBackground();
            drawable2.setColor(Color.parseColor(AppSetting
                    .Initial(context).getStringPreferences("themeColor")));
        }
        show_date_list_recyler = getView().findViewById(R.id.show_date_list_recyler);
        show_date_list_recyler.setLayoutManager(new LinearLayoutManager(context));
        activity_zk_or_sq = getView().findViewById(R.id.activity_zk_or_sq);
        show_txt_name = getView().findViewById(R.id.show_txt_name);
        yy_label_recyler = getView().findViewById(R.id.yy_label_recyler);
        yy_label_recyler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        show_txt_year = getView().findViewById(R.id.show_txt_year);
        activity_all_time = getView().findViewById(R.id.activity_all_time);
        ll_empty = getView().findViewById(R.id.ll_empty);
        show_activity_res_list = getView().findViewById(R.id.show_activity_res_list);
        show_activity_res_list.setLayoutManager(new LinearLayoutManager(context));
        show_txt_type = getView().findViewById(R.id.show_txt_type);
        activity_all_type = getView().findViewById(R.id.activity_all_type);
        ll_data_empty = getView().findViewById(R.id.ll_data_empty);
        activity_all_address = getView().findViewById(R.id.activity_all_address);
        show_txt_address = getView().findViewById(R.id.show_txt_address);
        stick_scroll_view = getView().findViewById(R.id.stick_scroll_view);
        ll_sticky = getView().findViewById(R.id.ll_sticky);
        search_ll = getView().findViewById(R.id.search_ll);
        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search bar opens the H5 search page in a web activity.
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl() + "/#/views/search/index");
            }
        });
        // View.setOnScrollChangeListener exists only from API 23. Below that scrollChangeY stays
        // 0, so the sticky bar keeps its layout background and the popups always use the
        // below-the-anchor placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stick_scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrollChangeY = scrollY;
                    // Once the content has scrolled past the search bar's height, the sticky
                    // filter bar gets a visible background; otherwise it is transparent.
                    if (scrollY > search_ll.getHeight()) {
                        ll_sticky.setBackground(context.getDrawable(R.drawable.hzx_label_no_select_bg));
                    } else {
                        ll_sticky.setBackground(context.getDrawable(R.color.transparent));
                    }
                }
            });
        }
        news_refresh = getView().findViewById(R.id.news_refresh);
        // Both listener slots take the combined refresh/load-more interface. Here only onLoadMore
        // is used, and the refresh listener below uses only onRefresh.
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 3, a load-more at pageNum 1 requests page 2. At pageNum
                // 3 it marks the end instead. finishLoadMore is called right after the request is
                // sent, not when its response arrives.
                if (pageNum < totalPage) {
                    pageNum++;
                    initResList();
                    news_refresh.finishLoadMore();
                } else {
                    if (activityYyResListAdapter != null) {
                        activityYyResListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        });
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from page 1 with the current filters; the
                // spinner is closed right after the request is sent.
                pageNum = 1;
                initResList();
                news_refresh.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        activity_all_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPubPopwindow(show_txt_type);
            }
        });
        activity_all_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPopwindow(show_txt_address);
            }
        });
        activity_all_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDateDialog(show_txt_year);
            }
        });
        // The label text is the toggle state. "展开" means the list is collapsed, so the full list
        // is shown; otherwise it goes back to the first two items. A new adapter is built each
        // time rather than changing the existing one.
        activity_zk_or_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show_txt_name.getText().toString().equals("展开")) {
                    homeUpActivityYyListAdapter = new HomeUpActivityYyListAdapter(R.layout.adapter_up_activity_yy_list, newUpLiveYyModel);
                    show_date_list_recyler.setAdapter(homeUpActivityYyListAdapter);
                    show_txt_name.setText("收起");
                } else {
                    if (newUpLiveYyModel.size() >= 2) {
                        homeUpActivityYyListAdapter = new HomeUpActivityYyListAdapter(R.layout.adapter_up_activity_yy_list, newUpLiveYyModel.subList(0, 2));
                        show_date_list_recyler.setAdapter(homeUpActivityYyListAdapter);
                    }
                    show_txt_name.setText("展开");
                }
                // Each rebuilt adapter starts without a listener, so the stored yyItemClick is
                // attached again.
                homeUpActivityYyListAdapter.setOnItemClickListener(yyItemClick);
            }
        });
    }

    /**
     * 功能描述：
     * 最新发布
     **/
    private void NewPubPopwindow(TextView textView) {
        // Builds a new sort popup on every tap, with a fresh adapter over newPubModelList.
        popTypeWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_all_type, null);
        RecyclerView show_type_recyler = contentView.findViewById(R.id.show_type_recyler);
        show_type_recyler.setLayoutManager(new LinearLayoutManager(context));
        activityNewPubListAdapter = new ActivityNewPubListAdapter(R.layout.adapter_yy_new_pub, newPubModelList);
        show_type_recyler.setAdapter(activityNewPubListAdapter);
        activityNewPubListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a row highlights it, shows its label on the filter button, stores its
                // value as order and reloads from page 1 before closing the popup.
                activityNewPubListAdapter.setPostion(position);
                textView.setText(activityNewPubListAdapter.getItem(position).getLabel());
                order = activityNewPubListAdapter.getItem(position).getValue();
                pageNum = 1;
                initResList();
                popTypeWindow.dismiss();
            }
        });
        // Preselects the row whose label equals the button's current text; if none matches, no row
        // is highlighted.
        for (int i = 0; i < newPubModelList.size(); i++) {
            if (textView.getText().toString().equals(newPubModelList.get(i).getLabel())) {
                activityNewPubListAdapter.setPostion(i);
            }
        }
        popTypeWindow.setContentView(contentView);
        // 设置允许在外点击消失
        popTypeWindow.setOutsideTouchable(true);
        // When the page has scrolled past the search bar, the sticky header sits at the top. The
        // popup is then placed at a fixed offset: anchor height plus label row height plus 110dp,
        // converted to pixels, ignoring the anchor's screen y. Otherwise it opens 20 pixels below
        // the anchor's on-screen bottom edge.
        int[] position = new int[2];
        textView.getLocationOnScreen(position);
        int x = position[0];
        int y = position[1];
        int height = textView.getHeight();
        if (scrollChangeY > search_ll.getHeight()) {
            popTypeWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, height + yy_label_recyler.getHeight() + ResHelper.dipToPx(context, 110));
        } else {
            popTypeWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, y + height + 20);
        }
    }

    /**
     * 功能描述：
     * 地址
     **/
    private void AddressPopwindow(TextView textView) {
        // Same construction and placement as the sort popup, but over the district list; a
        // selection writes areaCode.
        popAddressWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_address, null);
        RecyclerView show_type_recyler = contentView.findViewById(R.id.show_type_recyler);
        show_type_recyler.setLayoutManager(new LinearLayoutManager(context));
        activityAddressListAdapter = new ActivityAddressListAdapter(R.layout.adapter_yy_address, newAddressModelList);
        show_type_recyler.setAdapter(activityAddressListAdapter);
        activityAddressListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Highlights the chosen district, shows its name on the button and stores its area
                // id as areaCode, then reloads from page 1.
                activityAddressListAdapter.setPostion(position);
                textView.setText(activityAddressListAdapter.getItem(position).getName());
                areaCode = activityAddressListAdapter.getItem(position).getAreaId();
                pageNum = 1;
                initResList();
                popAddressWindow.dismiss();
            }
        });
        for (int i = 0; i < newAddressModelList.size(); i++) {
            if (textView.getText().toString().equals(newAddressModelList.get(i).getName())) {
                activityAddressListAdapter.setPostion(i);
            }
        }
        popAddressWindow.setContentView(contentView);
        // 设置允许在外点击消失
        popAddressWindow.setOutsideTouchable(true);
        int[] position = new int[2];
        textView.getLocationOnScreen(position);
        int x = position[0];
        int y = position[1];
        int height = textView.getHeight();
        if (scrollChangeY > search_ll.getHeight()) {
            popAddressWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, height + yy_label_recyler.getHeight() + ResHelper.dipToPx(context, 110));
        } else {
            popAddressWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, y + height + 20);
        }
    }

    /**
     * 功能描述：
     * 活动开始日期弹窗
     **/
    private void showStartDateDialog(TextView textView) {
        // Inflates a new calendar layout on each tap. If a range was confirmed before, both start
        // and end years are nonzero and that range is restored into the calendar and the two date
        // labels.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_yy_rl_date, null);
        CalendarView show_calendarView = contentView.findViewById(R.id.calendarView);
        TextView ben_sure = contentView.findViewById(R.id.ben_sure);
        TextView btn_reset = contentView.findViewById(R.id.btn_reset);
        TextView start_time = contentView.findViewById(R.id.start_time);
        TextView end_time = contentView.findViewById(R.id.end_time);
        TextView show_calendar_date = contentView.findViewById(R.id.show_calendar_date);
        if (startYear != 0 && endYear != 0) {
            show_calendarView.setSelectCalendarRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
            // Dates are shown as year-month-day without zero padding; for example month 3, day 5
            // ends in "-3-5". The confirm handler parses this text back with split("-") and sends
            // it as the query dates.
            start_time.setText(startYear + "-" + startMonth + "-" + startDay);
            end_time.setText(endYear + "-" + endMonth + "-" + endDay);
        }
        // The header shows the calendar's current year and month and is updated by the month
        // change listener below.
        show_calendar_date.setText(show_calendarView.getCurYear() + "年" + show_calendarView.getCurMonth() + "月");
        ImageView show_pre = contentView.findViewById(R.id.show_pre);
        ImageView show_next = contentView.findViewById(R.id.show_next);
        // Calendar cell height of 46dp, converted to pixels.
        show_calendarView.setCalendarItemHeight(ResHelper.dipToPx(context, 46));
        show_calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                show_calendar_date.setText(year + "年" + month + "月");
            }
        });
        // Reset clears the calendar selection, the numeric range and the query dates. It puts the
        // "请选择" placeholder back on both labels, reloads page 1 without a date filter and closes
        // the dialog.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_calendarView.clearSelectRange();
                startYear = 0;
                startMonth = 0;
                startDay = 0;
                endYear = 0;
                endMonth = 0;
                endDay = 0;
                start_time.setText("请选择");
                end_time.setText("请选择");
                beginTIme = "";
                endTime = "";
                pageNum = 1;
                initResList();
                bottomDialog.dismiss();
            }
        });
        show_calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarSelectOutOfRange(Calendar calendar) {

            }

            @Override
            public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {

            }

            @Override
            public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
                // The first tap of a range (isEnd false) sets the start label and resets the end
                // label to the placeholder; the second tap sets the end label.
                if (!isEnd) {
                    start_time.setText(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
                    end_time.setText("请选择");
                } else {
                    end_time.setText(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
                }
            }
        });
        show_calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Returning false blocks no date, so every day in the range below can be selected.
                return false;
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });
        // Selectable dates are limited to the span from year 2000, month 1, day 1 to year 2030,
        // month 1, day 1.
        show_calendarView.setRange(2000, 1, 1, 2030, 1, 1);
        // Posted so that scrolling to the current month runs after the calendar has been laid out.
        show_calendarView.post(new Runnable() {
            @Override
            public void run() {
                show_calendarView.scrollToCurrent();
            }
        });
        show_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_calendarView.scrollToPre();
            }
        });
        show_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_calendarView.scrollToNext();
            }
        });
        ben_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs both labels to hold real dates. An empty label or the "请选择"
                // placeholder shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(start_time.getText().toString()) || start_time.getText().toString().equals("请选择")
                        || TextUtils.isEmpty(end_time.getText().toString()) || end_time.getText().toString().equals("请选择")) {
                    ToastUtil.showShort(context, "请选择开始和结束日期");
                } else {
                    // Parses the labels back into numbers; for example "-3-5" at the end gives
                    // startMonth 3 and startDay 5. These numbers are what the next opening of the
                    // dialog restores.
                    String[] split = start_time.getText().toString().split("-");
                    startYear = Integer.parseInt(split[0]);
                    startMonth = Integer.parseInt(split[1]);
                    startDay = Integer.parseInt(split[2]);
                    String[] split1 = end_time.getText().toString().split("-");
                    endYear = Integer.parseInt(split1[0]);
                    endMonth = Integer.parseInt(split1[1]);
                    endDay = Integer.parseInt(split1[2]);
                    // The label strings themselves become the query's begin and end dates, in the
                    // same unpadded format.
                    beginTIme = start_time.getText().toString();
                    endTime = end_time.getText().toString();
                    pageNum = 1;
                    bottomDialog.dismiss();
                    initResList();
                }
            }
        });
        // If the previous dialog is still showing, the method returns and the newly inflated
        // content is dropped. Otherwise a new dialog is created. The reset and confirm handlers
        // read the bottomDialog field when clicked, so they close whichever dialog is current.
        if (bottomDialog != null) {
            if (!bottomDialog.isShowing()) {
                bottomDialog = new ButtomCalendarDialog(context, R.style.ActionSheetDialogStyle);
            } else {
                return;
            }
        } else {
            bottomDialog = new ButtomCalendarDialog(context, R.style.ActionSheetDialogStyle);
        }
        bottomDialog.setContentView(contentView);
        bottomDialog.show();
    }

    /**
     * Builds the fragment with no arguments; all state starts from the field defaults.
     */
    public static YYUpActivityFragment newInstance() {
        return new YYUpActivityFragment();
    }

    /**
     * Creates the presenter bound to this fragment; its responses come back through the public
     * init and add methods below.
     */
    @Override
    public NewUpYYUpActivityPresent newP() {
        return new NewUpYYUpActivityPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yy_up_activity;
    }

     /*活动—活动日期list*/

    public void initActivityDate(ResListModel<List<UpYyActivityDateModel>> body) {
        if (body.getData() == null) {
            return;
        }
        // Builds one entry per day of allMonthDate carrying only its date. Each entry is then
        // replaced by the server entry with an equal statDate. Days with no server data still
        // appear, and server entries for dates outside the month are ignored.
        List<UpYyActivityDateModel> upYyActivityDateModelList = new ArrayList<>();
        for (int b = 0; b < allMonthDate.size(); b++) {
            UpYyActivityDateModel upYyActivityDateModel = new UpYyActivityDateModel();
            upYyActivityDateModel.setStatDate(allMonthDate.get(b).getAllDate());
            upYyActivityDateModelList.add(upYyActivityDateModel);
        }
        for (int c = 0; c < upYyActivityDateModelList.size(); c++) {
            for (int d = 0; d < body.getData().size(); d++) {
                if (upYyActivityDateModelList.get(c).getStatDate().equals(body.getData().get(d).getStatDate())) {
                    upYyActivityDateModelList.set(c, body.getData().get(d));
                }
            }
        }
        homeUpActivityDateAdapter = new HomeUpActivityDateAdapter(R.layout.adapter_up_activity_date, upYyActivityDateModelList);
        ll_date_recyler.setAdapter(homeUpActivityDateAdapter);
        // Highlights today and scrolls it into view; if today is not in the list, nothing is
        // selected.
        for (int i = 0; i < upYyActivityDateModelList.size(); i++) {
            if (DateUtils.TodayDate().equals(upYyActivityDateModelList.get(i).getStatDate())) {
                ll_date_recyler.scrollToPosition(i);
                homeUpActivityDateAdapter.setPostion(i);
            }
        }
        homeUpActivityDateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a day highlights it and requests that day's list, which arrives in
                // initActivityDateList.
                homeUpActivityDateAdapter.setPostion(position);
                getP().getActivityDateByDate(homeUpActivityDateAdapter.getItem(position).getStatDate());
            }
        });
    }

    /*活动—根据某天的列表*/
    public void initActivityDateList(ResListModel<List<UpLiveYyListModel>> body) {
        // An empty response shows the empty view and hides both the list and the expand toggle.
        if (body.getData().size() == 0) {
            ll_data_empty.setVisibility(View.VISIBLE);
            show_date_list_recyler.setVisibility(View.GONE);
            activity_zk_or_sq.setVisibility(View.GONE);
        } else {
            ll_data_empty.setVisibility(View.GONE);
            show_date_list_recyler.setVisibility(View.VISIBLE);
            // The response is copied into newUpLiveYyModel so the toggle can rebuild either view
            // from it.
            newUpLiveYyModel.clear();
            newUpLiveYyModel.addAll(body.getData());
            // With two or more items, only the first two are shown and the toggle appears set to
            // "展开"; for example 5 items show 2 until expanded. With one item the full list is
            // shown, and the toggle is INVISIBLE, so it keeps its space in the layout.
            if (body.getData().size() >= 2) {
                homeUpActivityYyListAdapter = new HomeUpActivityYyListAdapter(R.layout.adapter_up_activity_yy_list, newUpLiveYyModel.subList(0, 2));
                show_date_list_recyler.setAdapter(homeUpActivityYyListAdapter);
                show_txt_name.setText("展开");
                activity_zk_or_sq.setVisibility(View.VISIBLE);
            } else {
                homeUpActivityYyListAdapter = new HomeUpActivityYyListAdapter(R.layout.adapter_up_activity_yy_list, newUpLiveYyModel);
                show_date_list_recyler.setAdapter(homeUpActivityYyListAdapter);
                activity_zk_or_sq.setVisibility(View.INVISIBLE);
            }
            // The listener is stored in yyItemClick while being attached. It opens the detail page
            // through JumpUtils using the item's resType and its pubId, passed twice as strings.
            homeUpActivityYyListAdapter.setOnItemClickListener(yyItemClick = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JumpUtils.startWebActivity(requireActivity(), homeUpActivityYyListAdapter.getItem(position).getResType(), "" + homeUpActivityYyListAdapter.getItem(position).getPubId(), "" + homeUpActivityYyListAdapter.getItem(position).getPubId(), "", "");
                }
            });
        }
    }

    /*预演活动*/
    public void initYyActivityLabel(List<UpVenueLabelModel> body) {
        List<UpVenueLabelModel> upVenueLabelModels = new ArrayList<>();
        UpVenueLabelModel allString = new UpVenueLabelModel();
        allString.setName("全部");
        allString.setId("");
        upVenueLabelModels.add(allString);
        upVenueLabelModels.addAll(body);
        homeUpYyActivityLabelAdapter = new HomeUpYyActivityLabelAdapter(R.layout.adapter_up_yy_activity_label, upVenueLabelModels);
        yy_label_recyler.setAdapter(homeUpYyActivityLabelAdapter);
        homeUpYyActivityLabelAdapter.setPostion(0);
        homeUpYyActivityLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a label highlights it, stores its id as worksType and reloads from page
                // 1.
                homeUpYyActivityLabelAdapter.setPostion(position);
                worksType = homeUpYyActivityLabelAdapter.getItem(position).getId();
                pageNum = 1;
                initResList();
            }
        });
    }

    /*预演活动列表*/
    public void initActivityResList(ResListModel<List<ActivityYyResListModel>> body) {
        ll_empty.setVisibility(View.GONE);
        show_activity_res_list.setVisibility(View.VISIBLE);
        totalPage = body.getTotalPage();
        if (body.getData() == null) {
            return;
        }
        activityYyResListAdapter = new ActivityYyResListAdapter(R.layout.adapter_activity_yy_res_list, body.getData());
        show_activity_res_list.setAdapter(activityYyResListAdapter);
        activityYyResListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page for the tapped result with its resType and pubId, the same
                // way as the day list.
                JumpUtils.startWebActivity(requireActivity(), activityYyResListAdapter.getItem(position).getResType(), "" + activityYyResListAdapter.getItem(position).getPubId(), "" + activityYyResListAdapter.getItem(position).getPubId(), "", "");
            }
        });
    }

    /**
     * Appends a further page to the current adapter and takes pageNum from the server's current
     * page. A null response changes nothing.
     */
    public void addData(ResListModel<List<ActivityYyResListModel>> activityResList) {
        if (activityResList != null) {
            activityYyResListAdapter.addData(activityResList.getData());
            pageNum = activityResList.getCurrPage();
            activityYyResListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the empty layout in place of the result list; initActivityResList reverses this on the
     * next response.
     */
    public void initEmpty() {
        ll_empty.setVisibility(View.VISIBLE);
        show_activity_res_list.setVisibility(View.GONE);
    }
}
