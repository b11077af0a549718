/*
 * Honor channel entry point, called through FacturerEngine, that never registers a token. For a
 * non-null context, init checks whether the Honor SDK class is packaged and reports a registration
 * failure to FacturerEngine either way; only the reason differs. A null context only logs, and
 * stop only logs.
 */
package cn.zendarel.tsg.mpush.honor;

import android.content.Context;

import cn.zendarel.tsg.mpush.BaseManufacturer;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.PushSupport;

/**
 * 荣耀推送厂商实现（MPush.setHonorFlag 非 0 时使用）。FacturerEngine 按类名反射调用 init / stop。
 * 荣耀推送SDK没有打包进这个APP，所以 init 只上报注册失败，APP 使用自身的推送通道。
 */
public class Honor extends BaseManufacturer {

    protected static final String TAG = "MIGU_PUSH_CS_Honor";

    public static void init(Context context) {
        if (context == null) {
            Logger.logE(TAG, "start manufacturer  failed!  context is Null");
            return;
        }
        if (!PushSupport.HONOR.isSdkPresent()) {
            Logger.logE(TAG, "荣耀推送SDK未集成");
            FacturerEngine.registerFailure(context, "", "荣耀推送SDK未集成");
            return;
        }
        Logger.logE(TAG, "荣耀推送SDK未接入当前版本");
        FacturerEngine.registerFailure(context, "", "荣耀推送未接入");
    }

    public static void stop(Context context) {
        Logger.logI(TAG, "stop  honor!!");
    }
}
