/*
 * Shows a paged, filterable list of venue resources with four filters: a horizontal label strip, a
 * sort popup, a district popup and a date-range calendar dialog, plus pull-to-refresh and
 * load-more. Each filter handler stores its choice in a field, sets pageNum back to 1 and calls
 * initResList, which sends all nine query fields to the presenter's getYyVenueList. Results come
 * back through the public methods initYyVenueLabel, initVenueResList, addData and initEmpty. Those
 * fields act as one shared query, while pageNum and totalPage control paging.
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
import com.elritia.cloud.beijing.adapter.change.ActivityVenueResListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpYyActivityLabelAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ActivityYyResListModel;
import com.elritia.cloud.beijing.model.NewAddressModel;
import com.elritia.cloud.beijing.model.NewPubModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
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

public class YYUpVenueFragment extends BaseFragment<NewUpYYUpVenuePresent> {
    private RecyclerView show_yy_venue_recyler;
    private TextView text_sousuo;
    private LinearLayout activity_all_type,activity_all_address,activity_all_time,ll_empty;
    private TextView show_txt_type,show_txt_address,show_txt_year;
    private ButtomCalendarDialog bottomDialog;
    /**
     * Confirmed date range as integers. A value of 0 in startYear or endYear means no range is
     * set, and the dialog restores a range only when both are nonzero. The confirm button fills
     * these by parsing the labels, and reset zeroes them.
     */
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;

    private int endYear = 0;
    private int endMonth = 0;
    private int endDay = 0;
    /**
     * Exact text of the dialog's start and end labels, sent as query values. They are built by
     * joining integers with "-" and have no zero padding, so the fifth month's third day reads
     * "...-5-3". Both are empty when no range is chosen.
     */
    private String beginTIme="";
    private String endTime="";
    private RecyclerView show_venue_res_recyler;
    private StickyScrollView stick_scroll_view;
    private LinearLayout ll_sticky,search_ll;
    /**
     * Starts out equal to the areaId of the first address entry added in initPopData, so the first
     * query matches that entry.
     */
    private String areaCode = "11";
    /**
     * Filled by initPopData and handed directly to the popup adapters each time a popup opens.
     */
    private List<NewPubModel> newPubModelList = new ArrayList<>();
    private List<NewAddressModel> newAddressModelList = new ArrayList<>();
    private SmartRefreshLayout news_refresh;
    /**
     * Last vertical scroll offset of the sticky scroll view. Only the API 23+ listener updates it,
     * so on older devices it stays 0 and the popups always use the position just below the anchor.
     */
    private int scrollChangeY;
    /**
     * An empty value matches the id of the "全部" label that initYyVenueLabel prepends, so the first
     * query and that label request the same thing.
     */
    private String worksType="";
    /**
     * Nothing in this class changes it, so every request sends "1".
     */
    private String timeType="1";
    private int catId=101249;
    /**
     * Starts out equal to the value of the first sort option built in initPopData.
     */
    private String order="1";
    private int pageNum = 1;//默认页数
    private int pageSize = 10;//每页条数
    /**
     * Set from each initVenueResList response and 0 until then. A load-more before the first
     * response therefore takes the no-more-data branch, because pageNum 1 is >= 0.
     */
    private int totalPage;
    @Override
    public NewUpYYUpVenuePresent newP() {
        return new NewUpYYUpVenuePresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initPopData();
        //获取标签
        getP().getYyActivityLabelList("LC241002");
        //获取场馆列表
        getP().getYyVenueList(catId,pageNum,pageSize,order,timeType,areaCode,worksType,beginTIme,endTime);
    }

    private void initView() {
        //yy场馆类型列表
        show_yy_venue_recyler = getView().findViewById(R.id.show_yy_venue_recyler);
        show_yy_venue_recyler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        text_sousuo= getView().findViewById(R.id.text_sousuo);
        // Tints the search button only when a theme colour is stored. The cast requires the
        // background to be a GradientDrawable, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            ((GradientDrawable)text_sousuo.getBackground()).setColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        activity_all_type= getView().findViewById(R.id.activity_all_type);
        show_txt_type= getView().findViewById(R.id.show_txt_type);
        activity_all_address= getView().findViewById(R.id.activity_all_address);
        show_txt_address= getView().findViewById(R.id.show_txt_address);
        activity_all_time= getView().findViewById(R.id.activity_all_time);
        show_txt_year= getView().findViewById(R.id.show_txt_year);
        ll_empty = getView().findViewById(R.id.ll_empty);
        show_venue_res_recyler = getView().findViewById(R.id.show_venue_res_recyler);
        show_venue_res_recyler.setLayoutManager(new LinearLayoutManager(context));
        stick_scroll_view = getView().findViewById(R.id.stick_scroll_view);
        ll_sticky = getView().findViewById(R.id.ll_sticky);
        //搜索
        search_ll = getView().findViewById(R.id.search_ll);
        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailWebViewActivity.launch(context, Api.getH5LinkUrl() + "/#/views/search/index");
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, hence the guard. Below that, the
        // sticky bar background and scrollChangeY are never updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stick_scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrollChangeY = scrollY;
                    // After the content scrolls past the height of the search bar, the sticky
                    // filter bar gets an opaque background so rows scrolling under it stay hidden.
                    // It turns transparent again above that point.
                    if (scrollY > search_ll.getHeight()) {
                        ll_sticky.setBackground(context.getDrawable(R.drawable.hzx_label_no_select_bg));
                    } else {
                        ll_sticky.setBackground(context.getDrawable(R.color.transparent));
                    }
                }
            });
        }
        //排序
        activity_all_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPubPopwindow(show_txt_type);
            }
        });
        //地址
        activity_all_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPopwindow(show_txt_address);
            }
        });
        //时间
        activity_all_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDateDialog(show_txt_year);
            }
        });
        news_refresh = getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops paging once the current page reaches the total, for example pageNum 3 with
                // totalPage 3. Both the adapter and the refresh layout are told there is no more
                // data. Otherwise the next page is requested and later appended through addData.
                if (pageNum>=totalPage) {
                    if (activityVenueResListAdapter != null) {
                        activityVenueResListAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pageNum = pageNum + 1;
                    initResList();
                    news_refresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting pageNum to 1 makes initResList clear the no-more-data flag, so load-more
                // works again after a refresh.
                pageNum=1;
                initResList();
                news_refresh.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
    }
    /**
     * Builds a new calendar view on every call. Tapping days only updates the two labels. Confirm
     * parses those labels into the date fields and reloads page 1, while reset clears all date
     * state and reloads without a range.
     */
    private void showStartDateDialog(TextView textView) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_yy_rl_date, null);
        CalendarView calendarView = dialogView.findViewById(R.id.calendarView);
        TextView ben_sure = dialogView.findViewById(R.id.ben_sure);
        TextView btn_reset = dialogView.findViewById(R.id.btn_reset);
        TextView start_time = dialogView.findViewById(R.id.start_time);
        TextView end_time = dialogView.findViewById(R.id.end_time);
        TextView show_calendar_date = dialogView.findViewById(R.id.show_calendar_date);
        // Restores the last confirmed range. It writes the labels in the same year-month-day form
        // the range listener uses, so confirm can parse them again without a new selection.
        if (startYear!=0&&endYear!=0){
            calendarView.setSelectCalendarRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
            start_time.setText(startYear+"-"+startMonth+"-"+startDay);
            end_time.setText(endYear+"-"+endMonth+"-"+endDay);
        }
        show_calendar_date.setText(calendarView.getCurYear() +"年" + calendarView.getCurMonth()+"月");
        ImageView show_pre = dialogView.findViewById(R.id.show_pre);
        ImageView show_next  = dialogView.findViewById(R.id.show_next);
        // Converts 46dp to pixels for the day cell height.
        calendarView.setCalendarItemHeight(ResHelper.dipToPx(context, 46));
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                show_calendar_date.setText(year +"年" + month+"月");
            }
        });
        //重置按钮
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the integer and the string forms of the range, so the restore check
                // and the query both see no dates. It then reloads from page 1 and closes the
                // dialog.
                calendarView.clearSelectRange();
                startYear = 0;
                startMonth = 0;
                startDay = 0;
                endYear = 0;
                endMonth = 0;
                endDay = 0;
                start_time.setText("请选择");
                end_time.setText("请选择");
                beginTIme="";
                endTime="";
                pageNum=1;
                initResList();
                bottomDialog.dismiss();
            }
        });
        calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarSelectOutOfRange(Calendar calendar) {
            }

            @Override
            public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {
            }

            @Override
            public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
                // The first tap of a range (isEnd false) sets the start label and resets the end
                // label to the placeholder. The second tap fills the end label. Confirm accepts
                // only when neither label is the placeholder.
                if(!isEnd){
                    start_time.setText(calendar.getYear()+"-"+calendar.getMonth()+"-"+calendar.getDay());
                    end_time.setText("请选择");
                }else{
                    end_time.setText(calendar.getYear()+"-"+calendar.getMonth()+"-"+calendar.getDay());
                }
            }
        });
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Returning false intercepts no day, so every day inside the set range can be
                // selected.
                return false;
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
            }
        });
        calendarView.setRange(2000, 1, 1, 2030, 1, 1);
        //延迟定位
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                calendarView.scrollToCurrent();
            }
        });
        show_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        show_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        //点击确定
        ben_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects confirmation while either label is empty or still shows the placeholder,
                // and shows a toast instead.
                if(TextUtils.isEmpty(start_time.getText().toString())||start_time.getText().toString().equals("请选择")
                        ||TextUtils.isEmpty(end_time.getText().toString())||end_time.getText().toString().equals("请选择") ){
                    ToastUtil.showShort(context,"请选择开始和结束日期");
                }else{
                    // Splits the label on "-" into year, month and day. For example, "...-5-3"
                    // gives month 5 and day 3. Parsing depends on the labels being written only by
                    // the range listener or the restore code above.
                    String[] startParts = start_time.getText().toString().split("-");
                    startYear = Integer.parseInt(startParts[0]);
                    startMonth = Integer.parseInt(startParts[1]);
                    startDay = Integer.parseInt(startParts[2]);

                    String[] endParts = end_time.getText().toString().split("-");
                    endYear = Integer.parseInt(endParts[0]);
                    endMonth = Integer.parseInt(endParts[1]);
                    endDay = Integer.parseInt(endParts[2]);
                    beginTIme=start_time.getText().toString();
                    endTime=end_time.getText().toString();
                    bottomDialog.dismiss();
                    pageNum=1;
                    initResList();
                }
            }
        });
        // If a dialog is already showing, it is kept, and the view inflated above is discarded
        // together with its listeners.
        if (bottomDialog!=null&&bottomDialog.isShowing()){
            return;
        }
        // Creates a new dialog on every open. The reset and confirm handlers dismiss it through
        // this field.
        bottomDialog = new ButtomCalendarDialog(context, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(dialogView);
        bottomDialog.show();
    }
    /**
     * Clears both lists first so that calling this again does not duplicate entries. Each sort
     * option pairs a label with the order value it sends. Each address entry pairs a display name
     * with the areaCode it sends.
     */
    private void initPopData() {
        //发布数据
        newPubModelList.clear();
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

        //地址数据
        newAddressModelList.clear();
        NewAddressModel newAddressModel = new NewAddressModel();
        newAddressModel.setName("北京市");newAddressModel.setAreaId("11");
        newAddressModelList.add(newAddressModel);

        NewAddressModel newAddressModel2 = new NewAddressModel();
        newAddressModel2.setName("东城区");newAddressModel2.setAreaId("110101");
        newAddressModelList.add(newAddressModel2);

        NewAddressModel newAddressModel3 = new NewAddressModel();
        newAddressModel3.setName("西城区");newAddressModel3.setAreaId("110102");
        newAddressModelList.add(newAddressModel3);

        NewAddressModel newAddressModel4 = new NewAddressModel();
        newAddressModel4.setName("朝阳区");newAddressModel4.setAreaId("110105");
        newAddressModelList.add(newAddressModel4);

        NewAddressModel newAddressModel5 = new NewAddressModel();
        newAddressModel5.setName("丰台区");newAddressModel5.setAreaId("110106");
        newAddressModelList.add(newAddressModel5);

        NewAddressModel newAddressModel6 = new NewAddressModel();
        newAddressModel6.setName("石景山区");newAddressModel6.setAreaId("110107");
        newAddressModelList.add(newAddressModel6);

        NewAddressModel newAddressModel7 = new NewAddressModel();
        newAddressModel7.setName("海定区");newAddressModel7.setAreaId("110108");
        newAddressModelList.add(newAddressModel7);

        NewAddressModel newAddressModel8 = new NewAddressModel();
        newAddressModel8.setName("门头沟区");newAddressModel8.setAreaId("110109");
        newAddressModelList.add(newAddressModel8);
        NewAddressModel newAddressModel81 = new NewAddressModel();
        newAddressModel81.setName("房山区");newAddressModel81.setAreaId("110111");
        newAddressModelList.add(newAddressModel81);

        NewAddressModel newAddressModel9 = new NewAddressModel();
        newAddressModel9.setName("通州区");newAddressModel9.setAreaId("110112");
        newAddressModelList.add(newAddressModel9);

        NewAddressModel newAddressModel10 = new NewAddressModel();
        newAddressModel10.setName("顺义区");newAddressModel10.setAreaId("110113");
        newAddressModelList.add(newAddressModel10);

        NewAddressModel newAddressModel11 = new NewAddressModel();
        newAddressModel11.setName("昌平区");newAddressModel11.setAreaId("110114");
        newAddressModelList.add(newAddressModel11);

        NewAddressModel newAddressModel12 = new NewAddressModel();
        newAddressModel12.setName("大兴区");newAddressModel12.setAreaId("110115");
        newAddressModelList.add(newAddressModel12);

        NewAddressModel newAddressModel13 = new NewAddressModel();
        newAddressModel13.setName("怀柔区");newAddressModel13.setAreaId("110116");
        newAddressModelList.add(newAddressModel13);

        NewAddressModel newAddressModel14 = new NewAddressModel();
        newAddressModel14.setName("平谷区");newAddressModel14.setAreaId("110117");
        newAddressModelList.add(newAddressModel14);

        NewAddressModel newAddressModel15 = new NewAddressModel();
        newAddressModel15.setName("密云区");newAddressModel15.setAreaId("110118");
        newAddressModelList.add(newAddressModel15);

        NewAddressModel newAddressModel16 = new NewAddressModel();
        newAddressModel16.setName("延庆区");newAddressModel16.setAreaId("110119");
        newAddressModelList.add(newAddressModel16);
    }
    /**
     * Recreated each time the address popup opens. The item click handler reads rows back from it.
     */
    private ActivityAddressListAdapter activityAddressListAdapter;
    private PopupWindow popAddressWindow;
    /**
     * Opens a new full-width popup listing the districts. Choosing one shows its name on the
     * anchor text, stores its areaId as areaCode, reloads page 1 and closes the popup.
     */
    private void AddressPopwindow(TextView textView) {
        popAddressWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_address, null);
        RecyclerView show_type_recyler = contentView.findViewById(R.id.show_type_recyler);
        show_type_recyler.setLayoutManager(new LinearLayoutManager(context));
        activityAddressListAdapter = new ActivityAddressListAdapter(R.layout.adapter_yy_address,newAddressModelList);
        show_type_recyler.setAdapter(activityAddressListAdapter);
        activityAddressListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activityAddressListAdapter.setPostion(position);
                textView.setText(activityAddressListAdapter.getItem(position).getName());
                areaCode=activityAddressListAdapter.getItem(position).getAreaId();
                pageNum=1;
                initResList();
                popAddressWindow.dismiss();
            }
        });
        // Highlights the entry whose name equals the anchor's current text. If no name matches,
        // for example before the first choice, nothing is highlighted here.
        for (int i = 0; i < newAddressModelList.size(); i++) {
            if (textView.getText().toString().equals(newAddressModelList.get(i).getName())){
                activityAddressListAdapter.setPostion(i);
            }
        }
        popAddressWindow.setContentView(contentView);
        popAddressWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int clickHeight = textView.getHeight();
        // When the page is scrolled past the search bar, y is a fixed offset: anchor height +
        // search bar height + 100dp. Otherwise the popup sits 20px below the anchor's on-screen
        // position, for example y 300 and height 40 give 360.
        if (scrollChangeY > search_ll.getHeight()) {
            popAddressWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, clickHeight + search_ll.getHeight() + ResHelper.dipToPx(context, 100));
        } else {
            popAddressWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, y + clickHeight + 20);
        }
    }
    private ActivityNewPubListAdapter activityNewPubListAdapter;
    private PopupWindow popTypeWindow;
    /**
     * Same pattern as the address popup, but for sort order. The chosen label goes to the anchor
     * text, its value goes to order, and page 1 is reloaded.
     */
    private void NewPubPopwindow(TextView textView) {
        popTypeWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_all_type, null);
        RecyclerView show_type_recyler = contentView.findViewById(R.id.show_type_recyler);
        show_type_recyler.setLayoutManager(new LinearLayoutManager(context));
        activityNewPubListAdapter = new ActivityNewPubListAdapter(R.layout.adapter_yy_new_pub,newPubModelList);
        show_type_recyler.setAdapter(activityNewPubListAdapter);
        activityNewPubListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activityNewPubListAdapter.setPostion(position);
                textView.setText(activityNewPubListAdapter.getItem(position).getLabel());
                order=activityNewPubListAdapter.getItem(position).getValue();
                pageNum=1;
                initResList();
                popTypeWindow.dismiss();
            }
        });
        // Highlights the sort option whose label matches the anchor's current text, so reopening
        // the popup shows the active choice.
        for (int i = 0; i < newPubModelList.size(); i++) {
            if (textView.getText().toString().equals(newPubModelList.get(i).getLabel())){
                activityNewPubListAdapter.setPostion(i);
            }
        }
        popTypeWindow.setContentView(contentView);
        popTypeWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int clickHeight = textView.getHeight();
        // Same placement rule as the address popup: a fixed offset when scrolled past the search
        // bar, otherwise 20px under the anchor.
        if (scrollChangeY > search_ll.getHeight()) {
            popTypeWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, clickHeight + search_ll.getHeight() + ResHelper.dipToPx(context, 100));
        } else {
            popTypeWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, y + clickHeight + 20);
        }
    }

    /**
     * Takes no arguments. All query state starts from the field defaults.
     */
    public static YYUpVenueFragment newInstance() {
        YYUpVenueFragment lineFragment = new YYUpVenueFragment();
        return lineFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yy_up_venue;
    }
    private HomeUpYyActivityLabelAdapter homeUpYyActivityLabelAdapter;
    /**
     * Prepends a "全部" entry with an empty id so that choosing it sets worksType to "" and drops
     * the label filter. Index 0 is highlighted to match the default worksType. Tapping any label
     * stores its id and reloads page 1.
     */
    public void initYyVenueLabel(List<UpVenueLabelModel>list){
        List<UpVenueLabelModel> upVenueLabelModelList = new ArrayList<>();
        UpVenueLabelModel upVenueLabelModel = new UpVenueLabelModel();
        upVenueLabelModel.setName("全部");
        upVenueLabelModel.setId("");
        upVenueLabelModelList.add(upVenueLabelModel);
        upVenueLabelModelList.addAll(list);
        homeUpYyActivityLabelAdapter = new HomeUpYyActivityLabelAdapter(R.layout.adapter_up_yy_activity_label,upVenueLabelModelList);
        show_yy_venue_recyler.setAdapter(homeUpYyActivityLabelAdapter);
        homeUpYyActivityLabelAdapter.setPostion(0);
        homeUpYyActivityLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                homeUpYyActivityLabelAdapter.setPostion(i);
                worksType=homeUpYyActivityLabelAdapter.getItem(i).getId();
                pageNum=1;
                initResList();
            }
        });
    }
    //列表
    private void initResList() {
        // A page-1 request comes from a new filter or a refresh, so the no-more-data state left by
        // an earlier query is cleared here.
        if (pageNum == 1) {
            news_refresh.setNoMoreData(false);
        }
        // Sends the full current filter state. Every handler changes its own field before calling
        // here, so the request reflects the latest choices.
        getP().getYyVenueList(catId,pageNum,pageSize,order,timeType,areaCode,worksType,beginTIme,endTime);
    }
    private ActivityVenueResListAdapter activityVenueResListAdapter;
    /**
     * Shows the list and hides the empty view. totalPage is stored before the null check, so the
     * paging limit updates even when no rows come back. A new adapter replaces every existing row,
     * while addData appends instead.
     */
    public void initVenueResList(ResListModel<List<ActivityYyResListModel>> data){
        ll_empty.setVisibility(View.GONE);
        show_venue_res_recyler.setVisibility(View.VISIBLE);
        totalPage = data.getTotalPage();
        if(data.getData()==null){
            return;
        }
        activityVenueResListAdapter = new ActivityVenueResListAdapter(R.layout.adapter_venue_yy_res_list,data.getData());
        show_venue_res_recyler.setAdapter(activityVenueResListAdapter);
        activityVenueResListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Opens the detail page using the row's resType, and passes its pubId as a string
                // in both id positions with two empty extra arguments.
                JumpUtils.startWebActivity(
                        requireActivity(),
                        activityVenueResListAdapter.getItem(i).getResType(),
                        activityVenueResListAdapter.getItem(i).getPubId()+"",
                        activityVenueResListAdapter.getItem(i).getPubId()+"",
                        "",
                        "");
            }
        });
    }
    /**
     * Appends rows to the adapter created by initVenueResList, so that method must have run first.
     * pageNum is then overwritten with the page number the response reports. A null response is
     * ignored.
     */
    public void addData(ResListModel<List<ActivityYyResListModel>> data){
        if (data!=null) {
            activityVenueResListAdapter.addData(data.getData());
            pageNum = data.getCurrPage();
            activityVenueResListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the list for the empty view. The existing adapter and totalPage are left unchanged.
     */
    public void initEmpty(){
        ll_empty.setVisibility(View.VISIBLE);
        show_venue_res_recyler.setVisibility(View.GONE);
    }
}
