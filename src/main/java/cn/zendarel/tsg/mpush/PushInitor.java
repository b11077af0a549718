/*
 * Serves the host's push and IM calls. Push calls go to the MainConnectFact singleton for client
 * state and to FacturerEngine for the vendor channel. Each IM call only logs, or reports failure
 * through its callback with IM_UNAVAILABLE and IM_UNAVAILABLE_MSG. The class keeps no instance
 * fields, so every call reads and writes only the shared singletons, SharedPreferences and a
 * cache-directory marker file, and any instance gives the same result. startInitPush binds and
 * registers the client before it starts the vendor channel and, if asked, requests notification
 * permission. stopPush reads the saved vendor token and stops the vendor channel before it stops
 * the client.
 */
package cn.zendarel.tsg.mpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import cn.zendarel.tsg.mpush.base.IPushInitor;
import cn.zendarel.tsg.mpush.base.callback.im.FriendListGetCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.GroupListGetCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnChangeOwnerCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnCreateGroupCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnDeleteFriendCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnDissGroupCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnGInfoGetCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnGagUserCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnGroupMemberGetCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnGroupNameChangeCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnHistoryMsgCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnIMResultCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnKickOutUserBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnNFVerifyCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnNewApplyCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnNewApplyDeleteCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnQuiteGroupCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnRevokeMsgResultCallBack;
import cn.zendarel.tsg.mpush.base.callback.im.OnUInfoGetCallBack;
import cn.zendarel.tsg.mpush.base.constant.IMConst;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.bean.pojo.IMChatMsg;
import cn.zendarel.tsg.mpush.bean.pojo.IMGroupBuilder;
import cn.zendarel.tsg.mpush.bean.pojo.IMHandleFriendAppResult;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;
import cn.zendarel.tsg.mpush.manufacturer.FacturerUtil;
import cn.zendarel.tsg.mpush.manufacturer.PushSupport;
import cn.zendarel.tsg.mpush.service.MainConnectFact;

import java.io.File;

/**
 * 推送 / IM 引擎实现。MPush 与 MIM 按类名 "cn.zendarel.tsg.mpush.PushInitor" 反射创建，
 * 每次调用都是新实例，所以状态都保存在 MainConnectFact（本机）里。
 * <p>
 * 推送部分：客户端状态交给 MainConnectFact，厂商通道交给 FacturerEngine。
 * IM 部分：这份代码里没有 IM 服务，IM 长连接也没有重建，所以 IM 请求都通过回调报告失败
 * （IM_UNAVAILABLE），imIsStarted 始终为 false。
 */
public class PushInitor implements IPushInitor {

    private static final String TAG = "MIGU_PUSH >>>";

    /**
     * Every IM failure callback in this class gets this code, paired with IM_UNAVAILABLE_MSG. It
     * is public so callers can recognise this result.
     */
    public static final int IM_UNAVAILABLE = -2;
    public static final String IM_UNAVAILABLE_MSG = "IM服务不可用";

    /**
     * 测试环境标记文件（MPush.isTestEvn 读取）
     */
    private static final String TEST_ENV_FILE = "mgEvnTest";

    /**
     * Request code handed to requestPermissions. The host activity gets it back in
     * onRequestPermissionsResult, where it can match the answer to this request.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 10086;

    // ---------------------------------------------------------------- push

    @Override
    public void startInitPush(Activity activity, Context runContext, String appKey, String appChannel, boolean initRequestPermission) {
        // A null context returns before any binding, registration or vendor start, so no step runs
        // on its own.
        if (runContext == null) {
            return;
        }
        Logger.logI(TAG, "开始初始化推送 appKey = " + appKey + " channel = " + appChannel);
        // Binding is requested first and registration second. Both go to the process-wide
        // singleton, so the state outlives this short-lived instance.
        MainConnectFact.getFactInstance().tryBindService(runContext);
        MainConnectFact.getFactInstance().register(runContext, appKey, appChannel);

        // The vendor lookup only feeds the log line below. It may be null when no vendor matches,
        // which the log prints as "无".
        PushSupport facturer = FacturerUtil.getFacturer();
        Logger.logI(TAG, "厂商通道:" + (facturer == null ? "无" : facturer.getFacturer() + " SDK存在:" + facturer.isSdkPresent()));
        // The activity is passed as given and may be null here; only the permission step below
        // requires it.
        FacturerEngine.startFacturerPushMain(runContext, activity);

        // The runtime notification permission exists only from Android 13 (TIRAMISU), so on older
        // releases nothing is requested. requestPermissions is an Activity method, which is why a
        // non-null activity is required.
        if (initRequestPermission && activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String permission = "android.permission.POST_NOTIFICATIONS";
            // Asks only when the permission is not yet granted. The answer comes back later to the
            // activity, and this method does not wait for it.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{permission}, REQUEST_NOTIFICATION_PERMISSION);
            }
        }
    }

    @Override
    public void setClientSign(Context context, String pushId, String pushAlias) {
        // pushId and alias go to MainConnectFact unchanged. Unlike stopPush, a null context is not
        // checked here.
        MainConnectFact.getFactInstance().setAlias(context, pushId, pushAlias);
    }

    @Override
    public void deleteClientSign(Context context) {
        MainConnectFact.getFactInstance().deleteAlias(context);
    }

    @Override
    public void setUserAccount(Context context, String uaId) {
        MainConnectFact.getFactInstance().setAccount(context, uaId);
    }

    @Override
    public void clearUserAccount(Context context) {
        MainConnectFact.getFactInstance().clearAccount(context);
    }

    @Override
    public void stopPush(Context context) {
        // The null check covers both calls below, so neither the token read nor either stop runs
        // without a context.
        if (context == null) {
            return;
        }
        // The vendor channel stops first, using the token FacturerEngine saved, or null when none
        // is stored. The client state stops only after that.
        FacturerEngine.stopFacturerPush(context, readFacturerToken(context));
        MainConnectFact.getFactInstance().stop(context);
    }

    @Override
    public void clearNotification(Context context) {
        if (context != null) {
            FacturerEngine.clearNotification(context);
        }
    }

    @Override
    public String getPushId(Context context) {
        // Returns whatever MainConnectFact holds for this context; this class keeps no copy.
        return MainConnectFact.getFactInstance().getPushId(context);
    }

    /**
     * 切换测试 / 正式环境：测试环境以缓存目录下的 mgEvnTest 文件为标记。
     */
    @Override
    public void switchApiConfig(Activity activity, boolean isNeedTest) {
        // getCacheDir needs the activity, so a null activity leaves the current environment
        // unchanged.
        if (activity == null) {
            return;
        }
        try {
            // The marker sits in the app cache directory. Clearing the app's cache deletes it,
            // just as switching to production does.
            File file = new File(activity.getCacheDir(), TEST_ENV_FILE);
            if (isNeedTest) {
                // A marker that already exists counts as success. The error is logged only when
                // the file is absent and cannot be created.
                if (!file.exists() && !file.createNewFile()) {
                    Logger.logE(TAG, "切换测试环境失败");
                }
            } else if (file.exists() && !file.delete()) {
                // Reached only when the marker exists and cannot be deleted. An absent marker
                // already means production, so that case is silent.
                Logger.logE(TAG, "切换正式环境失败");
            }
        } catch (Exception | Error e) {
            // Errors are caught as well as Exceptions, so a failed switch never reaches the
            // caller.
            Logger.logException(e);
        }
    }

    /**
     * FacturerEngine.saveToken 保存的厂商 token
     */
    private String readFacturerToken(Context context) {
        try {
            // Reads key "token" from the "facturerTokenInfo" preferences. It yields null when the
            // key is absent or the read throws, and stopFacturerPush then gets null.
            SharedPreferences sp = context.getSharedPreferences("facturerTokenInfo", Context.MODE_PRIVATE);
            return sp.getString("token", null);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- IM

    @Override
    public void startIM(Context context, String uid, String token) {
        // Opens no connection and keeps no uid or token, so imIsStarted still reports false
        // afterwards.
        Logger.logE(TAG, "startIM: " + IM_UNAVAILABLE_MSG);
    }

    @Override
    public void stopIM(Context context) {
        Logger.logI(TAG, "stopIM");
    }

    @Override
    public boolean imIsStarted(Context context, boolean isToTast) {
        // Toast is shown only when the caller is on the main thread, because Toast needs a Looper
        // thread. Using the application context keeps the toast from holding a short-lived
        // context.
        if (isToTast && context != null && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), "IM服务未启动", Toast.LENGTH_SHORT).show();
        }
        // Returns false on every call, whatever isToTast is.
        return false;
    }

    @Override
    public void loadFriendsList(Context context, FriendListGetCallBack callBack) {
        // A null callback is ignored. Otherwise the failure runs on the caller's thread before
        // this method returns, and each IM method below follows the same pattern.
        if (callBack != null) {
            callBack.loadFailed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void loadGroupsList(Context context, GroupListGetCallBack callBack) {
        if (callBack != null) {
            callBack.loadFailed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void loadUserInfoById(Context context, String uid, OnUInfoGetCallBack callBack) {
        if (callBack != null) {
            callBack.loadFailed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void loadGroupInfoById(Context context, String gid, OnGInfoGetCallBack callBack) {
        if (callBack != null) {
            callBack.loadFailed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void sendMsg(Context context, IMChatMsg msg, OnIMResultCallBack callBack) {
        if (callBack != null) {
            // The failure echoes the message's own id, or "" when msg is null, so the caller can
            // tell which send failed.
            callBack.failed(IM_UNAVAILABLE, msg != null ? msg.getMsgId() : "", IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void didReceiveAddFriendResult(Context context, IMHandleFriendAppResult result, OnNFVerifyCallBack callBack) {
        if (callBack != null) {
            // The handled request's id is echoed back, or "" for a null result.
            callBack.failed(result != null ? result.getHandleMsgId() : "", IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void didReceiveAddGroupResult(Context context, IMHandleFriendAppResult result, OnNFVerifyCallBack callBack) {
        if (callBack != null) {
            callBack.failed(result != null ? result.getHandleMsgId() : "", IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void addFriend(Context context, String friendId, String verifyMsg, OnIMResultCallBack callBack) {
        if (callBack != null) {
            // No message is created for a friend request, so the id slot is "".
            callBack.failed(IM_UNAVAILABLE, "", IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void createGroup(Context context, IMGroupBuilder groupBuilder, OnCreateGroupCallBack callBack) {
        if (callBack != null) {
            // No group exists, so the group id slot is always "".
            callBack.failed("", IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void applyAddInGroup(Context context, String groupId, String verifyMsg, OnIMResultCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, "", IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void deleteFriend(Context context, String fid, OnDeleteFriendCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void prepareSendMsg(Context context, String uid) {
        // prepareSendMsg has no callback, so the failure is only logged.
        Logger.logE(TAG, "prepareSendMsg: " + IM_UNAVAILABLE_MSG);
    }

    @Override
    public void revokeMessage(Context context, IMConst.ChatType chatType, String chatId, String msgId, OnRevokeMsgResultCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void changeGroupName(Context context, String gid, String gname, String uid, OnGroupNameChangeCallBack callBack) {
        if (callBack != null) {
            // The group id passed in is echoed back, or "" when it is null.
            callBack.failed(gid != null ? gid : "", IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void queryGroupMembers(Context context, String gid, int pageIndex, String uid, OnGroupMemberGetCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void quiteGroup(Context context, String gid, OnQuiteGroupCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void dismissGroup(Context context, String gid, OnDissGroupCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void gagGroupUser(Context context, String uid, String gid, OnGagUserCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void relieveGagGroupUser(Context context, String uid, String gid, OnGagUserCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void kickOutUserFromGroup(Context context, String uid, String gid, OnKickOutUserBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void changeGroupOwner(Context context, String uid, String gid, OnChangeOwnerCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void pullHistoryMessage(Context context, IMConst.ChatType chatType, String chatId, String fromMessageId, OnHistoryMsgCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void loadApplyMessageList(Context context, String toUid, OnNewApplyCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void deleteApplyMessage(Context context, String applyId, OnNewApplyDeleteCallBack callBack) {
        if (callBack != null) {
            callBack.failed(IM_UNAVAILABLE, IM_UNAVAILABLE_MSG);
        }
    }

    @Override
    public void messageNoDisturb(Context context, String chatId, boolean isNoDisturb, boolean isPrompt, OnIMResultCallBack callBack) {
        if (callBack != null) {
            // No message id applies to a mute setting, so "" fills that slot.
            callBack.failed(IM_UNAVAILABLE, "", IM_UNAVAILABLE_MSG);
        }
    }
}
