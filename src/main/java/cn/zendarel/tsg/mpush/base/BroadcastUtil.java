/*
 * Turns a push Bundle into a broadcast inside the same app. dispatchPushMessage reads the raw
 * payload bytes, type, source, action, title, description, picture URL and message id from the
 * incoming Bundle, then hands them to parseData. parseData decodes the bytes as UTF-8 into a new
 * Bundle, wraps it in an Intent with the given action that is limited to this app's package, and
 * sends it with a required permission. urlDecode is a separate helper, and the lazily created
 * singleton holds no state.
 */
package cn.zendarel.tsg.mpush.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.base.log.Logger;

import java.net.URLDecoder;

public class BroadcastUtil {

    private static BroadcastUtil mUtil;

    public static BroadcastUtil getUtil() {
        if (mUtil == null) {
            synchronized (BroadcastUtil.class) {
                if (mUtil == null) {
                    mUtil = new BroadcastUtil();
                }
            }
        }
        return mUtil;
    }

    /**
     * 自定义消息处理广播  Action
     */
    public static final String ACTION_COMMAND_HANDLE = "cn.zendarel.tsg.command.handle.action";

    /**
     * 字符集
     */
    public static final String CHAR_SET = "UTF-8";


    /**
     * 对数据进行解码，直到结果不再变化
     *
     * @param encValue
     * @return
     */
    public String urlDecode(String encValue) {
        if (encValue == null)
            return encValue;
        // The empty starting marker forces a first decode unless the input itself is empty. The
        // loop stops when a pass changes nothing, so "a%2520b" becomes "a%20b", then "a b", then
        // stops after a third unchanged pass. A malformed escape makes URLDecoder throw
        // IllegalArgumentException, which is not caught here.
        String tmpval = "";
        while (!tmpval.equals(encValue)) {
            tmpval = encValue;
            encValue = URLDecoder.decode(encValue);
        }
        return encValue;
    }

    /**
     * 分发推送消息
     *
     * @param context
     * @param bundle
     */
    public void dispatchPushMessage(Context context, Bundle bundle) {
        byte[] rawdata = null;
        // A null bundle sends nothing. Any exception from reading the extras or from parseData is
        // logged and not rethrown.
        if (bundle != null) {
            try {
                rawdata = bundle.getByteArray("push_data");
                // An absent pushType reads as 0, and an absent picUrl as null, which parseData
                // then leaves out.
                int pushType = bundle.getInt("pushType");
                int pushMsgFrom = bundle.getInt("push_msg_from", 0);
                String pushAction = bundle.getString("push_action");
                String pushTitle = bundle.getString("pushTitle", "");
                String pushDesc = bundle.getString("pushDesc", "");
                String pushIconUrl = bundle.getString("picUrl", null);
                String msgId = bundle.getString("msgId");

                parseData(context, msgId, rawdata, pushType, pushAction, pushMsgFrom, pushTitle, pushDesc, pushIconUrl);
            } catch (Exception e) {
                Logger.logE(e);
            }
        }
    }


    /**
     * 解析包体数据并发送广播
     *
     * @param context
     * @param msgId
     * @param rawdata
     * @param pushType
     * @param action
     * @param msgFrom
     */
    private void parseData(Context context, String msgId, byte[] rawdata, int pushType, String action, int msgFrom, String pushTitle, String pushDesc, String iconUrl) {
        Bundle pushData;
        try {
            // A missing payload becomes an empty body string rather than an error.
            if (rawdata == null) rawdata = new byte[]{};

            //callbackPermission
            String packageName = context.getApplicationContext().getPackageName();
            // Receivers must hold this permission to get the broadcast; for example, a package
            // named a.b requires a.b.MPUSH.
            String callbackPermission = packageName + ".MPUSH";

            //process rawdata
            pushData = new Bundle();
            pushData.putInt("msgType", 1);//消息类型
            pushData.putInt("pushType", pushType);//推送类型

            String body = new String(rawdata, CHAR_SET);
            pushData.putString("pushTitle", pushTitle);
            pushData.putString("pushBody", body);
            pushData.putString("pushDesc", pushDesc);
            // picUrl is added only when non-empty, so receivers find it absent rather than empty;
            // msgId below is likewise added only when non-null.
            if(!TextUtils.isEmpty(iconUrl)){
                pushData.putString("picUrl", iconUrl);
            }
            Logger.logI("MIGU_PUSH >>>", "包体:" + body);

            pushData.putInt("push_msg_from", msgFrom);//消息来源

            if (msgId != null) {
                pushData.putString("msgId", msgId);
            }

            Intent IMPush = new Intent();
            IMPush.setAction(action);
            IMPush.putExtras(pushData);
            // The intent carries the app's own package as a category and is limited to that
            // package, so only receivers in this app whose filter declares that category match.
            IMPush.addCategory(context.getApplicationContext().getPackageName());
            IMPush.setPackage(context.getApplicationContext().getPackageName());

            context.getApplicationContext().sendBroadcast(IMPush, callbackPermission);
            Logger.logI("MIGU_PUSH >>>","发送消息到上层:" + IMPush.toString());
        } catch (Exception e) {
            // Failures such as an unsupported charset or a send error are only logged, so the
            // caller never sees them.
            Logger.logException(e);
        }
    }
}
