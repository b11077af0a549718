/*
 * Keeps push client state in ShareUtil and answers each request by broadcast. register, setAlias
 * and setAccount validate their input, save to storage and then call reportResult. tryBindService
 * registers one receiver whose commands go to handleCommand. The saved pushState gates getPushId:
 * register writes "started", while stop writes "stopped" and unregisters the receiver, so alias
 * calls fail after stop until register runs again. tryBindService and stop are synchronized on the
 * singleton to guard the receiver fields.
 */
package cn.zendarel.tsg.mpush.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zendarel.tsg.mpush.base.BroadcastUtil;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.ShareUtil;

import java.util.UUID;

/**
 * 与推送服务的连接。
 * <p>
 * 这份代码里没有推送服务器，推送服务的长连接也没有在这里重建：本类不连接任何主机。
 * 它只在本机保存客户端状态（AppKey、渠道、pushId、别名、账号、厂商通道 token），
 * 接收 SDK 内部发给推送服务的命令广播（ACTION_COMMAND_HANDLE），
 * 并把每个请求的结果用结果广播（ACTION_HANDLE_RESULT）发出，
 * 由 HandlerReceiver 交给 MPush 中保存的 OnResultHandler。
 * pushId 是第一次初始化时在本机生成并保存的客户端ID。
 */
public class MainConnectFact {

    /**
     * 结果广播，HandlerReceiver 接收
     */
    public static final String ACTION_HANDLE_RESULT = "cn.zendarel.push.handle.action";

    public static final int CMD_INIT = 10000;
    public static final int CMD_ALIAS = 10001;
    public static final int CMD_ACCOUNT = 10002;

    /**
     * 厂商通道 token 上报命令（FacturerEngine.sendToService）
     */
    public static final int COMMAND_FACTURER_TOKEN = -2;
    /**
     * 启动厂商通道命令（FacturerEngine.startFacturer）
     */
    public static final int COMMAND_START_FACTURER = -5;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;

    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_APP_CHANNEL = "appChannel";
    private static final String KEY_CLIENT_ID = "pushClientId";
    private static final String KEY_ALIAS = "pushAlias";
    private static final String KEY_ACCOUNT = "pushAccount";
    private static final String KEY_FACTURER_ID = "facturerId";
    private static final String KEY_FACTURER_TYPE = "facturerType";
    private static final String KEY_STATE = "pushState";
    private static final String STATE_STARTED = "started";
    private static final String STATE_STOPPED = "stopped";

    /**
     * volatile so that the double-checked getFactInstance hands every thread a fully built
     * instance.
     */
    private static volatile MainConnectFact mFact;

    /**
     * Set only after a successful registration and cleared by stop; tryBindService uses it as its
     * once-only guard.
     */
    private BroadcastReceiver commandReceiver;
    /**
     * The application context the receiver was registered on; unregistering has to go through this
     * same context.
     */
    private Context registeredContext;

    private MainConnectFact() {
    }

    public static MainConnectFact getFactInstance() {
        if (mFact == null) {
            synchronized (MainConnectFact.class) {
                if (mFact == null) {
                    mFact = new MainConnectFact();
                }
            }
        }
        return mFact;
    }

    /**
     * 尝试绑定服务：注册命令广播接收器（只注册一次）。
     */
    public synchronized void tryBindService(Context context) {
        // A second call while a receiver is registered returns here, so repeated foreground checks
        // do not stack receivers; after stop the field is null again and registration repeats.
        if (context == null || commandReceiver != null) {
            return;
        }
        try {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            String packageName = app.getPackageName();
            IntentFilter filter = new IntentFilter(BroadcastUtil.ACTION_COMMAND_HANDLE);
            // The package name is added as a category, so only command intents that carry this
            // app's package as a category match.
            filter.addCategory(packageName);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    handleCommand(ctx, intent != null ? intent.getExtras() : null);
                }
            };
            // The senders require "<package>.MPUSH", so only this app's own broadcasts are taken.
            String permission = packageName + ".MPUSH";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later a runtime receiver must declare its export state;
                // RECEIVER_NOT_EXPORTED also keeps other apps' broadcasts out.
                app.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter, permission, null);
            }
            // The fields are set only after registerReceiver returns, so a failed registration
            // leaves the guard null and a later call retries.
            commandReceiver = receiver;
            registeredContext = app;
            Logger.logI("MIGU_PUSH >>>", "推送服务命令接收器已注册");
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 初始化：保存 AppKey 和渠道，取出（或第一次生成）本机 pushId，然后回报初始化结果。
     */
    public void register(Context context, String appKey, String appChannel) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            reportResult(context, CMD_INIT, CODE_FAILED, null, "appKey is empty");
            return;
        }
        // The AppKey is saved before the pushId is resolved; a null appChannel leaves any channel
        // saved earlier in place.
        ShareUtil share = new ShareUtil(context);
        share.saveString(KEY_APP_KEY, appKey);
        if (appChannel != null) {
            share.saveString(KEY_APP_CHANNEL, appChannel);
        }
        String clientId = share.readString(KEY_CLIENT_ID);
        // The pushId is generated only once and reused by later inits, even after stop. For
        // example, a 36-character UUID loses its four dashes and becomes 32 hex characters.
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            share.saveString(KEY_CLIENT_ID, clientId);
        }
        // Marks the client as started, which getPushId requires; this undoes an earlier stop.
        share.saveString(KEY_STATE, STATE_STARTED);
        Logger.logI("MIGU_PUSH >>>", "推送初始化完成，pushId = " + clientId);
        reportResult(context, CMD_INIT, CODE_SUCCESS, clientId, "init success");
    }

    /**
     * 本机 pushId；未初始化或已停止时为 null。
     */
    public String getPushId(Context context) {
        if (context == null) {
            return null;
        }
        ShareUtil share = new ShareUtil(context);
        // The state is checked before the id, so a stopped client returns null even though its
        // pushId is still saved.
        if (!STATE_STARTED.equals(share.readString(KEY_STATE))) {
            return null;
        }
        return share.readString(KEY_CLIENT_ID);
    }

    public void setAlias(Context context, String pushId, String alias) {
        if (context == null) {
            return;
        }
        // The given pushId must equal the current one; after stop, getPushId is null, so every
        // alias call fails until register runs again.
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(pushId) || !pushId.equals(getPushId(context))) {
            reportResult(context, CMD_ALIAS, CODE_FAILED, alias, "alias or pushId invalid");
            return;
        }
        // A new alias overwrites the previous one under the single alias key.
        new ShareUtil(context).saveString(KEY_ALIAS, alias);
        Logger.logI("MIGU_PUSH >>>", "设置别名:" + alias);
        reportResult(context, CMD_ALIAS, CODE_SUCCESS, alias, "set alias success");
    }

    /**
     * 删除别名。没有回调键，所以不发结果广播。
     */
    public void deleteAlias(Context context) {
        if (context != null) {
            new ShareUtil(context).remove(KEY_ALIAS);
            Logger.logI("MIGU_PUSH >>>", "删除别名");
        }
    }

    public void setAccount(Context context, String uaId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(uaId)) {
            reportResult(context, CMD_ACCOUNT, CODE_FAILED, null, "account is empty");
            return;
        }
        // Saved without the started-state check that setAlias applies.
        new ShareUtil(context).saveString(KEY_ACCOUNT, uaId);
        reportResult(context, CMD_ACCOUNT, CODE_SUCCESS, uaId, "set account success");
    }

    public void clearAccount(Context context) {
        if (context != null) {
            new ShareUtil(context).remove(KEY_ACCOUNT);
        }
    }

    /**
     * 停止推送：注销命令接收器并标记为已停止，之后 getPushId 返回 null，直到再次初始化。
     */
    public synchronized void stop(Context context) {
        try {
            // Unregistering is tried only when both fields are set; any error is logged and the
            // fields are still cleared below.
            if (commandReceiver != null && registeredContext != null) {
                registeredContext.unregisterReceiver(commandReceiver);
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
        commandReceiver = null;
        registeredContext = null;
        // With a null context the receiver is still removed, but pushState keeps its old value, so
        // getPushId goes on returning the id.
        if (context != null) {
            new ShareUtil(context).saveString(KEY_STATE, STATE_STOPPED);
        }
        Logger.logI("MIGU_PUSH >>>", "推送已停止");
    }

    /**
     * SDK 内部发给推送服务的命令。
     */
    void handleCommand(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        try {
            // getInt yields 0 for a missing key, which matches no branch and is logged as
            // unhandled.
            int command = bundle.getInt("command");
            if (command == COMMAND_FACTURER_TOKEN) {
                String facturerId = bundle.getString("facturerId");
                int facturerType = bundle.getInt("facturerType");
                ShareUtil share = new ShareUtil(context);
                // The int type is widened and stored as a long, so it must be read back with
                // readLong.
                share.saveLong(KEY_FACTURER_TYPE, facturerType);
                // An empty id keeps the previously saved facturerId rather than erasing it.
                if (!TextUtils.isEmpty(facturerId)) {
                    share.saveString(KEY_FACTURER_ID, facturerId);
                }
                Logger.logI("MIGU_PUSH >>>", "保存厂商通道信息: type = " + facturerType + " id = " + facturerId);
            } else if (command == COMMAND_START_FACTURER) {
                // This command is only logged; no state changes.
                Logger.logI("MIGU_PUSH >>>", "收到启动厂商通道命令");
            } else {
                Logger.logI("MIGU_PUSH >>>", "未处理的命令:" + command);
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 发出结果广播（只发给本APP，接收方需持有 "<包名>.MPUSH" 权限）。
     */
    public void reportResult(Context context, int cmd, int code, String data, String msg) {
        if (context == null) {
            return;
        }
        try {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            String packageName = app.getPackageName();
            Bundle extras = new Bundle();
            extras.putInt("handle_cmd", cmd);
            extras.putInt("handle_result_code", code);
            // data may be null, as for a failed init, and is put into the bundle as it is.
            extras.putString("handle_result_data", data);
            extras.putString("handle_result_msg", msg);
            Intent intent = new Intent(ACTION_HANDLE_RESULT);
            intent.putExtras(extras);
            // The category and the package both carry this app's package name, mirroring the
            // filter that tryBindService uses for commands.
            intent.addCategory(packageName);
            intent.setPackage(packageName);
            app.sendBroadcast(intent, packageName + ".MPUSH");
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }
}
