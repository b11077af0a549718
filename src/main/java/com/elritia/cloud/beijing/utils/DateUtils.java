package com.elritia.cloud.beijing.utils;

import com.elritia.cloud.beijing.model.LiveUpDateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates for the calendars and week strips. Days are "yyyy-MM-dd"; week strips list Monday to
 * Sunday as "yyyy-MM-dd 星期X".
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String TodayDate() {
        return dayFormat().format(new Date());
    }

    /**
     * Weekday name ("星期一" ... "星期日") of a "yyyy-MM-dd" date (text after the day is ignored).
     * An unreadable date gives today's weekday.
     */
    public static String Week(String date) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = parseDay(date);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Today's weekday name, shown after the full date on the OA home.
     */
    public static String getMonthAndDay() {
        Calendar calendar = Calendar.getInstance();
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Year, month (1-12) and day of a time that starts with "yyyy-MM-dd" (e.g. "2024-05-06 19:30:00").
     */
    public static int toYearTime(String time) {
        return dayField(time, Calendar.YEAR);
    }

    public static int toMonthTime(String time) {
        return dayField(time, Calendar.MONTH) + 1;
    }

    public static int toDayTime(String time) {
        return dayField(time, Calendar.DAY_OF_MONTH);
    }

    private static int dayField(String time, int field) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = parseDay(time);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        return calendar.get(field);
    }

    private static Date parseDay(String time) {
        if (time == null || time.length() < DAY_PATTERN.length()) {
            return null;
        }
        try {
            return dayFormat().parse(time.substring(0, DAY_PATTERN.length()));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The current year and month (1-12), as the activity calendar request takes them.
     */
    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * Every day of the current month: allDate "yyyy-MM-dd", date "MM.dd", week "周X".
     */
    public static List<LiveUpDateModel> getMonthDay() {
        List<LiveUpDateModel> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dayFormat = dayFormat();
        SimpleDateFormat shortFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
        for (int i = 0; i < count; i++) {
            LiveUpDateModel model = new LiveUpDateModel();
            Date date = calendar.getTime();
            model.setAllDate(dayFormat.format(date));
            model.setDate(shortFormat.format(date));
            model.setWeek(WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1].replace("星期", "周"));
            days.add(model);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * This week, Monday to Sunday, as "yyyy-MM-dd 星期X".
     */
    public static List<String> getWeekDates() {
        return weekDates(0);
    }

    /**
     * The week weekOffset weeks from this one (the screens keep a running offset: -1 is last week).
     */
    public static List<String> getLastWeekDates(int weekOffset) {
        return weekDates(weekOffset);
    }

    public static List<String> getNextWeekDates(int weekOffset) {
        return weekDates(weekOffset);
    }

    private static List<String> weekDates(int weekOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Days back to Monday: Sunday (1) is the last day of the week, six days after Monday.
        int back = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -back + weekOffset * 7);
        SimpleDateFormat dayFormat = dayFormat();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(dayFormat.format(calendar.getTime()) + " " + WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
