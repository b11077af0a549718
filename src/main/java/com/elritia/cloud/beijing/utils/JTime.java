package com.elritia.cloud.beijing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers for the overtime forms.
 */
public class JTime {

    private static final String PATTERN = "yyyy-MM-dd";

    /**
     * Every day from start to end, both included, as "yyyy-MM-dd" text in order. For example
     * 2024-01-30 to 2024-02-01 gives three days. An end before the start, or text that does not
     * start with a yyyy-MM-dd date, gives an empty list.
     */
    public static List<String> days(String start, String end) {
        List<String> list = new ArrayList<>();
        if (start == null || end == null) {
            return list;
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        Date startDate;
        Date endDate;
        try {
            startDate = format.parse(start.trim());
            endDate = format.parse(end.trim());
        } catch (ParseException e) {
            return list;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        Calendar last = Calendar.getInstance();
        last.setTime(endDate);
        while (!calendar.after(last)) {
            list.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
