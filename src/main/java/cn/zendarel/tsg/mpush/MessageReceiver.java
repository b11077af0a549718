/*
 * Receives push broadcasts and handles them in two steps: an AsyTask step reads the Intent extras
 * and reports arrival or click events through AmberEventEmit, then handleCommandMainThread
 * dispatches on the action string. Each dispatch case posts a PushRunner to the main UI handler,
 * which either shows a notification or hands a PushCmdResult to the subclass through
 * emitCommandResult. The action, the extras Bundle and the application Context are carried
 * together, first in AsyncTaskParam and then in AsyncTaskReturn. Subclasses must implement
 * emitCommandResult and may override the protected hooks to supply their own Notification, sound,
 * vibration, lights and icons, or to suppress display or take over click handling.
 */
package cn.zendarel.tsg.mpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.zendarel.tsg.mpush.base.amber.AmberEventEmit;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.AsyTask;
import cn.zendarel.tsg.mpush.base.util.HandlerUtil;
import cn.zendarel.tsg.mpush.bean.NotificationConfig;
import cn.zendarel.tsg.mpush.bean.PushCmdResult;
import cn.zendarel.tsg.mpush.util.IntentUtil;
import cn.zendarel.tsg.mpush.util.PushNotificationManager;
import cn.zendarel.tsg.mpush.util.PushRunner;
import cn.zendarel.tsg.mpush.util.PushUtil;

import com.migu.unionsdk.common.DataStore;

/**
 * ①通知 ②透传
 *  ①通知：收到通知和点击通知都走这个接口
 */
public abstract class MessageReceiver extends BroadcastReceiver
{

    /**
     * 默认值 -1 无ICON
     */
    public static final int NO_ICON = -1;

    @Override
    public final void onReceive(Context context,Intent intent)
    {
        try {
            // The application context is passed on because it is used later, inside the task and
            // inside posted Runnables, after this call. Any Exception or Error is logged so that a
            // bad broadcast cannot crash the process.
            syncHandleData(new AsyncTaskParam(context.getApplicationContext(),intent));
        }catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 异步处理接收到的数据，结果回到主线程分发
     * @param param
     */
    private void syncHandleData(AsyncTaskParam param) {

        // The background step only validates input and reports events. It returns null when
        // params, the Intent, its extras or the context are missing, and in that case
        // handleCommandMainThread does nothing.
        AsyTask<AsyncTaskReturn,AsyncTaskParam> task = new AsyTask<AsyncTaskReturn,AsyncTaskParam>() {

            @Override
            public AsyncTaskReturn doBackground(AsyncTaskParam... params)
            {
                Context context = null;
                try {

                    if(params == null || params.length < 1) {
                        return null;
                    }

                    AsyncTaskParam param = params[0];
                    if(param == null) {
                        return null;
                    }
                    Intent intent = param.getIntent();
                    if(intent == null || intent.getExtras() == null) {
                        return null;
                    }
                    Bundle intentBundle = intent.getExtras();
                    String action = intent.getAction();
                    context = param.getContext();

                    //空值保护
                    if (context == null) {
                        return null;
                    }
                    // Missing keys fall back to source 0 and an empty message ID, so events are
                    // still reported using those defaults.
                    int from = intentBundle.getInt("push_msg_from", 0);
                    String msgId = intentBundle.getString("msgId", "");

                    // The result is built before the action checks, so every action that has
                    // extras reaches dispatch, including the command action and any unknown
                    // action. Only the receiver and click actions also report an event here.
                    AsyncTaskReturn result = new AsyncTaskReturn(context,action,intentBundle);

                    if ("cn.zendarel.tsg.push.receiver".equals(action)) {
                        /**推送默认上传消息送达事件*/
                        AmberEventEmit.getEvent().messageArrivedMsg(context,msgId, from);
                        return result;
                    } else if ("cn.zendarel.tsg.push.notification.click".equals(action)) {
                        // Online clicks are reported at once. Clicks from every other source go
                        // through uploadDelayClickEvent, which reports them 2000 ms later.
                        if (from == MPush.MSG_FROM_ONLINE) {//onlineData
                            //直接上传点击事件
                            Logger.logI("MIGU_PUSH >>>","APP 在线消息，直接上传点击事件");
                            AmberEventEmit.getEvent().clickNotificationMsg(context,msgId, from);
                            return result;
                        } else {
                            //延时上传，主要是等待融合加载完毕
                            Logger.logI("MIGU_PUSH >>>","APP 离线消息，延时上传点击事件，主要是等待融合加载完毕");
                            uploadDelayClickEvent(context,msgId, from);
                            return result;
                        }
                    }
                    return result;
                } catch (Exception | Error e) {
                    Logger.logException(e);
                }
                // Reached only after an Exception or Error is caught; the null result makes
                // dispatch skip the broadcast.
                return null;
            }

            @Override
            public void postResult(AsyncTaskReturn result)
            {
                //回主线程
                handleCommandMainThread(result);
            }
        };
        task.execute(param);
    }

    /**
     * 主线程处理
     * @param result
     */
    private void handleCommandMainThread(AsyncTaskReturn result)
    {
        // A null result stands for every rejected or failed background case, so nothing is
        // dispatched.
        if (result == null || result.getContext() == null) {
            return ;
        }
        try {

            Context context = result.getContext();
            Bundle bundleExt = result.getData();
            String action = result.getAction();

            if ("cn.zendarel.tsg.push.receiver".equals(action)) {

                // pushType defaults to -1 when absent. A receiver broadcast that has no pushType,
                // or any value other than 1 or 2, is dropped here, although its arrival event was
                // already reported.
                int type = bundleExt.getInt("pushType",-1);
                if (type == 2) {
                    receivedTranslentData(context,bundleExt);
                } else if (type == 1) {
                    receivedNotificationData(context,bundleExt);
                }
            } else if ("cn.zendarel.tsg.push.notification.click".equals(action)) {
                receivedNotificationClickEvent(context,bundleExt);
            } else if ("cn.zendarel.tsg.push.command".equals(action)) {
                // The command action is the only handled action that reports no event in the
                // background step.
                receivedReigstCmd(context,bundleExt);
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }

    }

    /**
     * 延时上传点击事件
     *
     * @param msgId
     *            消息ID
     */
    private void uploadDelayClickEvent(final Context context,final String msgId,final int from) {

        if(context == null) {
            return;
        }
        try {
            // The Runnable captures context, msgId and from as final values. This delay of 2000L
            // is used only on the non-online click path.
            HandlerUtil.getUtil().getChildThreadHandler().postDelayed(new Runnable() {

                public void run()
                {
                    //延时上传点击事件
                    AmberEventEmit.getEvent().clickNotificationMsg(context,msgId, from);
                }
            },2000L);
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 集成自行上传消息展示
     * @param bundle
     */
    public static void uploadShowNotification(Context context,Bundle bundle) {
        try {
            String msgId = bundle.getString("msgId", "");
            int from = bundle.getInt("push_msg_from", 0);
            AmberEventEmit.getEvent().messageDisplay(context,msgId, from);
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 集成自行上传点击用户事件
     * @param bundle
     */
    public static void uploadClickNotification(Context context,Bundle bundle) {
        try {
            String msgId = bundle.getString("msgId", "");
            int from = bundle.getInt("push_msg_from", 0);
            AmberEventEmit.getEvent().clickNotificationMsg(context,msgId, from);
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 透传消息
     * @param bundle
     */
    private void receivedTranslentData(final Context ctx,final Bundle bundle)
    {
        try {
            HandlerUtil.getUtil().getMainUIHandler().post(new PushRunner(ctx,bundle) {
                @Override
                public void doAction(Context context, Bundle bundle) {
                    Logger.logI("MIGU_PUSH >>>","透传消息");
                    // Transparent messages always produce code 4099. The subclass tells the
                    // outcome apart by the code it receives in emitCommandResult.
                    PushCmdResult pushMessage = new PushCmdResult(4099,bundle);
                    emitCommandResult(context,pushMessage);
                }
            });
        } catch (Exception e) {
            Logger.logE(e);
        }

    }

    /**
     *  通知消息
     * @param bundle
     */
    private void receivedNotificationData(final Context ctx,final Bundle bundle)
    {
        try {
            HandlerUtil.getUtil().getMainUIHandler().post(new PushRunner(ctx,bundle) {

                @Override
                public void doAction(Context context,Bundle bundle)
                {
                    Logger.logI("MIGU_PUSH >>>","通知消息");
                    try
                    {
                        //显示通知
                        if (showNotificationAlert(context, bundle)) {
                            notification(context,bundle);
                        } else {
                            //不显示通知
                            PushCmdResult pushMessage = new PushCmdResult(5099,bundle);
                            emitCommandResult(context,pushMessage);
                        }
                    } catch (Exception | Error e) {
                        Logger.logE(e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logE(e);
        }

    }

    /**
     * 通知栏点击响应
     * @param bundle
     */
    private void receivedNotificationClickEvent(final Context ctx,final Bundle bundle)
    {
        try {
            HandlerUtil.getUtil().getMainUIHandler().post(new PushRunner(ctx,bundle) {

                @Override
                public void doAction(Context context,Bundle bundle)
                {
                    try
                    {   int app_state = PushUtil.isAppAlive(context, context.getApplicationContext().getPackageName());
                        Logger.logI("MIGU_PUSH >>>","点击通知,当前APP状态:" + app_state);
                        if (app_state == 1) {
                            // APP 运行在前台
                            PushCmdResult pushMessage = new PushCmdResult(3099,bundle);
                            emitCommandResult(context,pushMessage);
                        } else if (app_state == 2) {
                            //此时启动应用
                            IntentUtil.resumeAppToTop(context);
                            PushCmdResult pushMessage = new PushCmdResult(3099,bundle);
                            emitCommandResult(context,pushMessage);
                        } else if (!launchActivityHandle(context,bundle)) {
                                IntentUtil.startLocalApp(context,bundle);
                        }
                    } catch (Exception | Error e) {
                        Logger.logE(e);
                    }
                }
            });
        } catch (Exception | Error e) {
            Logger.logE(e);
        }
    }

    /**
     * 注册返回的命令，保存注册ID
     * @param bundle
     */
    private void receivedReigstCmd(final Context ctx,final Bundle bundle)
    {
        try {
            HandlerUtil.getUtil().getMainUIHandler().post(new PushRunner(ctx,bundle) {
                @Override
                public void doAction(Context context,Bundle bundle)
                {
                    // The result is emitted before the registration ID is stored. A null
                    // getRegistId skips storing under PUSH_ACCT, and a failing store is logged
                    // without undoing the emit.
                    PushCmdResult pushMessage = new PushCmdResult(2099, bundle);
                    emitCommandResult(context,pushMessage);
                    // 注册ID回调
                    if (pushMessage.getRegistId() != null) {
                        try {
                            DataStore.setInternalData(context, "PUSH_ACCT", pushMessage.getRegistId());
                        } catch (Exception | Error e) {
                            Logger.logException(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.logE(e);
        }

    }

    private void notification(Context context, Bundle bundle)
    {
        try {

            // customNotification is tried first. Only when it returns null, as it does by default,
            // is a NotificationConfig filled from the hook methods and a default notification
            // built. If both give null, nothing is sent.
            Notification notif = customNotification(context, PushNotificationManager.getManager().getNotificationManager(context),bundle);
            if (notif == null) {
                //构建新的Push通知
                NotificationConfig nConfig = new NotificationConfig();
                nConfig.hasSound = notificationHasSound();
                nConfig.vibrate = notificationVibrate();
                nConfig.lights = notificationLights();
                nConfig.smallIconResId = notificationSmallIconResId();
                nConfig.largeIconResId = notificationLargeIconResId();
                nConfig.notificationVoiceUri = notificationVoiceFileUri(context);
                notif = PushNotificationManager.getManager().buildDefaultNotification(context,bundle,nConfig);
            }

            if (notif != null) {
                PushNotificationManager.getManager().sendNotification(context, notif, bundle);
            }
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    /**
     * [自定义通知]
     */
    protected Notification customNotification(Context context,NotificationManager manager,Bundle bundle)
    {
        // Return a non-null Notification to replace the default build path entirely. In that case
        // the sound, vibration, light and icon hooks are not consulted.
        return null;
    }

    /**
     * 是否有声音
     * @return <br>
     */
    protected boolean notificationHasSound()
    {
        // Copied into NotificationConfig.hasSound, and read only when customNotification returns
        // null.
        return true;
    }

    /**
     * 指定resource 通知栏应用ICON，默认不设置，取宿主APP
     * @return resourceID<br>
     */
    protected int notificationSmallIconResId()
    {
        return 0;
    }

    /**
     * 指定resource 通知栏logo图标,默认不设置，取宿主APP
     * @return resourceID <br>
     */
    protected int notificationLargeIconResId()
    {
        return 0;
    }

    /**
     * 通知栏提示音Uri，默认不设置
     * @return Uri<br>
     */
    @Deprecated
    protected Uri notificationVoiceFileUri(Context context)
    {
        return null;
    }

    /**
     * 是否震动
     *
     * @return
     */
    protected boolean notificationVibrate()
    {
        // Copied into NotificationConfig.vibrate, and used only on the default build path.
        return true;
    }
    
    /**
     * 是否闪灯
     */
    protected boolean notificationLights()
    {
        // Copied into NotificationConfig.lights; it is off unless a subclass overrides it.
        return false;
    }
    
    /**
     * 是否显示通知
     *
     * @return
     */
    protected boolean showNotificationAlert(Context context, Bundle bundle)
    {
        // Consulted only for pushType 1 messages. The bundle is the broadcast's extras, so an
        // override can decide per message.
        return true;
    }
    
    /**
     * 接入方 -- 自己控制 点击通知后对应activity的解析 点击事件可以由自己控制 获取intent来处理 return true:使用自身打开locnal类 return
     * false:使用推送包默认打开方式
     * 注：默认返回false
     * 
     * @return boolean
     */
    public boolean launchActivityHandle(Context context, Bundle bundle)
    {
        // Called only for notification clicks when the app state is neither 1 nor 2. Returning
        // true means the subclass opened the target itself, and startLocalApp is skipped.
        return false;
    }
    
    /**
     * 对执行结果进行分发
     * 
     * @param context
     * @param message
     *            <br>
     */
    public abstract void emitCommandResult(Context context,PushCmdResult message);

    /**
     * An immutable carrier from the background step to dispatch. data is the Intent's extras
     * Bundle, so dispatch reads the same keys the background step checked.
     */
    static class AsyncTaskReturn {

        final Context context;
        final String action;
        final Bundle data;
        public AsyncTaskReturn(Context context,String action,Bundle data) {
            this.context = context;
            this.data = data;
            this.action = action;
        }

        public Context getContext()
        {
            return context;
        }

        public String getAction()
        {
            return action;
        }

        public Bundle getData()
        {
            return data;
        }
    }
    
    /**
     * An immutable pair handed to AsyTask.execute. It holds the application Context from onReceive
     * and the Intent exactly as received.
     */
    static class AsyncTaskParam {

        final Context context;
        final Intent intent;
        public AsyncTaskParam(Context context,Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public Context getContext()
        {
            return context;
        }

        public Intent getIntent()
        {
            return intent;
        }
    }
}
