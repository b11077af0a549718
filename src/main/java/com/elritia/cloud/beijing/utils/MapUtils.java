package com.elritia.cloud.beijing.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Hands a map position from the web pages (JS openMap) to the Baidu map app.
 */
public class MapUtils {

    private static final String TAG = "MapUtils";
    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";

    /**
     * Whether an app with this package name is installed (from Android 11 on, the manifest must
     * list the package under &lt;queries&gt; for it to be seen).
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens route planning to the destination in the Baidu map app (bd09ll coordinates). A start of
     * 0,0 without a name means "from where I am now": the app then starts at the current location.
     * If the app cannot take the request, the Baidu web marker page for the destination is opened
     * in a browser instead.
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (slat != 0 || slon != 0) {
            uri.append("origin=latlng:").append(slat).append(",").append(slon)
                    .append("|name:").append(Uri.encode(TextUtils.isEmpty(sname) ? "起点" : sname))
                    .append("&");
        }
        uri.append("destination=latlng:").append(dlat).append(",").append(dlon)
                .append("|name:").append(Uri.encode(TextUtils.isEmpty(dname) ? "终点" : dname))
                .append("&coord_type=bd09ll&mode=driving&src=").append(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage(PN_BAIDU_MAP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Baidu map cannot open the route", e);
            String web = "https://api.map.baidu.com/marker?location=" + dlat + "," + dlon
                    + "&title=" + Uri.encode(TextUtils.isEmpty(dname) ? "终点" : dname)
                    + "&content=" + Uri.encode(TextUtils.isEmpty(dname) ? "" : dname)
                    + "&output=html&src=" + context.getPackageName();
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(browser);
            } catch (ActivityNotFoundException ignored) {
                ToastUtil.showShort(context, "未检测到浏览器");
            }
        }
    }
}
