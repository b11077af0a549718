/*
 * Shows a month calendar with per-day marks and, under it, the list of items for one selected day.
 * The presenter is asked for the month's marks through getLiveCalendar and for a day's list
 * through getDayLive. showLiveCalendar and showDayLive put those results on screen. The chosen day
 * is kept in currentSelectTime and is requested again on start, on becoming visible, on a tap and
 * on a month change. initView must run first in initData, since every view field is looked up
 * there.
 */
package com.elritia.cloud.beijing.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.CalendarView;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.news.HomeCalendarAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.present.change.CalendarPresent;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewCalendarPagerView;
import com.elritia.cloud.beijing.utils.DateUtils;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CalendarFragment extends BaseFragment<CalendarPresent> {

    private CalendarView calendarView;
    private HomeCalendarAdapter homeCalendarAdapter;
    /**
     * The selected day. Its month is zero-based, while the calendar view counts months from 1, so
     * each conversion adds or subtracts one.
     */
    private Calendar currentSelectTime = Calendar.getInstance();
    private TextView showCalendarDate;
    private ImageView showPre;
    private ImageView showNext;
    private NewCalendarPagerView newCalendarPagerView;
    private LinearLayout empty;
    /**
     * This is the same list instance the adapter receives in initData, so showDayLive changes it
     * in place and must not replace it.
     */
    List<HashMap<String, Object>> dataAll = new ArrayList<>();

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    public CalendarFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        initView();
        calendarView.scrollToCurrent();
        calendarView.setMonthViewScrollable(false);
        // The header joins the year and the one-based month with no zero padding, for example
        // month 3 shows as 3月.
        showCalendarDate.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");
        getP().getLiveCalendar(calendarView.getCurYear(), calendarView.getCurMonth());
        // Dates sent to the presenter are year-month-day strings with month and day padded by
        // dateValue, so month 3 and day 7 become -03-07.
        getP().getDayLive(calendarView.getCurYear() + "-" + dateValue(calendarView.getCurMonth()) + "-" + dateValue(calendarView.getCurDay()));

        homeCalendarAdapter = new HomeCalendarAdapter(R.layout.adapter_home_calendar, dataAll);
        // 绑定 Adapter

        newCalendarPagerView.setAdapter(homeCalendarAdapter);
        homeCalendarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // pubId is read through Double because its text can hold a fraction part: "12.0"
                // becomes 12, which is passed on as "12".
                int mPubId = new Double(homeCalendarAdapter.getItem(position).get("pubId").toString()).intValue();
                Tools.JumpToResDetail(context, homeCalendarAdapter.getItem(position).get("resType").toString(), mPubId + "");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the day list each time the fragment starts, using the currently selected day.
        getP().getDayLive(currentSelectTime.get(Calendar.YEAR) + "-" + dateValue(currentSelectTime.get(Calendar.MONTH) + 1) + "-" + dateValue(currentSelectTime.get(Calendar.DAY_OF_MONTH)));
    }

    private void initView() {
        showCalendarDate = (TextView) getView().findViewById(R.id.show_calendar_date);
        calendarView = (CalendarView) getView().findViewById(R.id.calendarView);
        showPre = (ImageView) getView().findViewById(R.id.show_pre);
        showNext = (ImageView) getView().findViewById(R.id.show_next);
        newCalendarPagerView = (NewCalendarPagerView) getView().findViewById(R.id.recyclerView);
        empty = (LinearLayout) getView().findViewById(R.id.empty);
        showPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        showNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // The view gives a one-based month, so month 3 is stored as index 2 here, while
                // the request string keeps 3.
                currentSelectTime.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                getP().getDayLive(calendar.getYear() + "-" + dateValue(calendar.getMonth()) + "-" + dateValue(calendar.getDay()));
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                showCalendarDate.setText(year + "年" + month + "月");
                getP().getLiveCalendar(year, month);
                // The day list for the new month uses the last selected day, limited to the
                // length of the new month.
                int day = currentSelectTime.get(Calendar.DAY_OF_MONTH);
                // The day is set to 1 before the month is changed. getActualMaximum then reads the
                // new month, and a lenient Calendar cannot roll a day such as 31 into the next
                // month. For example, a last selected day of 31 and a new month of 30 days gives
                // min(31, 30) = 30.
                currentSelectTime.set(year, month - 1, 1);
                day = Math.min(day, currentSelectTime.getActualMaximum(Calendar.DAY_OF_MONTH));
                currentSelectTime.set(Calendar.DAY_OF_MONTH, day);
                getP().getDayLive(year + "-" + dateValue(month) + "-" + dateValue(day));
            }
        });
    }

    /**
     * Only values that are one character long get a leading zero, so 7 gives "07" and 12 stays
     * "12".
     */
    private String dateValue(int value) {
        if ((value + "").length() == 1) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again reloads the list for the stored day, converting its
            // zero-based month back to one-based.
            getP().getDayLive(currentSelectTime.get(Calendar.YEAR) + "-" + dateValue(currentSelectTime.get(Calendar.MONTH) + 1) + "-" + dateValue(currentSelectTime.get(Calendar.DAY_OF_MONTH)));
        }
    }

    public void showLiveCalendar(List<HashMap<String, Object>> list) {
        HashMap<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // A null or empty list leaves the calendar's current marks untouched, because
        // setSchemeDate is only called inside this branch.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                String beginTime = (String) list.get(i).get("beginTime");
                calendar.setYear(DateUtils.toYearTime(beginTime));
                calendar.setMonth(DateUtils.toMonthTime(beginTime));
                calendar.setDay(DateUtils.toDayTime(beginTime));
                // countNum is cast straight to double and cut to an int for the mark text, so 3.0
                // shows as "3". A value of another type would fail this cast.
                double num = (double) list.get(i).get("countNum");
                int countNum = new Double(num).intValue();
                calendar.setScheme(countNum + "");
                calendar.setSchemeColor(getResources().getColor(R.color.color_D15E4F));
                calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
                // Entries are keyed by calendar.toString(), so a later entry with the same key
                // replaces an earlier one.
                map.put(calendar.toString(), calendar);
            }
            calendarView.setSchemeDate(map);
        }
    }

    public void showDayLive(List<HashMap<String, Object>> list) {
        if (list != null && list.size() > 0) {
            // The list is refilled in place and the adapter is told to redraw. Only one of the
            // empty view and the list is left visible.
            dataAll.clear();
            dataAll.addAll(list);
            homeCalendarAdapter.notifyDataSetChanged();
            empty.setVisibility(View.GONE);
            newCalendarPagerView.setVisibility(View.VISIBLE);
        } else {
            // With no items, the list is cleared, the adapter redraws with nothing, and the empty
            // view replaces the list.
            dataAll.clear();
            dataAll.addAll(Collections.emptyList());
            homeCalendarAdapter.notifyDataSetChanged();
            empty.setVisibility(View.VISIBLE);
            newCalendarPagerView.setVisibility(View.GONE);
        }
    }

    @Override
    public CalendarPresent newP() {
        return new CalendarPresent(this);
    }
}
