package com.elritia.cloud.beijing.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Phone number checks and the device id sent as the "fingerprint" of video requests.
 */
public class PhoneUtils {

    /** Mobile numbers (11 digits starting with 1) or landlines with area code (e.g. 010-12345678). */
    private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9})|(0\\d{2,3}-?\\d{7,8})$");

    public static boolean checkPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * The device's ANDROID_ID; where there is none, an id made once and kept in the settings.
     */
    public static String getDeviceId() {
        String id = null;
        if (MyApplication.getContext() != null) {
            id = Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                AppSetting setting = AppSetting.Initial(MyApplication.getContext());
                id = setting.getStringPreferences("deviceId");
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    setting.setStringPreferences("deviceId", id);
                }
            }
        }
        return id == null ? "" : id;
    }
}
