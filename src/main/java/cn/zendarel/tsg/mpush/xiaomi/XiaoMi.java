/*
 * Registers the app with Xiaomi push. A background AsyncTask resolves the app id and key, and then
 * on the main thread the code either reuses a cached regId or calls MiPushClient.registerPush.
 * Each credential is taken, in order, from manifest meta-data, the API_APP_ID/API_APP_KEY fields,
 * ShareUtil storage, and finally getConfig. Registration results come back through XiaoMiReceiver,
 * which calls registSuccessfule or error here to forward them to FacturerEngine. The SDK's log
 * output is routed into Logger, and stop and clearNotification delegate to MiPushClient.
 */
package cn.zendarel.tsg.mpush.xiaomi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.BaseManufacturer;
import cn.zendarel.tsg.mpush.IManuConfig;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.ShareUtil;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.PushSupport;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送厂商实现
 */

public class XiaoMi extends BaseManufacturer {

    //appID和appKey 可以在项目的配置文件中设置（<application> 标签内）：
    //<meta-data android:name ="cn.zendarel.tsg.MIPUSH_A" android:value="小米推送的appID"/>
    //<meta-data android:name ="cn.zendarel.tsg.MIPUSH_B" android:value="小米推送的appKey"/>

    public static final String APP_ID = "cn.zendarel.tsg.MIPUSH_A";
    /**
     * Manifest meta-data names for the id (above) and the key. A missing or blank value moves the
     * lookup on to the API fields.
     */
    public static final String APP_KEY = "cn.zendarel.tsg.MIPUSH_B";


    /**
     * Values set at runtime, consulted only when the meta-data value is missing or blank. The
     * empty default sends the lookup on to ShareUtil.
     */
    public static String API_APP_ID = "";
    public static String API_APP_KEY = "";
    /**
     * 推送服务:10天重新注册一次
     */
    private static final long TEN_DAY = 864000000;

    /**
     * Shared with XiaoMiReceiver, which logs under this same tag.
     */
    protected static final String TAG = "MIGU_PUSH_CS_XiaoMi";

    /**
     * 启动推送
     *
     * @param context 当前应用进程最外层的Activity对象
     */
    public static void register(final Context context) {
        // A null context only logs; no failure is reported to FacturerEngine and no task is
        // started.
        if (context == null) {
            Logger.logE(TAG, "start manufacturer  failed!  activity or callback is Null");
            return;
        }

        // doInBackground reads the package manager and stored values off the main thread, and
        // onPostExecute then registers on the main thread. The app field carries the application
        // context from the first step to the second.
        new AsyncTask<Context, Object, String[]>() {
            private Context app;
            public AsyncTask setApplication(Context context) {
                this.app = context;
                return this;
            }
            @Override
            protected String[] doInBackground(Context... params) {
                try {
                    // The context is stored first so that the catch block and onPostExecute can
                    // both use app.
                    setApplication(params[0]);
                    String[] result = new String[]{"",""};
                    // An app with no meta-data at all leaves metaData null, which is treated as
                    // no manifest value so that the other sources are consulted.
                    ApplicationInfo app_ai = app.getPackageManager().getApplicationInfo(app.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                    String xmAppId = app_ai.metaData == null ? null : app_ai.metaData.getString(APP_ID);
                    Logger.logE(TAG,"从咪咕mateData获取appId:"+xmAppId);
                    // Blank counts as missing: "  " trims to length 0 and falls through to the
                    // next source.
                    if(xmAppId==null || xmAppId.trim().length()<1){
                        xmAppId = API_APP_ID;
                        Logger.logE(TAG,"从API获取appId:"+xmAppId);
                        if(xmAppId==null || xmAppId.trim().length()<1){
                            xmAppId = new ShareUtil(app).readString("apiXmAPPId");
                            Logger.logE(TAG,"从API文件获取appId:"+xmAppId);
                        }
                    }
                    // A non-null value is passed through handleMateData, and if that result is
                    // blank, getConfig supplies the id instead. getConfig is also the last resort
                    // when every source returned null.
                    if(xmAppId!=null){
                        result[0] = handleMateData(xmAppId).trim();
                        if(result[0].trim().length()<1){
                            IManuConfig config = getConfig(app);
                            if(config!=null){
                                result[0] = config.xiaomiAppId();
                            }
                        }
                    }else{
                        IManuConfig config = getConfig(app);
                        if(config!=null){
                            result[0] = config.xiaomiAppId();
                        }
                    }

                    // The same lookup chain is repeated for the key, reusing the xmAppId local.
                    xmAppId = app_ai.metaData == null ? null : app_ai.metaData.getString(APP_KEY);
                    Logger.logE(TAG,"从咪咕mateData获取appKey:"+xmAppId);
                    if(xmAppId==null || xmAppId.trim().length()<1){
                        xmAppId = API_APP_KEY;
                        Logger.logE(TAG,"从API获取appKey:"+xmAppId);
                        if(xmAppId==null || xmAppId.trim().length()<1){
                            xmAppId = new ShareUtil(app).readString("apiXmAPPKey");
                            Logger.logE(TAG,"从API文件获取appKey:"+xmAppId);
                        }
                    }
                    if(xmAppId!=null){
                        result[1] = handleMateData(xmAppId).trim();
                        if(result[1].trim().length()<1){
                            IManuConfig config = getConfig(app);
                            if(config!=null){
                                result[1] = config.xiaomiAppKey();
                            }
                        }
                    }else{
                        IManuConfig config = getConfig(app);
                        if(config!=null){
                            result[1] = config.xiaomiAppKey();
                        }
                    }

                    Logger.logE(TAG,"xiaomi  appkey = " + result[1] + "  appId =" + result[0]);

                    // Either entry may still be empty here; onPostExecute rejects that case.
                    return result;
                }catch (Exception e){
                    Logger.logE(TAG,"xiaomi appkey or appid get failed !");
                    try {
                            FacturerEngine.registerFailure(app, "", "xiaomi获取配置失败:" + e.getMessage());
                    } catch (Exception e1) {

                    }
                }

                // Null tells onPostExecute that the failure was already reported, so it does
                // nothing.
                return null;
            }

            @Override
            protected void onPostExecute(String[] results) {
                if(results==null){
                    return;
                }
                try{
                    // Both id and key are required. If either is empty, registration is not
                    // attempted.
                    if(TextUtils.isEmpty(results[0]) || TextUtils.isEmpty(results[1])){
                        FacturerEngine.registerFailure(app, "", "xiaomi获取配置失败");
                        Logger.logI(TAG,"xiaomi appkey or appid is empty !");
                        return;
                    }

                    ShareUtil  shareUtil = new ShareUtil(app);
                    String regId=MiPushClient.getRegId(app);
                    long lastRegTime = shareUtil.readLong("xm_reg_time");


                    // A cached regId is reused only if the last registerPush request was less than
                    // ten days ago. For example, a request 3 days ago gives about 259,200,000 ms,
                    // which is below 864,000,000, so the cached id is reported directly; otherwise
                    // the SDK registers again.
                    if(!TextUtils.isEmpty(regId)&& System.currentTimeMillis()-lastRegTime<TEN_DAY){
                        Logger.logI(TAG,"通过getRegId方法获取到小米regId:"+regId);
                        registSuccessfule(app,regId);
                    }else{
                        Logger.logI(TAG,"regist xiaomi push sdk");
                        MiPushClient.registerPush(app, results[0], results[1]);
                        // The timestamp is written when registration is requested, before its
                        // result arrives in XiaoMiReceiver.
                        shareUtil.saveLong("xm_reg_time",System.currentTimeMillis());
                    }
                } catch (Exception | Error e) {
                    // Both Exception and Error from the SDK are reported as a registration
                    // failure, so they do not propagate out of onPostExecute.
                    try {
                        FacturerEngine.registerFailure(app, "", "xiaomi注册异常:" + e.getMessage());
                    } catch (Exception e1) {

                    }
                }

            }

        }.execute(context.getApplicationContext());

        // Installed on the calling thread right after the task starts, so the SDK's own log lines
        // go to Logger under this tag.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Calls with a throwable are logged as errors, and calls with a null throwable are
                // dropped. Message-only calls in the overload below go to info.
                if (t != null) {
                    Logger
                            .logE(TAG, content);
                    Logger.logException(t);
                }
            }

            @Override
            public void log(String content) {
                Logger.logI(TAG, content);

            }
        };
        newLogger.setTag(TAG);
        com.xiaomi.mipush.sdk.Logger.setLogger(context, newLogger);
    }


    /**
     * 注册成功，通过 FacturerEngine 发送注册信息
     */
    protected static void registSuccessfule(Context context, String regid) {
        // Called from XiaoMiReceiver on successful registration, and from onPostExecute for a
        // cached regId. Forwards the id with PushSupport.XIAOMI's type id.
        FacturerEngine.sendToService(context, regid, PushSupport.XIAOMI.getTypeId());

    }

    /**
     * 注册失败
     *
     * @param context 当前应用进程最外层的Activity对象
     */
    protected static void error(Context context, long errCode, String errStr) {
        Logger.logE(TAG, "xiaomi regist failed ! " + errStr);
        // The numeric code is forwarded as text, e.g. code 1 becomes "1".
        FacturerEngine.registerFailure(context, Long.toString(errCode), errStr);
    }

    public static void stop(final Context context, final String extra) {
        Logger.logI(TAG, "stop  xiaomi!!");
        if (context != null) {
            try {
                // Both Exception and Error are caught, so a failing unregister is only logged.
                MiPushClient.unregisterPush(context);
            } catch (Exception | Error e) {
                Logger.logE(e);
            }
        }
    }

    public static void clearNotification(final Context context) {
        // A null context is ignored.
        if (context != null) {
            MiPushClient.clearNotification(context);
        }
    }
}
