package com.elritia.cloud.beijing.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and cached session data in one SharedPreferences file of the application
 * (Initial accepts any context). Missing keys read as null / 0 / false.
 */
public class AppSetting {

    private static final String PREFS_NAME = "app_setting";

    private final SharedPreferences preferences;

    private AppSetting(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppSetting Initial(Context context) {
        Context app = context.getApplicationContext();
        return new AppSetting(app != null ? app : context);
    }

    /**
     * A null value removes the key, so it reads back as null.
     */
    public void setStringPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** null for a key never saved (callers test for it before parsing, e.g. themeColor). */
    public String getStringPreferences(String key) {
        return preferences.getString(key, null);
    }

    public void setIntPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntPreferences(String key) {
        return preferences.getInt(key, 0);
    }

    public void setBooleanPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanPreferences(String key) {
        return preferences.getBoolean(key, false);
    }

    public void removePreferences(String key) {
        preferences.edit().remove(key).apply();
    }
}
