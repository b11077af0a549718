/*
 * Starts, stops and clears the push service of whichever device maker `Build.MANUFACTURER` names,
 * and turns the offline messages those services deliver into bundles for the app's own receivers.
 * Each maker adapter is loaded by class name and only its static methods are called by reflection,
 * so an adapter class that is not packaged just makes that step fail quietly. Offline payloads go
 * through `decodeAndSendMsg`, which tries several decodings, then after 1500 ms either broadcasts
 * the bundle or launches the app through `tryClickLaunch` and `startLocalApp`. Tokens from the
 * adapters reach the service through `sendToService`, which also stores them in shared
 * preferences. Static `isMainProcess` and `lastUploadErrEventTime` hold the only shared state,
 * used to gate and throttle `registerFailure`.
 */
package cn.zendarel.tsg.mpush.manufacturer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.zendarel.tsg.mpush.base.BroadcastUtil;
import cn.zendarel.tsg.mpush.base.amber.AmberEventEmit;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.AppUtils;
import cn.zendarel.tsg.mpush.base.util.AsyTask;
import cn.zendarel.tsg.mpush.base.util.HandlerUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class FacturerEngine {

    /**
     * The direct `Log.e` calls in this class use the same literal string as this tag.
     */
    public static final String TAG = "MIGU_PUSH_CS";

    public static final String HUAWEI = "huawei";

    public static final String HONOR = "honor";

    public static final String MEIZU = "meizu";

    public static final String XIAOMI = "xiaomi";

    public static final String VIVO = "vivo";

    public static final String OPPO = "oppo";

    /**
     * Matched without regard to case, so the case of these values does not matter; start and stop
     * group them with `OPPO`, but `clearNotification` checks `OPPO` alone.
     */
    public static final String OPPO2 = "ONEPLUS";

    public static final String OPPO3 = "REALME";

    /**
     * Adapter class names handed to `Class.forName`; when a class is absent,
     * `ClassNotFoundException` is thrown and the callers below catch it.
     */
    public static final String HUAWEI_SDK = "cn.zendarel.tsg.mpush.huawei.HuaWei";

    public static final String HONOR_SDK = "cn.zendarel.tsg.mpush.honor.Honor";

    public static final String MEIZU_SDK = "cn.zendarel.tsg.mpush.meizu.MeiZu";

    public static final String XIAOMI_SDK = "cn.zendarel.tsg.mpush.xiaomi.XiaoMi";

    public static final String VIVO_SDK = "cn.zendarel.tsg.mpush.vivo.Vivo";

    public static final String OPPO_SDK = "cn.zendarel.tsg.mpush.oppo.Oppo";

    /**
     * Milliseconds; the delays below are 1.5 * 1000 = 1500 ms and 3 * 1000 = 3000 ms, cast to int.
     */
    public static final long ONE_SECOND = 1000;

    /**
     * Set to true only in `startFacturerPushMain` and never reset here; `registerFailure` reports
     * nothing while it is false.
     */
    public static boolean isMainProcess;

    /**
     * Time in ms of the last failure report that passed the throttle in `registerFailure`; starts
     * at 0, so the first report passes.
     */
    public static long lastUploadErrEventTime;

    /**
     * 清除通知栏
     *
     * @param context
     */
    public static void clearNotification(Context context) {
        // The first try runs at most one of the MEIZU, VIVO and OPPO adapters. The HuaWei and
        // XiaoMi adapters are then tried on every device, each in its own try, so one missing
        // class does not skip the other.
        Logger.logI(TAG, "clear notification manufacturer!!");
        try {
            //1.清除MEIZU
            if (checkManufacturer(MEIZU)) {
                Class meizu = Class.forName("cn.zendarel.tsg.mpush.meizu.MeiZu");
                Method method = meizu.getMethod("clearNotification", Context.class);
                // A null receiver works because the adapter method is called as a static method.
                method.invoke(null, context);
            } else if (checkManufacturer(VIVO)) {
                //2.清除vivo 厂商通知栏
                Class clazz = Class.forName("cn.zendarel.tsg.mpush.vivo.Vivo");
                Method method = clazz.getMethod("clearNotification", Context.class);
                method.invoke(null, context);
            } else if (checkManufacturer(OPPO)) {
                //3.清除oppo
                Class clazz = Class.forName("cn.zendarel.tsg.mpush.oppo.Oppo");
                Method method = clazz.getMethod("clearNotification", Context.class);
                method.invoke(null, context);
            }
        } catch (Exception | Error e) {
        }

        //4.清除HUAWEI
        try {
            // No manufacturer check here; on other devices the lookup or call simply fails and is
            // ignored.
            Class clazz = Class.forName("cn.zendarel.tsg.mpush.huawei.HuaWei");
            Method method = clazz.getMethod("clearNotification", Context.class);
            method.invoke(null, context);
        } catch (Exception | Error e) {
        }

        //5.清除xiaomi
        try {
            Class clazz = Class.forName("cn.zendarel.tsg.mpush.xiaomi.XiaoMi");
            Method method = clazz.getMethod("clearNotification", Context.class);
            method.invoke(null, context);
        } catch (Exception | Error e) {
        }
    }

    /**
     * 异步线程中执行
     *
     * @param context
     */
    static void startFacturer(Context context) {
        // A null context does nothing. Otherwise the broadcast is sent from the `AsyTask`
        // background work, not from the caller.
        if (context != null) {
            new AsyTask<Object, Context>() {
                @Override
                public Object doBackground(Context... params) {
                    try {
                        if (params != null && params.length > 0 && params[0] != null) {
                            Context ct = params[0];
                            Bundle bdl = new Bundle();
                            // The receiver reads the "command" key; this path sends -5, while
                            // `sendToService` sends -2.
                            bdl.putInt("command", -5);

                            // Only receivers holding the app's own package name plus ".MPUSH"
                            // permission get the broadcast, and `setPackage` keeps it inside this
                            // app.
                            String permission = ct.getApplicationContext().getPackageName() + ".MPUSH";
                            Intent intent = new Intent();
                            intent.setAction("cn.zendarel.tsg.command.handle.action");
                            intent.putExtras(bdl);
                            intent.addCategory(ct.getApplicationContext().getPackageName());
                            intent.setPackage(ct.getApplicationContext().getPackageName());
                            ct.getApplicationContext().sendBroadcast(intent, permission);
                        }
                    } catch (Exception | Error e) {
                        Logger.logE(e);
                    }
                    // The result is unused; `postResult` does nothing.
                    return 1;
                }

                @Override
                public void postResult(Object result) {

                }
            }.execute(context);
        }
    }


    /**
     * 发送消息给接收者 --- 离线数据
     *
     * @param content
     * @param title
     * @param desc
     * @param context
     * @param extra
     */
    public static void decodeAndSendMsg(Context context, int pushType, String content, String title,
                                        String desc, int pushMsgFrom, Bundle extra, String action) {

        // Every failure is logged and swallowed; nothing is thrown to the caller.
        try {
            if (content != null) {
                if (!Logger.canLogged) {
                    Logger.canLogged = FacturerUtil.canLoggable(context.getApplicationContext());
                }

                // Decoding tries a Base64 pass, then `unzipString` (a second Base64 pass plus
                // inflate), and falls back to reading the text as hex of Base64 when inflating
                // fails.
                try {
                    Log.e("MIGU_PUSH_CS", "解码离线数据,原始数据:" + content);
                    String base64String = null;
                    try {
                        // If `content` is not valid Base64, `decode` throws and the raw content is
                        // kept for the next step.
                        base64String = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
                        Log.e("MIGU_PUSH_CS", "解码离线数据,加密方式6，解密后：" + base64String);
                    } catch (Exception | Error e) {
                        Log.e("MIGU_PUSH_CS", "解码离线数据,加密方式6解密失败");
                        e.printStackTrace();
                        base64String = content;
                    }
                    // `unzipString` returns null when its Base64 decode fails, the deflate data is
                    // incomplete or needs a dictionary, or inflating throws.
                    String zipString = unzipString(base64String);
                    Log.e("MIGU_PUSH_CS", "解码离线数据,zip解压后的数据:" + zipString);
                    if (zipString == null) {
                        Log.e("MIGU_PUSH_CS", "解码离线数据,加密方式5，zip压缩方式解密失败，换4 Hex方式解密");
                        // The hex text is first turned into bytes, and those bytes are decoded as
                        // Base64 characters; if `content` is not valid hex, `hex2byte` returns its
                        // plain bytes.
                        byte[] data = Base64.decode(hex2byte(content), Base64.DEFAULT);
                        zipString = new String(data, "UTF-8");
                        Log.e("MIGU_PUSH_CS", "解码离线数据,Base64解码数据，解码后:" + zipString);
                        if (context != null) {
                            Log.e("MIGU_PUSH_CS", "解码离线数据,加密方式4，数据解密成功");
                        }
                    } else {
                        if (zipString == null && base64String != null) {
                            Log.e("MIGU_PUSH_CS", "离线数据解密失败");
                            return;
                        } else {
                            Log.e("MIGU_PUSH_CS", "解码离线数据,加密方式6，数据解密成功:" + zipString);
                            try {
                                // Only a validity check: if the inflated text is not a JSON
                                // object, it is replaced by the hex-then-Base64 decoding of
                                // `base64String`.
                                new JSONObject(zipString);
                            } catch (Exception | Error ex) {
                                Logger.logException(ex);
                                byte[] data = Base64.decode(hex2byte(base64String), Base64.DEFAULT);
                                zipString = new String(data, "UTF-8");
                            }
                        }
                    }
                    // `content` changes only when a decoding produced text. An exception anywhere
                    // in this block leaves the original content in use.
                    if (zipString != null) {
                        content = zipString;
                    }
                    Logger.logE(TAG, "Base64解码后:" + content);
                } catch (Exception | Error e) {
                    Logger.logE(e);
                    Log.e("MIGU_PUSH_CS", "离线数据解码异常");
                }
            }

            // Null content becomes an empty payload rather than failing here.
            byte[] data = content != null ? content.getBytes() : new byte[0];
            Log.e("MIGU_PUSH_CS", "离线数据准备发送给消息接收器");

            try {
                // When the decoded text is a JSON object with a "data" string, only that field
                // becomes the payload; otherwise the whole text is sent unchanged, and only the
                // parse error is logged.
                JSONObject json = new JSONObject(new String(data));
                String msgData = json.getString("data");
                data = msgData.getBytes();

                String picUrl = json.optString("imgUrl");
                // "http" as prefix also admits "https" URLs; any other value of imgUrl is dropped.
                if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http")) {
                    extra.putString("picUrl", picUrl);
                }
            } catch (Exception | Error exp) {
                Logger.logException(exp);
            }

            // `extra` must be non-null; a null bundle throws here, the outer catch logs it, and
            // nothing is dispatched.
            extra.putByteArray("push_data", data);
            extra.putInt("pushType", pushType);
            if (!TextUtils.isEmpty(title)) {
                extra.putString("pushTitle", title);
            }
            if (!TextUtils.isEmpty(desc)) {
                extra.putString("pushDesc", desc);
            }
            extra.putString("push_action", action);
            extra.putInt("push_msg_from", pushMsgFrom);

            Log.e("MIGU_PUSH_CS", "离线数据正常发送给消息接收器");
            // A null context throws here and the message is dropped through the outer catch.
            final Context appcontext = context.getApplicationContext();

            // Runs on the main-thread handler after 1.5 * 1000 = 1500 ms.
            int delay = (int) (1.5 * ONE_SECOND);
            HandlerUtil.getUtil().getMainUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With `FacturerConfig.isActivityPushOpen` false the bundle is always
                    // broadcast; when it is true, `tryClickLaunch` chooses between broadcasting
                    // and launching the app, based on process state.
                    if (!FacturerConfig.isActivityPushOpen) {
                        if (FacturerUtil.canLoggable(context)) {
                            Logger.logE(TAG, "缓存Activity推送消息");
                        }
                        BroadcastUtil.getUtil().dispatchPushMessage(appcontext, extra);
                    } else {
                        if (FacturerUtil.canLoggable(context)) {
                            Logger.logE(TAG, "尝试离线拉起逻辑");
                        }
                        tryClickLaunch(appcontext, extra);
                    }
                }
            }, delay);

        } catch (Exception | Error e) {
            Logger.logException(e);
            Log.e("MIGU_PUSH_CS", "离线数据发送给接收器异常");
        }
    }


    /**
     * 在主进程中启动厂商推送
     *
     * @param context
     * @param activity
     */
    public static void startFacturerPushMain(Context context, Activity activity) {
        // Returns before `isMainProcess` is set, so a null context also leaves failure reporting
        // off.
        if (context == null) {
            Logger.logI(TAG, "context is null, can not regist facturer!!");
            return;
        }

        // Set before any adapter starts, so failures the adapters report through `registerFailure`
        // are not dropped by its process check.
        isMainProcess = true;

        final Context applicationContext = context.getApplicationContext();

        try {
            Logger.logI(TAG, "start manufacturer  in  main  process");

            // A HUAWEI device, or a HONOR device while `FacturerUtil.needHonor` is 0, uses the
            // HuaWei adapter. A HONOR device with a nonzero value uses the Honor adapter. The
            // chain starts at most one adapter.
            if (checkManufacturer(HUAWEI) || (checkManufacturer(HONOR) && FacturerUtil.needHonor == 0)) {
                Class huawei = Class.forName(HUAWEI_SDK);
                Logger.logI(TAG, "准备启动华为HMS 5.x");
                startHuawei(applicationContext, huawei);
            } else if (checkManufacturer(HONOR)) {
                Class honor = Class.forName(HONOR_SDK);
                Logger.logI(TAG, "准备启动荣耀");
                startHonor(applicationContext, honor);
            } else if (checkManufacturer(XIAOMI)) {
                Logger.logI(TAG, "准备启动小米厂商推送");
                Class xiaomi = Class.forName(XIAOMI_SDK);
                startXiaomi(applicationContext, xiaomi);
            } else if (checkManufacturer(VIVO)) {
                Logger.logI(TAG, "准备启动VIVO厂商推送");
                Class vivoManager = Class.forName(VIVO_SDK);
                startVivo(applicationContext, vivoManager);
            } else if (checkManufacturer(OPPO) || checkManufacturer(OPPO2) || checkManufacturer(OPPO3)) {
                Logger.logI(TAG, "准备启动OPPO厂商推送");
                Class oppoManager = Class.forName(OPPO_SDK);
                startOppo(applicationContext, oppoManager);
            }

            // MEIZU is checked outside the chain and receives the original context rather than the
            // application context.
            if (checkManufacturer(MEIZU)) {
                Logger.logI(TAG, "准备启动MEIZU厂商推送");
                Class meizu = Class.forName(MEIZU_SDK);
                startMeiZu(context, meizu);
            }

            // After 3000 ms a child-thread handler calls `getOppoId` on every device; where the
            // Oppo adapter is absent, the call fails silently.
            int delay = (int) (3 * ONE_SECOND);
            HandlerUtil.getUtil().getChildThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getOppoId(applicationContext);
                }
            }, delay);

        } catch (Exception | Error ex) {
            // A failed class lookup or call in the chain skips the MEIZU start and the delayed ID
            // read as well.
            ex.printStackTrace();
        }
    }

    /**
     * 读取OPPO的ID
     *
     * @param context
     */
    private static void getOppoId(Context context) {
        // Calls the adapter's static `onlyReadId(Context)`; every failure is ignored without
        // logging.
        try {
            //先加载类
            Class oppoPush = Class.forName(OPPO_SDK);
            //设置调用参数[名字要和参阅的方法一直,防止重载带来的问题]
            Class[] arrayOfClass = new Class[1];
            arrayOfClass[0] = Context.class;

            Method methodInfo = oppoPush.getMethod("onlyReadId", arrayOfClass);
            // 第一个参数表明为staitc的方法，第二个参数和上面的Class[]一一对应
            methodInfo.invoke(null, context);
        } catch (Exception | Error e) {
        }
    }

    /**
     * A null context skips the call silently. Reflection errors propagate to the caller, which
     * catches them.
     */
    private static void startHonor(Context context, Class clazz) throws Exception {
        if (context != null) {
            //设置方法的参数
            Class[] arrayOfClass = new Class[1];
            arrayOfClass[0] = Context.class;

            Method methodInfo = clazz.getMethod("init", arrayOfClass);
            methodInfo.invoke(null, context);
        }
    }

    /**
     * Same lookup as `startHonor`: static `init(Context)`, skipped for a null context.
     */
    private static void startHuawei(Context context, Class clazz) throws Exception {
        if (context != null) {
            Class[] arrayOfClass = new Class[1];
            arrayOfClass[0] = Context.class;

            Method methodInfo = clazz.getMethod("init", arrayOfClass);
            methodInfo.invoke(null, context);
        }
    }

    /**
     * No null check here; callers test the context before reaching this.
     */
    private static void startMeiZu(Context context, Class clazz) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = Context.class;

        Method methodInfo = clazz.getMethod("register", arrayOfClass);
        methodInfo.invoke(null, context);
    }

    /**
     * Returns the adapter's result when `register` returns a Boolean, otherwise false; both
     * callers ignore the value.
     */
    private static boolean startOppo(Context context, Class clazz) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = Context.class;

        Method methodInfo = clazz.getMethod("register", arrayOfClass);
        Object object = methodInfo.invoke(null, context);
        if(object instanceof Boolean) {
            return (boolean)object;
        }
        return false;
    }

    /**
     * Calls static `register(Context)` and discards any result.
     */
    private static void startXiaomi(Context context, Class clazz) throws Exception {
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = Context.class;

        Method methodInfo = clazz.getMethod("register", arrayOfClass);
        methodInfo.invoke(null, context);
    }

    /**
     * Same contract as `startOppo`: a Boolean result is passed through, any other result gives
     * false.
     */
    private static boolean startVivo(Context context, Class clazz) throws Exception {
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = Context.class;

        Method methodInfo = clazz.getMethod("register", arrayOfClass);
        Object object = methodInfo.invoke(null, context);
        if(object instanceof Boolean) {
            return (boolean)object;
        }
        return false;
    }


    /**
     * Differs from the main-process chain. HUAWEI only logs. HONOR starts the Honor adapter only
     * when `needHonor` is nonzero, which is exactly the case the main process leaves to it. MEIZU
     * is part of the chain. `isMainProcess` is not set here, and all errors are swallowed without
     * logging.
     */
    public static void startFacturerPushChildProcess(Context context) {
        if (context == null) {
            Logger.logI(TAG, "context is null, can not regist facturer!!");
            return;
        }
        Logger.logI(TAG, "start manufacturer  in child process ");

        try {
            if (checkManufacturer(HUAWEI)) {
                Logger.logI(TAG, "HUA WEI...");
            } else if (checkManufacturer(HONOR) && FacturerUtil.needHonor != 0) {
                Class honor = Class.forName(HONOR_SDK);
                Logger.logI(TAG, "准备启动荣耀");
                startHonor(context, honor);
            } else if (checkManufacturer(MEIZU)) {
                Logger.logI(TAG, "准备启动MEIZU厂商推送");
                Class meizu = Class.forName(MEIZU_SDK);
                startMeiZu(context, meizu);
            } else if (checkManufacturer(XIAOMI)) {
                Logger.logI(TAG, "准备启动小米厂商推送");
                Class xiaomi = Class.forName(XIAOMI_SDK);
                startXiaomi(context, xiaomi);
            } else if (checkManufacturer(VIVO)) {
                Logger.logI(TAG, "准备启动VIVO厂商推送");
                Class vivoManager = Class.forName(VIVO_SDK);
                startVivo(context, vivoManager);
            } else if (checkManufacturer(OPPO) || checkManufacturer(OPPO2) || checkManufacturer(OPPO3)) {
                Logger.logI(TAG, "准备启动OPPO厂商推送");
                Class oppoManager = Class.forName(OPPO_SDK);
                startOppo(context, oppoManager);
            }

        } catch (Exception | Error ex) {
        }
    }

    /**
     * 处理三方推送
     *
     * @param pushToken
     * @return
     */
    public static String handleData(String pushToken) {
        // Null input gives null; any other input returns a string.
        if (pushToken == null) {
            return null;
        }
        //去除 \"
        String newData = pushToken.replace("\\\"", "\"");
        // Escaped quotes (backslash plus quote) have already been turned into plain quotes; text
        // that then parses is returned as the `JSONObject`'s own `toString()`.
        try {
            JSONObject object = new JSONObject(newData);
            Logger.logI("MIGU_PUSH_CS", "收到的数据能正常通过JSON解析");
            return object.toString();
        } catch (JSONException exc) {
            Logger.logE(exc);
            Logger.logI("MIGU_PUSH_CS", "收到的数据不能通过JSON解析:" + newData);
            if (newData != null) {
                try {
                    // Fallback for text that does not parse. After all spaces are removed, and
                    // when "content" and "cid" both appear and the length exceeds 30, the value
                    // after the leading {"content":" prefix is URL-encoded in place.
                    newData = newData.trim().replace(" ", "");
                    if (newData.contains("content") && newData.contains("cid") && newData.trim().length() > 30) {
                        String content = newData.replace("{" + "\"" + "content" + "\"" + ":" + "\"", "");
                        // Example: {"content":"x:y","cid":"0123456789"} (36 chars) leaves
                        // x:y","cid":"0123456789"} once the prefix is removed. The last comma is
                        // at 4, so the end index is 3. The substring "x:y" is then replaced by
                        // "x%3Ay".
                        int index = content.lastIndexOf(",");
                        index -= 1;
                        // With no comma, the index is -2, so no cut is made and the whole
                        // remainder is encoded.
                        if (index > 0 && index < content.length()) {
                            content = content.substring(0, index);
                        }
                        newData = newData.replace(content, URLEncoder.encode(content));
                        Logger.logI("MIGU_PUSH_CS", "收到的数据转换后:" + newData);
                    }
                } catch (Exception | Error e) {
                    Logger.logE(e);
                }
            }
        }
        // Returns the unescaped text, possibly with the content value encoded, whenever JSON
        // parsing failed.
        return newData;
    }


    /**
     * 停止三方推送
     *
     * @param context
     * @param facturerId
     */
    public static void stopFacturerPush(Context context, String facturerId) {
        // A null context or empty ID stops nothing. Otherwise at most one of MEIZU, VIVO, the OPPO
        // group and HONOR (when `needHonor` is nonzero) is stopped, then HuaWei and XiaoMi are
        // always tried, each in its own try.
        if (context == null || TextUtils.isEmpty(facturerId)) {
            return;
        }
        Logger.logI(TAG, "stop  manufacturer!!");
        try {
            //1.停止MEIZU
            if (checkManufacturer(MEIZU)) {
                Class meizu = Class.forName("cn.zendarel.tsg.mpush.meizu.MeiZu");
                stopMeiZu(context, meizu, facturerId);
            } else if (checkManufacturer(VIVO)) {
                //2.停止vivo
                Class clazz = Class.forName("cn.zendarel.tsg.mpush.vivo.Vivo");
                stopVivo(context, clazz, facturerId);
            } else if (checkManufacturer(OPPO) || checkManufacturer(OPPO2) || checkManufacturer(OPPO3)) {
                //3.停止oppo
                Class clazz = Class.forName("cn.zendarel.tsg.mpush.oppo.Oppo");
                stopOppo(context, clazz, facturerId);
            } else if (checkManufacturer(HONOR) && FacturerUtil.needHonor != 0) {
                Class clazz = Class.forName("cn.zendarel.tsg.mpush.honor.Honor");
                stopHonor(context, clazz);
            }
        } catch (Exception | Error e) {
        }

        //4.停止Huawei
        try {
            Class clazz = Class.forName("cn.zendarel.tsg.mpush.huawei.HuaWei");
            stopHuawei(context, clazz, facturerId);
        } catch (Exception | Error e) {
        }

        //5.停止小米
        try {
            Class clazz = Class.forName("cn.zendarel.tsg.mpush.xiaomi.XiaoMi");
            stopXiaomi(context, clazz, facturerId);
        } catch (Exception | Error e) {
        }
    }

    /**
     * The MEIZU, VIVO, OPPO, HuaWei and XiaoMi stop helpers all call a static `stop(Context,
     * String)` with the push ID. Lookup or call errors propagate to `stopFacturerPush`, which
     * ignores them.
     */
    private static void stopMeiZu(Context context, Class clazz, String pushId) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[2];
        arrayOfClass[0] = Context.class;
        arrayOfClass[1] = String.class;

        Method unregistInfo = clazz.getMethod("stop", arrayOfClass);
        unregistInfo.invoke(null, context, pushId);
    }

    private static void stopVivo(Context context, Class clazz, String pushId) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[2];
        arrayOfClass[0] = Context.class;
        arrayOfClass[1] = String.class;

        Method unregistInfo = clazz.getMethod("stop", arrayOfClass);
        unregistInfo.invoke(null, context, pushId);
    }

    private static void stopOppo(Context context, Class clazz, String pushId) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[2];
        arrayOfClass[0] = Context.class;
        arrayOfClass[1] = String.class;

        Method unregistInfo = clazz.getMethod("stop", arrayOfClass);
        unregistInfo.invoke(null, context, pushId);
    }

    /**
     * Unlike the other stop helpers, the Honor adapter's static `stop` takes only the context, so
     * the push ID is not passed.
     */
    private static void stopHonor(Context context, Class clazz) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = Context.class;
        Method unregistInfo = clazz.getMethod("stop", arrayOfClass);
        // 第一个参数表明为staitc的方法，第二个参数和上面的Class[]一一对应
        unregistInfo.invoke(null, context);
    }

    private static void stopHuawei(Context context, Class clazz, String pushId) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[2];
        arrayOfClass[0] = Context.class;
        arrayOfClass[1] = String.class;

        Method unregistInfo = clazz.getMethod("stop", arrayOfClass);
        unregistInfo.invoke(null, context, pushId);
    }

    private static void stopXiaomi(Context context, Class clazz, String pushId) throws Exception {
        //设置方法的参数
        Class[] arrayOfClass = new Class[2];
        arrayOfClass[0] = Context.class;
        arrayOfClass[1] = String.class;

        Method unregistInfo = clazz.getMethod("stop", arrayOfClass);
        unregistInfo.invoke(null, context, pushId);
    }


    /**
     * 判断厂商
     *
     * @param facturer
     * @return
     */
    private static boolean checkManufacturer(String facturer) {
        // Equality ignoring case, not a substring test: a maker reported as "Xiaomi" matches
        // `XIAOMI` and "OnePlus" matches `OPPO2`. The manufacturer is logged on every call.
        if (facturer == null) {
            return false;
        }
        String build = Build.MANUFACTURER;
        Logger.logI(TAG, build);
        if (facturer.equalsIgnoreCase(build)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * `extra` must be non-null. The click event is reported with msgId (default "") and
     * push_msg_from (0 when absent) before the launch is attempted.
     */
    public static void startLocalApp(Context context, Bundle extra) {
        try {
            int msgFrom = extra.getInt("push_msg_from");
            String msgId = extra.getString("msgId", "");
            AmberEventEmit.getEvent().clickNotificationMsg(context, msgId, msgFrom);
            Logger.logI("MIGU_PUSH >>>", "启动APP首页");

            // Uses the package manager's launch intent; when there is none, `AppUtils` supplies a
            // fallback intent.
            Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            if (start != null) {
                start.addCategory(Intent.CATEGORY_LAUNCHER);
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                start.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //启动app首页
                start.setAction(Intent.ACTION_MAIN);
            } else {
                start = AppUtils.getAppLaunchActivityIntent(context);
            }

            if (start != null) {
                // NEW_TASK is added on both paths because the context may be the application
                // context, which cannot start an activity in an existing task.
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole bundle, including push_data and, when coming from `tryClickLaunch`,
                // pushBody, reaches the launched activity.
                start.putExtras(extra);

                context.startActivity(start);
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 尝试离线拉起,如果后台已经存在该APP进程，直接调度即可
     *
     * @param context
     * @param extra
     */
    static void tryClickLaunch(Context context, Bundle extra) {
        // Does nothing for a null context or bundle, and every error is swallowed.
        if (context != null && extra != null) {
            try {
                int isAppAlive = isAppAlive(context, context.getApplicationContext().getPackageName());
                Log.e("MIGU_PUSH_CS", "尝试离线拉起APP：" + isAppAlive);

                // 1 (app on top) or 2 (app has a task behind others) means the process is taken as
                // running, so the bundle is broadcast; 0 launches the app.
                if (isAppAlive == 1 || isAppAlive == 2) {
                    BroadcastUtil.getUtil().dispatchPushMessage(context, extra);
                } else {
                    Log.e("MIGU_PUSH_CS", "APP进程可能不存在，直接拉起");
                    try {
                        // Copies the payload bytes as a UTF-8 string under "pushBody" for the
                        // launched activity; missing bytes give an empty string.
                        byte[] data = extra.getByteArray("push_data");
                        data = data == null ? new byte[0] : data;
                        String pushBody = new String(data, "UTF-8");
                        extra.putString("pushBody", pushBody);
                    } catch (Exception | Error ext) {
                    }

                    startLocalApp(context, extra);
                }
            } catch (Exception | Error e) {
            }
        }
    }


    /**
     * 获取手机的前几个进程
     * <p>
     * flag 1 进程在前台  flag 2 进程在后台  flag 0进程不存在
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int isAppAlive(Context context, String packageName) {
        // Looks at up to 20 running tasks. It returns 1 when the first task's top activity belongs
        // to the package, 2 when any later task's does, and 0 otherwise. Any exception, such as an
        // empty task list or a null `topActivity`, also gives 0.
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                    .getRunningTasks(20);
            int flag = 0;
            if (appProcesses.get(0).topActivity.getPackageName().equals(packageName)) {
                Logger.logE(TAG,"topActivity:" + appProcesses.get(0).topActivity.getClassName());
                return 1;
            } else {
                for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
                    if (appProcess.topActivity.getPackageName().equals(packageName)) {
                        flag = 2;
                    }
                }
            }
            return flag;
        } catch (Throwable exc) {
            Logger.logException(exc);
            return 0;
        }
    }


    /**
     * Each byte is masked to 0..255 and written as two uppercase hex digits, with single digits
     * padded: {0x0A, (byte)0xFF} gives "0AFF".
     */
    public static String byte2hex(byte[] b) { // 二进制转字符串
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (int n = 0; n < b.length; n++) {
            tmp = (Integer.toHexString(b[n] & 0XFF)).toUpperCase();
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString();

    }

    //16进制转字符
    public static byte[] hex2byte(String hex) {
        // Reads two characters per byte: "0aFF" gives {0x0A, (byte)0xFF}. A non-hex character, or
        // an odd length that runs past the array end, makes the method return the string's own
        // bytes instead.
        try {
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[hex.length() / 2];
            int byteCount = 0;
            for (int i = 0; i < chars.length; i += 2) {
                int newByte = Integer.parseInt("" + chars[i] + chars[i + 1], 16) & 0xFF;
                bytes[byteCount] = new Integer(newByte).byteValue();
                byteCount++;
            }
            return bytes;
        } catch (Exception | Error e) {
            return hex.getBytes();
        }

    }


    /**
     * 解压
     *
     * @param base64EncodedBytes
     * @return
     */
    public static String unzipString(String base64EncodedBytes) {
        // Base64-decodes the text, then inflates it as zlib data in 256-byte chunks. A failed
        // decode, including null input, returns null at once.
        String outputString = null;
        byte[] comressData = null;
        try {
            comressData = Base64.decode(base64EncodedBytes.getBytes(), Base64.DEFAULT);
        } catch (Exception ex) {
            Logger.logE(ex);
            return null;
        }

        Inflater decompresser = new Inflater();

        decompresser.setInput(comressData);

        byte[] data = new byte[256];
        ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
        try {
            while (!decompresser.finished()) {
                int count = decompresser.inflate(data);
                // 输入不完整时无法继续解压，避免死循环
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    return null;
                }
                output.write(data, 0, count);
            }
            // The bytes are turned into text with the platform default charset. If inflating
            // throws, `outputString` stays null and null is returned.
            outputString = output.toString();
        } catch (Exception exc) {
            Logger.logE(exc);
        } finally {
            // `end()` releases the native inflater on every exit path, including the early null
            // return.
            decompresser.end();
            try {
                output.close();
            } catch (Exception exce) {
                Logger.logE(exce);
            }
        }
        return outputString;
    }

    public static void registerFailure(Context context, String action, String msg) {
        try {
            // Reports come only from the process that ran `startFacturerPushMain`.
            if (!isMainProcess) {
                return;
            }
            long nowTime = System.currentTimeMillis();
            // Throttle of one report per 10,000 ms. With reports at t=0, 4000 and 12000, the
            // second is dropped (4000 < 10000) and the third passes (12000 ≥ 10000).
            if (nowTime - lastUploadErrEventTime < 10 * 1000) {
                return;
            }
            // Stored before the context check, so a call with a null context still uses up the
            // 10-second window.
            lastUploadErrEventTime = nowTime;

            if (context == null) {
                return;
            }

            // Null or empty action and message are sent as "".
            if (TextUtils.isEmpty(action)) {
                action = "";
            }

            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            AmberEventEmit.getEvent().facturerRegisterFail(context, action, msg);
        } catch (Throwable exc) {
            Logger.logException(exc);
        }
    }

    public static void submitDisplayEvent(Context context, String msgId, int pushMsgFrom) {
        // Passes the display event straight to the event emitter, with no null checks or
        // throttling.
        AmberEventEmit.getEvent().messageDisplay(context, msgId, pushMsgFrom);
    }

    public static void sendToService(Context context, String facturerId, int facturerType) {
        if (context == null) {
            return;
        }

        // The token is saved first, even when it is empty.
        saveToken(context, facturerId, facturerType);

        try {
            Bundle bundle = new Bundle();
            // "command" -2 with the maker type; facturerId is added only when non-empty. The
            // broadcast goes out on the calling thread, with the same action, category, package
            // and permission as `startFacturer`.
            bundle.putInt("command", -2);
            bundle.putInt("facturerType", facturerType);   //三方推送类型
            if (!TextUtils.isEmpty(facturerId)) {
                //发送三方的信息给服务器
                Logger.logI("MIGU_PUSH >>>", "发送三方信息:mFacturerId = " + facturerId + "     mFacturerType = " + facturerType);
                bundle.putString("facturerId", facturerId);   //三方推送ID
            }

            String permission = context.getApplicationContext().getPackageName() + ".MPUSH";
            Intent intent = new Intent();
            intent.setAction("cn.zendarel.tsg.command.handle.action");
            intent.putExtras(bundle);
            intent.addCategory(context.getApplicationContext().getPackageName());
            intent.setPackage(context.getApplicationContext().getPackageName());
            context.getApplicationContext().sendBroadcast(intent, permission);
        } catch (Exception | Error ex) {
            Logger.logE(ex);
        }
    }

    public static void saveToken(Context context, String token, int facturerType) {
        try {
            // Private preferences file "facturerTokenInfo" holds only the last token and type, and
            // a new call overwrites both; a null token is stored as a removal of the "token" key.
            SharedPreferences.Editor editor = context.getSharedPreferences("facturerTokenInfo", Context.MODE_PRIVATE).edit();
            editor.putString("token", token);
            editor.putInt("type", facturerType);
            editor.apply();
            editor.commit();
        } catch (Exception ex) {
            Logger.logE(ex);
        }
    }
}
