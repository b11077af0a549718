/*
 * Wraps the one private SharedPreferences file that every push component opens by the same name,
 * so a value written through any ShareUtil instance can be read through any other. Strings default
 * to null and longs to 0 when a key was never saved.
 */
package cn.zendarel.tsg.mpush.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送SDK本地存储（SharedPreferences）。保存 AppKey、别名、厂商配置和各类时间戳。
 */
public class ShareUtil {

    private static final String SHARE_NAME = "mpush_share_data";

    private final SharedPreferences preferences;

    public ShareUtil(Context context) {
        // The application context keeps a receiver or activity context from being held.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // readString right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 未保存过时返回 null。
     */
    public String readString(String key) {
        return preferences.getString(key, null);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * 未保存过时返回 0。
     */
    public long readLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
