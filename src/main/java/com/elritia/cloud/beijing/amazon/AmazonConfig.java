/*
 * Holds shared upload settings: a fixed bucket name, the key prefixes that sort uploads into
 * folders by kind, and a bucket value read from preferences.
 */
package com.elritia.cloud.beijing.amazon;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;

public class AmazonConfig {

    public static final String END_POINT = "https://eos-zhengzhou-1.cmecloud.cn";

    public static final String BUCKET = "bjtemp";

    public static final String TYPE_HEADER = "pic";
    public static final String TYPE_CARD = "cardinfo";
    public static final String TYPE_FILE = "file";

    /**
     * Being static final, this is read once, when the class is first used, so a later change to
     * the "bucket" preference is not seen.
     */
    public static final String AMAZON_URL = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("bucket");
}
