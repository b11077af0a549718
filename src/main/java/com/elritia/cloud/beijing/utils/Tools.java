package com.elritia.cloud.beijing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Shared helpers of the screens: text checks, dates and the OA date pickers, files and cache,
 * passwords, and opening a resource's detail page.
 */
public class Tools {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---------------------------------------------------------------- text

    /**
     * null, blank and the text "null" (what String.valueOf gives for a missing value) are empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Labels come as one comma separated text; blank parts are dropped.
     */
    public static String[] str2StrArray(String str) {
        List<String> parts = new ArrayList<>();
        if (notEmpty(str)) {
            for (String part : str.split("[,，]")) {
                if (part.trim().length() > 0) {
                    parts.add(part.trim());
                }
            }
        }
        return parts.toArray(new String[0]);
    }

    /**
     * A map sent as text, either JSON ({"2024-05-06":"1"}) or the toString of a map
     * ({2024-05-06=1, 2024-05-07=0.5}). Keys keep their order.
     */
    public static Map<String, String> convertStringToMap(String str) {
        Map<String, String> map = new LinkedHashMap<>();
        if (isEmpty(str)) {
            return map;
        }
        String text = str.trim();
        if (text.contains("\"")) {
            try {
                JsonObject object = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    map.put(entry.getKey(), value == null || value.isJsonNull() ? ""
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                return map;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (text.startsWith("{")) {
            text = text.substring(1);
        }
        if (text.endsWith("}")) {
            text = text.substring(0, text.length() - 1);
        }
        for (String pair : text.split(",")) {
            int split = pair.indexOf('=');
            if (split < 0) {
                split = pair.indexOf(':');
            }
            if (split > 0) {
                map.put(pair.substring(0, split).trim(), pair.substring(split + 1).trim());
            }
        }
        return map;
    }

    /**
     * 138****5678: the fourth to seventh characters are hidden.
     */
    public static String hideMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static boolean checkMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * Mainland ID card numbers: 18 characters with a valid check character, or the old 15 digits.
     */
    public static boolean checkCardId(String cardId) {
        if (cardId == null) {
            return false;
        }
        String id = cardId.trim().toUpperCase(Locale.ROOT);
        if (id.matches("^\\d{15}$")) {
            return true;
        }
        if (!id.matches("^\\d{17}[0-9X]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return checks[sum % 11] == id.charAt(17);
    }

    /**
     * The password rule: 12 to 20 characters with upper case, lower case, digits and special
     * characters (密码建议长度12-20位，至少包含大写、小写、数字、特殊字符4种).
     */
    public static boolean checkPwd(String password) {
        if (password == null || password.length() < 12 || password.length() > 20) {
            return false;
        }
        boolean upper = false, lower = false, digit = false, special = false;
        for (char c : password.toCharArray()) {
            if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else if (!Character.isWhitespace(c)) {
                special = true;
            }
        }
        return upper && lower && digit && special;
    }

    /**
     * Passwords go to the server as the lower-case hex MD5 of their UTF-8 text.
     */
    public static String md5Password(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((password == null ? "" : password).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Random letters and digits, e.g. for upload file names.
     */
    public static String generate(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(LETTERS_AND_DIGITS.charAt(RANDOM.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return builder.toString();
    }

    /**
     * A Base64 picture (the captcha), with or without a "data:image/...;base64," prefix.
     */
    public static Bitmap stringToBitmap(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            String data = str;
            int comma = data.indexOf("base64,");
            if (comma >= 0) {
                data = data.substring(comma + "base64,".length());
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Attachment sizes in bytes as B, KB, MB or GB.
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.CHINA, "%.1fGB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(Locale.CHINA, f > 100 ? "%.0fMB" : "%.1fMB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(Locale.CHINA, f > 100 ? "%.0fKB" : "%.1fKB", f);
        } else {
            return String.format(Locale.CHINA, "%dB", size);
        }
    }

    // ---------------------------------------------------------------- dates

    /**
     * A millisecond time stamp as text; an empty format means "yyyy-MM-dd HH:mm:ss". A stamp that
     * is not a number gives "".
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        if (isEmpty(timeStamp)) {
            return "";
        }
        if (isEmpty(format)) {
            format = TIME_PATTERN;
        }
        try {
            long millis = new BigDecimal(timeStamp.trim()).longValue();
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" (or just the day) to milliseconds; 0 when unreadable.
     */
    public static long StringToTimestamp(String time) {
        Date date = parseTime(time);
        return date == null ? 0 : date.getTime();
    }

    public static String date2Str(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(isEmpty(format) ? TIME_PATTERN : format, Locale.CHINA).format(date);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowadayDate() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * The current year, e.g. "2024".
     */
    public static String getyear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * True when the first time is later than the second (both "yyyy-MM-dd HH:mm:ss" or
     * "yyyy-MM-dd"); false when either cannot be read.
     */
    public static boolean DateCompare(String first, String second) {
        Date a = parseTime(first);
        Date b = parseTime(second);
        return a != null && b != null && a.getTime() > b.getTime();
    }

    private static Date parseTime(String time) {
        if (isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(text);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    /**
     * A countdown as "X天X时X分X秒" (days only when there are any).
     */
    public static String millisecondsConvertToDHMS(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        builder.append(hours).append("时").append(minutes).append("分").append(secs).append("秒");
        return builder.toString();
    }

    /**
     * Seconds as "HH:mm:ss" (hours may pass 24); text that is not a number gives "00:00:00".
     */
    public static String secToStr(String seconds) {
        long total;
        try {
            total = Math.max(0, Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            total = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
    }

    // ---------------------------------------------------------------- OA date pickers

    /**
     * The day wheel's range: a year back to a year ahead of today (start and end in milliseconds).
     * The forms open the wheel at index 365, which is today.
     */
    public static long[] getTimeRange() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -365);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 365);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis()};
    }

    /**
     * Every day of the range as "yyyy-MM-dd".
     */
    public static List<String> buildDays(long[] range) {
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(range[0]);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(range[1]);
        String last = format.format(end.getTime());
        while (true) {
            String text = format.format(day.getTime());
            days.add(text);
            if (text.equals(last) || !day.before(end)) {
                break;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public static List<String> hourList() {
        return twoDigits(24);
    }

    public static List<String> minuteList() {
        return twoDigits(60);
    }

    public static List<String> secondList() {
        return twoDigits(60);
    }

    private static List<String> twoDigits(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.CHINA, "%02d", i));
        }
        return list;
    }

    /**
     * The half-day wheel.
     */
    public static List<String> ampmList() {
        List<String> list = new ArrayList<>();
        list.add("上午");
        list.add("下午");
        return list;
    }

    /**
     * Half-day wheel label to the code the server stores: 上午 → "am", 下午 → "pm".
     */
    public static String getHalfDay(String label) {
        if (label == null) {
            return "";
        }
        if (label.contains("上午")) {
            return "am";
        } else if (label.contains("下午")) {
            return "pm";
        }
        return label;
    }

    /**
     * Stored half-day code to the text shown after a date (with the separating space, as the
     * picker writes "yyyy-MM-dd 上午").
     */
    public static String returnHalfDay(String code) {
        if ("am".equalsIgnoreCase(code)) {
            return " 上午";
        } else if ("pm".equalsIgnoreCase(code)) {
            return " 下午";
        }
        return "";
    }

    /**
     * Leave types that have a balance to check (values 1, 2 and 9 of the leave type dictionary).
     */
    public static boolean isShowDay(String type) {
        return "1".equals(type) || "2".equals(type) || "9".equals(type);
    }

    // ---------------------------------------------------------------- screens

    /**
     * True for a tap that comes too soon after the last accepted one.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Opens the url in the device's browser.
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent chooser = Intent.createChooser(intent, "请选择浏览器");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, "未检测到浏览器");
        }
    }

    /**
     * Opens a resource in the detail web page: resType "link" opens the given address itself,
     * other types open the H5 detail page of that type for the pubId.
     */
    public static void JumpToResDetail(Context context, String resType, String idOrLink) {
        if ("link".equals(resType)) {
            openDetail(context, idOrLink);
        } else {
            openDetail(context, detailUrl(resType, idOrLink, null));
        }
    }

    /**
     * As above for resources that also carry a train type (courses).
     */
    public static void JumpToResDetail(Context context, String resType, String trainType, String pubId) {
        openDetail(context, detailUrl(resType, pubId, trainType));
    }

    private static String detailUrl(String resType, String pubId, String trainType) {
        String url = Api.getH5LinkUrl() + "/" + resType + "-detail.html?pubId=" + pubId;
        if (notEmpty(trainType)) {
            url = url + "&trainType=" + trainType;
        }
        return url;
    }

    private static void openDetail(Context context, String url) {
        if (context == null || isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, DetailWebViewActivity.class);
        intent.putExtra("URL", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    // ---------------------------------------------------------------- files and cache

    /**
     * The app's own storage folder (no storage permission needed), where photos are taken.
     */
    public static String getSDPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Makes the folder if it is missing and gives its path back.
     */
    public static String checkDirPath(String dirPath) {
        if (isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    public static String getPath(Context context, Uri uri) {
        return FileHelper.getFileAbsolutePath(context, uri);
    }

    public static String getRealFilePathFromUri(Context context, Uri uri) {
        return FileHelper.getFileAbsolutePath(context, uri);
    }

    /**
     * Size of the internal and external cache folders, e.g. "0K", "356.20K", "1.25M".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        size += folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    private static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
