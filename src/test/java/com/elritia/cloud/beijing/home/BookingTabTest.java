/*
 * Drives the 预约 tab of MainUpActivity on a fixed small screen, using the HomeTests helpers to
 * start the stub server, open the main screen, switch bottom tabs, tap views and list items and
 * read list titles. The tests cover the choice between the activity and venue sub-tabs, the day
 * strip, label and area filters, paging, and the date range dialog. The incomplete-range check is
 * shared by the activity and venue tests. Detail and search links are checked against the string
 * that next(main) returns for the started page.
 */
package com.elritia.cloud.beijing.home;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.model.UpYyActivityDateModel;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpReservationFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.YYUpActivityFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.YYUpVenueFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.elritia.cloud.beijing.home.HomeTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 预约 tab: activities with their calendar and filters, venues, the date range. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingTabTest {
    /**
     * A fresh main screen for each test, created in setUp.
     */
    private MainUpActivity main;

    /**
     * server() runs first so that the main screen loads from the stub server.
     */
    @Before public void setUp() throws Exception {
        server();
        main = main();
    }

    @Test public void bookingOpensOnActivitiesOrOnVenuesWhenTheHomeShortcutAsks() throws Exception {
        // With "100006" set to "1" before tab 1 is opened, the booking tab shows venues first; the
        // next assertions check this and that the key is cleared after use.
        AppSetting.Initial(main).setStringPreferences("100006", "1");
        bottomTab(main, 1);
        assertNotNull(fragment(main, YYUpVenueFragment.class));
        assertTrue(TextUtils.isEmpty(AppSetting.Initial(main).getStringPreferences("100006")));
        // Tapping ll_yy_activity replaces the venue fragment, so only the activity fragment
        // remains.
        tap(fragment(main, NewUpReservationFragment.class), "ll_yy_activity");
        assertNotNull(fragment(main, YYUpActivityFragment.class));
        assertNull(fragment(main, YYUpVenueFragment.class));
    }

    @Test public void activitiesByDayLabelAreaAndDateRange() throws Exception {
        bottomTab(main, 1);
        YYUpActivityFragment f = fragment(main, YYUpActivityFragment.class);
        // today's activities, folded to two until 展开 is tapped
        assertEquals(2, items(f, "show_date_list_recyler").size());
        tap(f, "activity_zk_or_sq");
        assertTrue(titles(f, "show_date_list_recyler").containsAll(Arrays.asList("亲子绘本剧场", "周末亲子陶艺", "京剧折子戏专场")));
        tapItem(f, "show_date_list_recyler", "京剧折子戏专场");
        // The tapped row opens a page whose URL carries pubId 50132.
        assertTrue(next(main).contains("/activity-detail.html?pubId=50132"));
        // another day of the month strip
        Calendar day = Calendar.getInstance();
        // On the 31st of a 31-day month lastDay is true and the day before is used; on any other
        // day tomorrow is used, so the chosen day always stays inside the current month's strip.
        boolean lastDay = day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.add(Calendar.DAY_OF_MONTH, lastDay ? -1 : 1);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        List<?> days = items(f, "ll_date_recyler");
        int at = 0;
        while (!date.equals(((UpYyActivityDateModel) days.get(at)).getStatDate())) at++;
        tapItem(view(f, "ll_date_recyler"), at);
        // The list is expanded only if its label still reads 展开 after the day change.
        if ("展开".contentEquals(((TextView) view(f, "show_txt_name")).getText())) tap(f, "activity_zk_or_sq");
        List<String> thatDay = titles(f, "show_date_list_recyler");
        // The expected title depends on which neighbouring day was picked; the today-only 亲子绘本剧场
        // must be gone.
        assertTrue(thatDay.contains(lastDay ? "相声大会" : "小小讲解员体验") && !thatDay.contains("亲子绘本剧场"));
        // the list: two pages, then labels and areas
        assertEquals(10, items(f, "show_activity_res_list").size());
        pull(view(f, "news_refresh"), -1);
        assertEquals(11, items(f, "show_activity_res_list").size());
        tap(f, "activity_all_address");
        tapPopupItem("东城区");
        // After 东城区 is picked, exactly these two rows remain, in this order.
        assertEquals(Arrays.asList("东城胡同手工课", "东城社区合唱"), titles(f, "show_activity_res_list"));
        tapItem(f, "show_activity_res_list", "东城社区合唱");
        assertTrue(next(main).contains("/activity-detail.html?pubId="));
        // The area is reset to 北京市 before the label is chosen, so the 演出 list is not narrowed to
        // 东城区.
        tap(f, "activity_all_address");
        tapPopupItem("北京市");
        tapItem(f, "yy_label_recyler", "演出");
        // The exact 演出 rows and their order.
        assertEquals(Arrays.asList("京剧折子戏专场", "民乐合奏音乐会", "话剧《雷雨》", "相声大会", "杂技专场"), titles(f, "show_activity_res_list"));
        tapItem(f, "yy_label_recyler", "讲座");
        // 讲座 has no rows, so the empty view is shown.
        assertTrue(view(f, "ll_empty").getVisibility() == View.VISIBLE);
        assertIncompleteRangeIsRefused(f);
    }

    /** A date range confirmed after the second page has loaded lists from the first page. */
    @Test public void dateRangeAfterTheSecondPageStartsAtTheFirst() throws Exception {
        bottomTab(main, 1);
        YYUpActivityFragment f = fragment(main, YYUpActivityFragment.class);
        // The second page is loaded first, so the range query is made after paging has already
        // moved on.
        pull(view(f, "news_refresh"), -1);
        assertEquals(11, items(f, "show_activity_res_list").size());
        tap(f, "activity_all_time");
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup calendar = d.findViewById(id("calendarView"));
        // The grid is the calendar view's last child; taps land on its centre cell.
        View grid = calendar.getChildAt(calendar.getChildCount() - 1);
        float x = grid.getWidth() / 2f, y = grid.getHeight() / 2f;
        // Two taps on the same cell set both the start day and the end day.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        d.findViewById(id("ben_sure")).performClick();
        settle(1500);
        // Back to 10 rows: the range query asked for the first page again, not the page after the
        // one last loaded.
        assertEquals(10, items(f, "show_activity_res_list").size());
    }

    @Test public void venuesLabelAreaAndDateRange() throws Exception {
        bottomTab(main, 1);
        tap(fragment(main, NewUpReservationFragment.class), "ll_yy_venue");
        YYUpVenueFragment f = fragment(main, YYUpVenueFragment.class);
        // The label list starts with 全部 and must match exactly.
        assertEquals(Arrays.asList("全部", "剧场", "图书馆", "体育馆"), titles(f, "show_yy_venue_recyler"));
        assertEquals(10, items(f, "show_venue_res_recyler").size());
        tapItem(f, "show_yy_venue_recyler", "图书馆");
        // The 图书馆 label leaves 5 venues.
        assertEquals(5, items(f, "show_venue_res_recyler").size());
        tap(f, "activity_all_address");
        tapPopupItem("西城区");
        // After 西城区 is picked, the list holds exactly these two venues.
        assertEquals(Arrays.asList("西城区第一文化馆", "西城区图书馆"), titles(f, "show_venue_res_recyler"));
        tapItem(f, "show_yy_venue_recyler", "体育馆");
        // 体育馆 gives no venues here, so the empty view shows.
        assertTrue(view(f, "ll_empty").getVisibility() == View.VISIBLE);
        assertIncompleteRangeIsRefused(f);
        tap(f, "search_ll");
        // The search link opens a page whose address ends with the search route.
        assertTrue(next(main).endsWith("/#/views/search/index"));
    }

    /** Opens the date range dialog, picks only a start day and confirms: the code asks for both days. */
    private static void assertIncompleteRangeIsRefused(androidx.fragment.app.Fragment f) throws Exception {
        tap(f, "activity_all_time");
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup calendar = d.findViewById(id("calendarView"));
        View grid = calendar.getChildAt(calendar.getChildCount() - 1);
        float x = grid.getWidth() / 2f, y = grid.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap sets only the start day, which must have replaced the 请选择 placeholder.
        assertFalse("请选择".contentEquals(((TextView) d.findViewById(id("start_time"))).getText()));
        d.findViewById(id("ben_sure")).performClick();
        assertEquals("请选择开始和结束日期", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, so the user can still pick an end day.
        assertTrue(d.isShowing());
    }
}
