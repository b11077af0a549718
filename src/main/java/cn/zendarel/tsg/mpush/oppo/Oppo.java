/*
 * Registers the app with the Heytap (OPPO) push service and passes the resulting registration id
 * to FacturerEngine. register checks device support and stores the application context in a static
 * field. It then runs an AsyTask: doBackground gathers the app key and secret from manifest
 * meta-data, the static API fields, ShareUtil storage or an IManuConfig, and postResult either
 * reuses a recent registration id or calls HeytapPushManager.register. Outcomes reach
 * FacturerEngine through registSuccessfull or registerFailure, both from postResult and from the
 * callback built by getPushCallBack. That callback reads the static context, so register must run
 * before it fires.
 */
package cn.zendarel.tsg.mpush.oppo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.BaseManufacturer;
import cn.zendarel.tsg.mpush.IManuConfig;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.AsyTask;
import cn.zendarel.tsg.mpush.base.util.ShareUtil;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.PushSupport;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class Oppo extends BaseManufacturer
{
    protected static final String TAG = "MIGU_PUSH_CS_OPPO";
    /**
     * Second source for the app key, read only when the manifest meta-data value is null or
     * whitespace.
     */
    public static String API_APP_KEY = "";
    public static String API_APP_SECRET = "";
    /**
     * Meta-data name looked up in the manifest as the first source for the app key; APP_SECRET
     * plays the same role for the secret.
     */
    public static final String APP_KEY = "cn.zendarel.tsg.OPUSH_APP_B";
    public static final String APP_SECRET = "cn.zendarel.tsg.OPUSH_APP_C";
    /**
     * Application context shared with postResult and the push callback; written by register before
     * the task starts, so a callback that arrives before any register call sees null.
     */
    private static Context mApplication;
    /**
     * Ten days in milliseconds: 1000*60*60*24*10 = 864,000,000, which fits in an int before it is
     * widened to long.
     */
    private static final long TEN_DAY = 1000 * 60 * 60 * 24 * 10;

    /**
     * Returns true once the lookup task has been started, not when registration succeeds; the real
     * outcome is reported later through FacturerEngine. Returns false for a null context or an
     * unsupported device, without calling FacturerEngine.
     */
    public static boolean register(Context activity)
            {
        if (activity == null)
        {
            Logger.logE(TAG, "start manufacturer  failed!  activity or callback is Null");
            return false;
        }
        // The manager is initialised with the application context before the support check and
        // before any later call on it.
        HeytapPushManager.init(activity.getApplicationContext(), true);
        if (!HeytapPushManager.isSupportPush(activity)){
            Logger.logE(TAG, "该系统不支持Oppo推送");
            return false;
        }
        mApplication = activity.getApplicationContext();
        AsyTask<String[], Context> token = new AsyTask<String[], Context>()
        {
            @Override
            public String[] doBackground(Context... contexts)
            {
                try
                {
                    // The Context handed to execute is read back here, and every later lookup in
                    // this task uses it.
                    Context context = getParamAtIndex(0);
                    String key = null;
                    String secret = null;
                    // Both slots start null and are filled only when a source yields a value, so
                    // the array can come back holding nulls, which postResult rejects.
                    String[] res=new String[]{key, secret};
                    // When the manifest has no meta-data, metaData is null and the lookup moves on
                    // to the other sources below.
                    ApplicationInfo app = context.getPackageManager()
                           .getApplicationInfo(context.getApplicationContext().getPackageName(),
                                  PackageManager.GET_META_DATA);
                    key = app.metaData == null ? null : app.metaData.getString(APP_KEY);
                    Logger.logE(TAG,"从咪咕mateData获取appKey:" + key);
                    // Fallback order for the key: meta-data, then API_APP_KEY, then the value
                    // saved under apiOpAPPKey; each later source is tried only when the earlier
                    // one is null or whitespace.
                    if (key==null||key.trim().length()<1){
                        key = API_APP_KEY;
                        Logger.logE(TAG,"从API获取appKey:" + key);
                        if (key==null||key.trim().length()<1){
                            key =new ShareUtil(context).readString("apiOpAPPKey");
                            Logger.logE(TAG,"从API文件获取appKey:" + key);
                        }
                    }
                    // Only a trimmed length above 5 counts as usable; for example "  abc  " trims
                    // to 3 characters and goes to the IManuConfig branch, as does a value that
                    // handleMateData turns into a blank string.
                    if (key != null && key.trim().length() > 5)
                    {
                        key = handleMateData(key);
                        res[0] = key.trim();
                        if (res[0].trim().length()<1) {
                            IManuConfig iManuConfig = getConfig(context);
                            if (iManuConfig != null) {
                                res[0] = iManuConfig.oppoAppKey();
                            }
                        }
                    }
                    else
                    {
                        IManuConfig iManuConfig = getConfig(context);
                        if (iManuConfig!=null) {
                            res[0] = iManuConfig.oppoAppKey();
                        }
                    }
                    // The secret follows the same source order and length rule as the key, with
                    // API_APP_SECRET and apiOpAPPSecret as its second and third sources.
                    secret = app.metaData == null ? null : app.metaData.getString(APP_SECRET);
                    Logger.logE(TAG,"从咪咕mateData获取appSecret");
                    if (secret==null||secret.trim().length()<1){
                        secret = API_APP_SECRET;
                        Logger.logE(TAG,"从API获取appSecret");
                        if (secret==null||secret.trim().length()<1){
                            secret =new ShareUtil(context).readString("apiOpAPPSecret");
                            Logger.logE(TAG,"从API文件获取appSecret");
                        }
                    }
                    if (secret != null && secret.trim().length() > 5)
                    {
                        secret = handleMateData(secret);
                        res[1] = secret.trim();
                        if (res[1].trim().length()<1) {
                            IManuConfig iManuConfig = getConfig(context);
                            if (iManuConfig != null) {
                                res[1] = iManuConfig.oppoAppSecret();
                            }
                        }
                    }else{
                        IManuConfig iManuConfig = getConfig(context);
                        if (iManuConfig!=null) {
                            res[1] = iManuConfig.oppoAppSecret();
                        }
                    }
                    // On this path the result is always a two-element array, though either element
                    // may still be null.
                    return res;
                }
                catch (Exception e)
                {
                    Logger.logE(TAG, "oppo appkey or secret get failed !");
                    try
                    {
                        FacturerEngine.registerFailure(getParamAtIndex(0), "", e.toString());
                    }
                    catch (Exception e1)
                    {

                    }
                    // Null tells postResult that the lookup failed and was already reported.
                    return null;
                }
            }

            @Override
            public void postResult(String[] res)
            {
                try
                {
                    // A null result means doBackground has already reported the failure, so only a
                    // non-null short array triggers a report here.
                    if (res==null||res.length<2)
                    {
                        if (res != null) {
                            FacturerEngine.registerFailure(getParamAtIndex(0), "", "oppo配置获取失败");
                        }
                        Logger.logE(TAG,"配置信息不全");
                        return;
                    }
                    if (TextUtils.isEmpty(res[0])||TextUtils.isEmpty(res[1]))
                    {
                        FacturerEngine.registerFailure(getParamAtIndex(0), "", "oppo配置获取失败");
                        Logger.logE(TAG,"配置信息有空的情况");
                        return;
                    }
                    if (HeytapPushManager.isSupportPush(getParamAtIndex(0))){
                        ShareUtil share = new ShareUtil(getParamAtIndex(0));
                        String regID = HeytapPushManager.getRegisterID();
                        long time = share.readLong("oppo_reg_time");
                        // A stored registration id is reused only when it is non-empty and the
                        // last register request is under ten days old; a request made three days
                        // ago gives 259,200,000 ms elapsed, below 864,000,000, so the id goes
                        // straight to the service without a new register call.
                        if (!TextUtils.isEmpty(regID) && (System.currentTimeMillis() - time) < TEN_DAY) {
                            Logger.logI(TAG, "OPPO 通过getRegisterId方法获取到Token");
                            registSuccessfull(mApplication, regID);
                        } else {
                            Logger.logE(TAG, "开始注册OPPO");
                            Logger.logI(TAG, "appKey = "+res[0]+"      secret =***");
                            HeytapPushManager.register(getParamAtIndex(0), res[0], res[1], getPushCallBack());
                            // The timestamp is saved when the register request is sent, not when
                            // onRegister succeeds; the ten-day window only matters while
                            // getRegisterID returns a non-empty id.
                            share.saveLong("oppo_reg_time", System.currentTimeMillis());
                        }
                    }else{
                        FacturerEngine.registerFailure(getParamAtIndex(0), "", "该系统不支持Oppo推送");
                        Logger.logE(TAG, "该系统不支持Oppo推送");
                    }
                }
                catch (Exception e)
                {
                    // Any exception while deciding or registering is reported with its text; if
                    // that report itself throws, the error is swallowed so the original exception
                    // is still logged.
                    try
                    {
                        FacturerEngine.registerFailure(getParamAtIndex(0), "", e.toString());
                    }
                    catch (Exception e1)
                    {

                    }
                    Logger.logException(e);
                }
            }
        };
        // register returns true right after this call, whatever the task's later outcome.
        token.execute(activity);
        return true;
    }

    public static void clearNotification(Context context){
        HeytapPushManager.clearNotifications();
    }

    /**
     * 停止OPPO推送服务
     */
    public static void stop(Context activity, String notifyServiceAction)
    {
        Logger.logI(TAG, "stop  oppo!!");
        // Unregisters from the Heytap service; the saved oppo_reg_time is left as it is.
        HeytapPushManager.unRegister();
    }

    /**
     * 注册OPPO成功的处理
     */
    protected static void registSuccessfull(Context context, String token)
    {
        // send token to service
        Logger.logE(TAG, "OPPO 注册成功：" + "appId" + " = " + token);
        // Ids from both the reuse path in postResult and onRegister end here, tagged with the OPPO
        // type id.
        FacturerEngine.sendToService(context, token, PushSupport.OPPO.getTypeId());
    }

    /**
     * Builds a new callback on each call; only onRegister and onError report to FacturerEngine,
     * and both use the static context set by register.
     */
    public static ICallBackResultService getPushCallBack() {
        return new ICallBackResultService() {
            @Override
            public void onGetPushStatus(final int code, int status) {
                Logger.logE(TAG,"oppo onGetPushStatus");
            }

            @Override
            public void onRegister(int i, String s, String s1, String s2) {
                // Code 0 marks success and s is taken as the registration id; any other code is
                // passed to registerFailure as a string.
                if (i == 0) {
                    Logger.logE(TAG, "oppo 注册成功：" + s);
                    registSuccessfull(mApplication, s);
                } else {
                    FacturerEngine.registerFailure(mApplication, Integer.toString(i), "oppo 注册失败");
                    Logger.logE(TAG, "oppo 注册失败：" + i);
                }
            }

            @Override
            public void onUnRegister(int i, String s, String s1) {
                Logger.logE(TAG,"oppo onUnRegister");
            }

            @Override
            public void onSetPushTime(int i, String s) {
            }

            @Override
            public void onGetNotificationStatus(int i, int i1) {
            }

            @Override
            public void onError(final int code, String msg, String instanceId, String appKey) {
                FacturerEngine.registerFailure(mApplication, Integer.toString(code), msg);
                Logger.logE(TAG, "oppo 注册报错：" + code);
            }
        };
    }
}
