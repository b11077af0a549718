/*
 * Declares what the host can call on the engine. The push half covers init, alias, account, stop,
 * notification clearing, push id and environment switching. The IM half reports each result
 * through its own callback interface, not a return value, except imIsStarted, which returns a
 * boolean.
 */
package cn.zendarel.tsg.mpush.base;

import android.app.Activity;
import android.content.Context;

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
import cn.zendarel.tsg.mpush.bean.pojo.IMChatMsg;
import cn.zendarel.tsg.mpush.bean.pojo.IMGroupBuilder;
import cn.zendarel.tsg.mpush.bean.pojo.IMHandleFriendAppResult;

/**
 * 推送 / IM 引擎接口。MPush 和 MIM 按类名 "cn.zendarel.tsg.mpush.PushInitor" 反射创建实现类，
 * 每次调用都会新建一个实例，所以实现类不能把状态保存在实例字段里。
 */
public interface IPushInitor {

    // ---------------------------------------------------------------- push

    void startInitPush(Activity activity, Context runContext, String appKey, String appChannel, boolean initRequestPermission);

    /**
     * In PushInitor, pushId and alias both go to MainConnectFact.setAlias as one call.
     */
    void setClientSign(Context context, String pushId, String pushAlias);

    /**
     * Undoes setClientSign; in PushInitor it goes to MainConnectFact.deleteAlias.
     */
    void deleteClientSign(Context context);

    /**
     * Binds a user account id; clearUserAccount removes it.
     */
    void setUserAccount(Context context, String uaId);

    void clearUserAccount(Context context);

    /**
     * In PushInitor this stops the vendor channel first, with its saved token, and then the
     * client. A null context does nothing.
     */
    void stopPush(Context context);

    void clearNotification(Context context);

    /**
     * In PushInitor this is read from MainConnectFact on each call.
     */
    String getPushId(Context context);

    /**
     * In PushInitor, isNeedTest creates the cache-directory marker file and false deletes it. A
     * null activity does nothing.
     */
    void switchApiConfig(Activity activity, boolean isNeedTest);

    // ---------------------------------------------------------------- IM

    void startIM(Context context, String uid, String token);

    void stopIM(Context context);

    /**
     * isToTast asks for a toast when IM is not running. PushInitor shows it only on the main
     * thread and always returns false.
     */
    boolean imIsStarted(Context context, boolean isToTast);

    void loadFriendsList(Context context, FriendListGetCallBack callBack);

    void loadGroupsList(Context context, GroupListGetCallBack callBack);

    void loadUserInfoById(Context context, String uid, OnUInfoGetCallBack callBack);

    void loadGroupInfoById(Context context, String gid, OnGInfoGetCallBack callBack);

    /**
     * The failure callback carries the message's id so the caller can match it to the send.
     */
    void sendMsg(Context context, IMChatMsg msg, OnIMResultCallBack callBack);

    /**
     * The friend and group variants share OnNFVerifyCallBack, whose failure is keyed by
     * handleMsgId.
     */
    void didReceiveAddFriendResult(Context context, IMHandleFriendAppResult result, OnNFVerifyCallBack callBack);

    void didReceiveAddGroupResult(Context context, IMHandleFriendAppResult result, OnNFVerifyCallBack callBack);

    void addFriend(Context context, String friendId, String verifyMsg, OnIMResultCallBack callBack);

    void createGroup(Context context, IMGroupBuilder groupBuilder, OnCreateGroupCallBack callBack);

    void applyAddInGroup(Context context, String groupId, String verifyMsg, OnIMResultCallBack callBack);

    void deleteFriend(Context context, String fid, OnDeleteFriendCallBack callBack);

    /**
     * Has no callback, so the caller learns nothing of success or failure.
     */
    void prepareSendMsg(Context context, String uid);

    void revokeMessage(Context context, IMConst.ChatType chatType, String chatId, String msgId, OnRevokeMsgResultCallBack callBack);

    void changeGroupName(Context context, String gid, String gname, String uid, OnGroupNameChangeCallBack callBack);

    /**
     * pageIndex selects a page of members; PushInitor ignores it and reports failure.
     */
    void queryGroupMembers(Context context, String gid, int pageIndex, String uid, OnGroupMemberGetCallBack callBack);

    void quiteGroup(Context context, String gid, OnQuiteGroupCallBack callBack);

    void dismissGroup(Context context, String gid, OnDissGroupCallBack callBack);

    void gagGroupUser(Context context, String uid, String gid, OnGagUserCallBack callBack);

    void relieveGagGroupUser(Context context, String uid, String gid, OnGagUserCallBack callBack);

    void kickOutUserFromGroup(Context context, String uid, String gid, OnKickOutUserBack callBack);

    void changeGroupOwner(Context context, String uid, String gid, OnChangeOwnerCallBack callBack);

    /**
     * fromMessageId gives the point in the chat to pull history from; PushInitor ignores it.
     */
    void pullHistoryMessage(Context context, IMConst.ChatType chatType, String chatId, String fromMessageId, OnHistoryMsgCallBack callBack);

    void loadApplyMessageList(Context context, String toUid, OnNewApplyCallBack callBack);

    void deleteApplyMessage(Context context, String applyId, OnNewApplyDeleteCallBack callBack);

    /**
     * isNoDisturb and isPrompt are separate flags for one chat; the result comes through
     * OnIMResultCallBack.
     */
    void messageNoDisturb(Context context, String chatId, boolean isNoDisturb, boolean isPrompt, OnIMResultCallBack callBack);
}
