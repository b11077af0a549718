/*
 * Huawei channel entry point that resolves an app id and then, for every non-null context, reports
 * a registration failure to FacturerEngine. The reason names the check that stopped it: empty
 * config, SDK class absent, or channel not wired up. stop and clearNotification only log.
 */
package cn.zendarel.tsg.mpush.huawei;

import android.content.Context;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.BaseManufacturer;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.ShareUtil;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.PushSupport;

/**
 * 华为推送厂商实现。FacturerEngine 按类名反射调用 init / stop / clearNotification。
 * 华为推送SDK没有打包进这个APP，所以 init 只读取配置并上报注册失败，APP 使用自身的推送通道。
 */
public class HuaWei extends BaseManufacturer {

    protected static final String TAG = "MIGU_PUSH_CS_HuaWei";

    /**
     * MPush.initManSupportConfig 设置，为空时读取保存的 "apiHwAPPId"
     */
    public static String API_APP_ID = "";

    public static void init(Context context) {
        if (context == null) {
            Logger.logE(TAG, "start manufacturer  failed!  context is Null");
            return;
        }
        // A value assigned to API_APP_ID wins; the saved "apiHwAPPId" is read only when the field
        // is null or empty.
        String appId = API_APP_ID;
        if (TextUtils.isEmpty(appId)) {
            appId = new ShareUtil(context).readString("apiHwAPPId");
        }
        appId = handleMateData(appId).trim();
        // The config check runs before the SDK check, so an empty id is reported as a config
        // failure even when the SDK is also absent.
        if (TextUtils.isEmpty(appId)) {
            Logger.logE(TAG, "huawei appId is empty !");
            FacturerEngine.registerFailure(context, "", "huawei获取配置失败");
            return;
        }
        if (!PushSupport.HUAWEI.isSdkPresent()) {
            Logger.logE(TAG, "华为推送SDK未集成");
            FacturerEngine.registerFailure(context, "", "华为推送SDK未集成");
            return;
        }
        Logger.logE(TAG, "华为推送SDK未接入当前版本");
        FacturerEngine.registerFailure(context, "", "华为推送未接入");
    }

    public static void stop(Context context, String extra) {
        Logger.logI(TAG, "stop  huawei!!");
    }

    /**
     * 没有华为通道发出的通知，无需清除。
     */
    public static void clearNotification(Context context) {
        Logger.logI(TAG, "clear huawei notification");
    }
}
