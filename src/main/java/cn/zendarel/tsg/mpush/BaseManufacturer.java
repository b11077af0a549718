/*
 * Finds and caches the push configuration object declared in the app manifest, and normalizes
 * meta-data values. getConfig scans the application's meta-data for an entry whose value is
 * MGPushSupportConfig and whose key contains cn.zendarel. It treats that key as a class name,
 * instantiates the class reflectively and keeps it in the static mConfig when it is an
 * IManuConfig.
 */
package cn.zendarel.tsg.mpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Set;

public abstract  class BaseManufacturer {
    private static IManuConfig mConfig = null;

    public static final String AS_PREF = "config/file_";
    public static final String AS_DIRR = ".xml";

    /**
     * Both the prefix and the suffix must be present, and then every occurrence of each is
     * removed: "config/file_abc.xml" gives "abc", "config/file_abc" comes back unchanged, and null
     * becomes an empty string.
     */
    public static String handleMateData(String data){
        if (data != null && data.contains(AS_PREF) && data.contains(AS_DIRR)){
            return data.replace(AS_PREF, "").replace(AS_DIRR, "");
        }
        if ( data == null){
            return "";
        }
        return data;
    }

    public static IManuConfig getConfig(Context context){
        // Only a found config is cached, so while mConfig stays null each call scans the meta-data
        // again. A failure on one entry, such as a missing class or one without an accessible
        // no-arg constructor, is printed and the scan moves on. The first matching class wins.
        if (mConfig == null){
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                Set<String> bundleKeys = bundle.keySet();
                for (String key : bundleKeys) {
                    try {
                        Object o = bundle.get(key);
                        String o2str = "";
                        if (o != null) {
                            o2str = o.toString();
                        }
                        if ("MGPushSupportConfig".equals(o2str)) {
                            if (key.contains("cn.zendarel")) {
                                Class<?> cls = Class.forName(key);
                                Object object = cls.newInstance();
                                if (object instanceof IManuConfig) {
                                    mConfig = (IManuConfig) object;
                                    return mConfig;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return mConfig;
    }

}
