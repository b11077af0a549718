/*
 * Starts and stops vivo push through the vivo PushClient and forwards the resulting device id to
 * FacturerEngine. register initializes the client, checks device support, then turns push on. The
 * outcome arrives later on listener callbacks, which either pass the regId to registerSuccessful
 * or report a failure through FacturerEngine.registerFailure. stop turns push off and only logs
 * the outcome.
 */
package cn.zendarel.tsg.mpush.vivo;

import android.content.Context;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.BaseManufacturer;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.PushSupport;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;

/**
 * vivo 推送厂商实现
 *
 */
public class Vivo extends BaseManufacturer {
    protected static final String TAG = "MIGU_PUSH_CS";


    /**
     * 启动推送
     *
     * @param application 当前应用进程最外层的Activity对象
     */
    public static boolean register(final Context application) {
        // Logging is enabled before any other step, even when the context turns out to be null.
        Logger.canLogged = true;
        if (application == null) {
            Logger.logE(TAG, "start manufacturer  failed!  activity or callback is Null");
            return false;
        }

        // If building the config or initializing throws, the failure is reported and the method
        // still goes on to the support check. An exception from the report itself is discarded, so
        // it cannot escape register.
        try {
            PushConfig config = new PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build();
            PushClient.getInstance(application).initialize(config);
        }catch (Exception e){
            try {
                FacturerEngine.registerFailure(application, "", "vivo获取配置失败:" + e.getMessage());
            } catch (Exception e1) {

            }
        }

        // An unsupported device reports failure and returns false without calling turnOnPush.
        if (!PushClient.getInstance(application).isSupport()) {
            Logger.logI(TAG, "VIVO 推送 系统不支持");
            FacturerEngine.registerFailure(application, "", "VIVO 推送 系统不支持");
            return false;
        }
        // The result is asynchronous: register returns true once the request is issued, and
        // success or failure is known only when onStateChanged runs.
        PushClient.getInstance(application).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                try {
                    // A state of 0 means push was turned on. Any other value is reported as the
                    // failure code, e.g. state 101 becomes code "101".
                    if (state != 0) {
                        Logger.logI(TAG, "VIVO 推送开启失败：code = " + state);
                        FacturerEngine.registerFailure(application, Integer.toString(state), "VIV开启推送失败");
                    } else {
                        //推送开启成功后，可以调用接口getRegId获取这台设备的唯一id
                        PushClient.getInstance(application).getRegId(new IPushQueryActionListener() {
                            @Override
                            public void onSuccess(String s) {
                                // A null or empty id is dropped, and neither success nor failure
                                // is reported in that case.
                                if (!TextUtils.isEmpty(s)) {
                                    Logger.logI(TAG, "VIVO 推送开启成功 " + s);
                                    registerSuccessful(application, s);
                                }
                            }

                            @Override
                            public void onFail(Integer integer) {
                                Logger.logI(TAG, "VIVO 推送开启失败，code= " + integer);
                                FacturerEngine.registerFailure(application, Integer.toString(integer), "VIV开启推送失败");
                            }
                        });
                    }
                }catch (Exception e){
                    // Any exception in the callback is reported and logged here so it does not
                    // propagate into the push client. A failure while reporting it is ignored.
                    try {
                        FacturerEngine.registerFailure(application, "", "vivo推送失败:"+e.getMessage());
                    } catch (Exception e1) {

                    }
                    Logger.logE(e);
                }
            }


        });
        return true;
    }

    /**
     * 停止推送
     */
    public static void stop(Context context, String extra) {
        Logger.logI(TAG, "stop  vivo!!");
        // The outcome of turning push off is only logged; nothing is sent to FacturerEngine.
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state != 0) {
                    Logger.logI(TAG, "VIVO 推送关闭失败");
                } else {
                    Logger.logI(TAG, "VIVO 推送关闭成功");
                }
            }
        });

    }

    public static void clearNotification(Context context) {
    }

    /**
     * 注册成功，通过 FacturerEngine 发送注册信息
     */
    protected static void registerSuccessful(Context context, String token) {
        Logger.logI(TAG, "VIVO 注册成功，appId = " + token);
        // Hands the id to FacturerEngine together with PushSupport.VIVO's type id.
        FacturerEngine.sendToService(context, token, PushSupport.VIVO.getTypeId());
    }



}
