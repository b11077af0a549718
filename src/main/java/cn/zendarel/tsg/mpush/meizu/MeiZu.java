/*
 * MeiZu channel entry point that needs both an app id and an app key. For every non-null context,
 * register reports a registration failure to FacturerEngine, and the reason names the first check
 * that stopped it: missing config, SDK class absent, or channel not wired up. stop and
 * clearNotification only log.
 */
package cn.zendarel.tsg.mpush.meizu;

import android.content.Context;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.BaseManufacturer;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.ShareUtil;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.PushSupport;

/**
 * 魅族推送厂商实现。FacturerEngine 按类名反射调用 register / stop / clearNotification。
 * 魅族推送SDK没有打包进这个APP，所以 register 只读取配置并上报注册失败，APP 使用自身的推送通道。
 */
public class MeiZu extends BaseManufacturer {

    protected static final String TAG = "MIGU_PUSH_CS_MeiZu";

    /**
     * MPush.initManSupportConfig 设置，为空时读取保存的 "apiMzAPPId" / "apiMzAPPKey"
     */
    public static String API_APP_ID = "";
    public static String API_APP_KEY = "";

    public static void register(Context context) {
        if (context == null) {
            Logger.logE(TAG, "start manufacturer  failed!  context is Null");
            return;
        }
        ShareUtil share = new ShareUtil(context);
        // Each value is resolved on its own: a non-empty static field wins, otherwise the saved
        // "apiMzAPPId" or "apiMzAPPKey" is used, so the id may come from code and the key from
        // storage.
        String appId = TextUtils.isEmpty(API_APP_ID) ? share.readString("apiMzAPPId") : API_APP_ID;
        String appKey = TextUtils.isEmpty(API_APP_KEY) ? share.readString("apiMzAPPKey") : API_APP_KEY;
        appId = handleMateData(appId).trim();
        appKey = handleMateData(appKey).trim();
        // Both values are required; an id without a key fails the same way as two empty values.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Logger.logE(TAG, "meizu appkey or appid is empty !");
            FacturerEngine.registerFailure(context, "", "meizu获取配置失败");
            return;
        }
        // This line is reached only with complete config, so an SDK-absent failure implies the
        // config itself was present.
        if (!PushSupport.MEIZU.isSdkPresent()) {
            Logger.logE(TAG, "魅族推送SDK未集成");
            FacturerEngine.registerFailure(context, "", "魅族推送SDK未集成");
            return;
        }
        Logger.logE(TAG, "魅族推送SDK未接入当前版本");
        FacturerEngine.registerFailure(context, "", "魅族推送未接入");
    }

    public static void stop(Context context, String extra) {
        Logger.logI(TAG, "stop  meizu!!");
    }

    /**
     * 没有魅族通道发出的通知，无需清除。
     */
    public static void clearNotification(Context context) {
        Logger.logI(TAG, "clear meizu notification");
    }
}
