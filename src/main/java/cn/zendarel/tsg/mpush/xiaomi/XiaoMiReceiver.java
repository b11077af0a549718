/*
 * Receives Xiaomi push SDK callbacks and turns them into FacturerEngine calls. Message payloads
 * are passed through FacturerEngine.handleData and parsed as JSON, whose cid becomes msgId and
 * whose content is forwarded. Pass-through messages and notification clicks go to decodeAndSendMsg
 * with different type codes and action strings, and arrivals go to submitDisplayEvent. Command and
 * registration results take the first argument as the regId and report it through
 * XiaoMi.registSuccessfule, or report a failure through XiaoMi.error. Static variants take the
 * same arguments without needing a receiver instance.
 */
package cn.zendarel.tsg.mpush.xiaomi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.zendarel.tsg.mpush.MPush;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.FacturerUtil;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小米推送接收器
 */

public class XiaoMiReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        Logger.logI(XiaoMi.TAG, "收到来自小米推送的透传消息");
        try {
            // msgId is the only extra set for pass-through messages.
            Bundle extras = new Bundle();
            String content = message.getContent();
            // A null content skips forwarding, but the log line below still runs.
            if (content != null) {
                content = FacturerEngine.handleData(content);
                Logger.logI(XiaoMi.TAG, "收到离线消息:" + content);

                JSONObject jsonObject = new JSONObject(content);
                // optString returns an empty string when cid is absent, so msgId is put into
                // extras even then.
                String msgId = jsonObject.optString("cid");
                if (msgId != null) {
                    extras.putString("msgId", msgId);
                }
                content = jsonObject.optString("content");

                // Type 2 is sent with no title or description and the receiver action string. The
                // click path uses type 1 and a click action.
                FacturerEngine.decodeAndSendMsg(context, 2, content, null, null, MPush.MSG_FROM_XIAOMI, extras, "cn.zendarel.tsg.push.receiver");
            }

            Logger.logI(XiaoMi.TAG, "启动本地服务传递透传消息");

        } catch (Exception e) {
            Logger.logI(XiaoMi.TAG, "启动本地服务传递透传消息失敗");
            Logger.logException(e);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        handleClick(context, message);
    }

    private static void handleClick(Context context, MiPushMessage message) {
        Log.i(XiaoMi.TAG, "收到来自小米推送的通知点击事件");

        // If logging is off, FacturerUtil.canLoggable decides whether to enable it. A flag that is
        // already on is left on.
        if (!Logger.canLogged) Logger.canLogged = FacturerUtil.canLoggable(context.getApplicationContext());

        try {
            Bundle extras = new Bundle();
            String content = message.getContent();
            String title = message.getTitle();
            String description = message.getDescription();

            Map<String, String> extra = message.getExtra();
            // The big-picture URI from the extras map is carried as picUrl only when it is
            // non-empty.
            if (extra != null) {
                String picUrl = extra.get("notification_bigPic_uri");

                if (!TextUtils.isEmpty(picUrl)) {
                    extras.putString("picUrl", picUrl);
                }
            }
            Log.i(XiaoMi.TAG, "收到离线消息title:" + title);
            Log.i(XiaoMi.TAG, "收到离线消息desc:" + description);

            // Null title and description become empty strings before forwarding.
            if (title == null) {
                title = "";
            }
            if (description == null) {
                description = "";
            }

            // A notification without content is not forwarded at all.
            if (content != null) {
                content = FacturerEngine.handleData(content);
                Logger.logI(XiaoMi.TAG, "收到离线消息:" + content);

                JSONObject jsonObject = new JSONObject(content);
                String msgId = jsonObject.optString("cid");
                if (msgId != null) {
                    extras.putString("msgId", msgId);
                }
                content = jsonObject.optString("content");

                FacturerEngine.decodeAndSendMsg(context, 1, content, title, description, MPush.MSG_FROM_XIAOMI, extras, "cn.zendarel.tsg.push.notification.click");
            }
        } catch (Throwable t) {
            // Throwable is caught, so any failure, including a JSON parse error, is only logged.
            Logger.logException(t);
        }
    }

    /**
     * Returns true after dispatching to handleClick when the content parses as a JSON object.
     * handleClick parses the content again. Because optString never yields null, the cid/content
     * check passes for any parsed object. Null content, bad JSON or any throwable returns false.
     */
    public static boolean handleResult(Context context, MiPushMessage message) {
        try {
            String content = message.getContent();
            if (content != null) {
                content = FacturerEngine.handleData(content);
                Logger.logI(XiaoMi.TAG, "收到离线消息:" + content);

                JSONObject jsonObject = new JSONObject(content);
                String msgId = jsonObject.optString("cid");
                String msgContent = jsonObject.optString("content");
                if (msgId != null && msgContent != null) {
                    handleClick(context, message);
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        try {
            String content = message.getContent();
            if (content != null) {
                content = FacturerEngine.handleData(content);
                Logger.logI(XiaoMi.TAG, "收到离线消息:" + content);

                JSONObject jsonObject = new JSONObject(content);
                String msgId = jsonObject.optString("cid");

                // The display event uses cid, or an empty string when cid is absent. Every failure
                // on this path is swallowed.
                FacturerEngine.submitDisplayEvent(context, msgId, MPush.MSG_FROM_XIAOMI);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        onCommandResultStatic(context, message);
    }

    public static void onCommandResultStatic(Context context, MiPushCommandMessage message) {
        if (message == null) {
            return;
        }
        Logger.logI(XiaoMi.TAG, "onCommandResult ：" + message.toString());

        try {
            String command = message.getCommand();
            Logger.logI(XiaoMi.TAG, "收到小米推送命令响应  command = " + command);
            String regId = null;
            List<String> commandArguments = message.getCommandArguments();
            // The first command argument is taken as the regId; a missing or empty list leaves it
            // null.
            if (commandArguments != null && commandArguments.size() > 0) {
                regId = commandArguments.get(0);
            }
            String topic = null;
            if (commandArguments != null && commandArguments.size() > 1) {
                topic = commandArguments.get(1);
            }

            // A register command with result code 0 is a success. Every other command is reported
            // through XiaoMi.error with its own code and reason, whatever that code is.
            if ("register".equals(command)) {
                if (message.getResultCode() == 0L) {
                    //小米注册成功
                    XiaoMi.registSuccessfule(context, regId);
                    Logger.logI(XiaoMi.TAG, "小米推送注册成功,token = " + regId);
                } else {
                    //小米注册失败
                    Logger.logE(XiaoMi.TAG, "小米推送注册失败");
                    // The reason is prefixed, e.g. reason "timeout" becomes "regist
                    // failed,timeout".
                    XiaoMi.error(context, message.getResultCode(), "regist failed," + message.getReason());
                }

            } else {
                //其他命令
                XiaoMi.error(context, message.getResultCode(), message.getReason());
            }
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        onReceiveRegisterResultStatic(context, message);
    }

    /**
     * Decodes the message the same way as onCommandResultStatic, but commands other than register
     * are ignored.
     */
    public static void onReceiveRegisterResultStatic(Context context, MiPushCommandMessage message) {
        if (message == null) {
            return;
        }
        Logger.logI(XiaoMi.TAG, "onReceiveRegisterResult:" + message.toString());
        try {
            String command = message.getCommand();
            Logger.logI(XiaoMi.TAG, "command = " + command);
            String regId = null;
            List<String> commandArguments = message.getCommandArguments();
            if (commandArguments != null && commandArguments.size() > 0) {
                regId = commandArguments.get(0);
            }
            if ("register".equals(command)) {
                if (message.getResultCode() == 0L) {
                    //小米注册成功
                    Logger.logI(XiaoMi.TAG, "小米推送注册成功,token = " + regId);
                    XiaoMi.registSuccessfule(context, regId);
                } else {
                    //小米注册失败
                    Logger.logE(XiaoMi.TAG, "小米推送注册失败");
                    XiaoMi.error(context, message.getResultCode(), "regist failed," + message.getReason());
                }
            }
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }
}
