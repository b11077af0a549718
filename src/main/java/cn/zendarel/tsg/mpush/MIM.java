/*
 * Exposes instant-messaging operations as static calls: starting and stopping the SDK, friend and
 * group lists, user and group lookups, sending and revoking messages, friend and group requests,
 * group administration, history and do-not-disturb. Every public method first calls getPushInitor,
 * which creates an IPushInitor implementation by class name. If that succeeds, the arguments are
 * passed to the matching implementation method unchanged. If it fails, most methods report failure
 * through the supplied callback, when it is not null; startIM, stopIM and prepareSendMsg do
 * nothing, and imIsStarted returns false. No state is kept here, so each call works on a newly
 * created implementation object.
 */
package cn.zendarel.tsg.mpush;

import android.content.Context;
import android.text.TextUtils;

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
import cn.zendarel.tsg.mpush.bean.pojo.IMFriend;
import cn.zendarel.tsg.mpush.bean.pojo.IMGroupBuilder;
import cn.zendarel.tsg.mpush.bean.pojo.IMHandleFriendAppResult;

/**
 * IM 业务接口类
 */


public class MIM {
    /* *通过反射加载实现类，加载失败时返回 null*/
    private static IPushInitor getPushInitor() {
        // Class.forName loads the class by its fully qualified name, and newInstance runs its
        // no-argument constructor, so each call builds a separate object. A missing class, an
        // inaccessible or missing constructor, or a class that does not implement IPushInitor
        // raises an Exception subclass, which is logged here and not rethrown.
        try {
            return (IPushInitor) Class.forName("cn.zendarel.tsg.mpush.PushInitor").newInstance();
        } catch (Exception e) {
            Logger.logE(e);
        }
        // Reached only after a logged failure. Every caller treats null as "implementation
        // unavailable" and takes its fallback branch.
        return null;
    }

    /* *启动 IM SDK*/
    public static void startIM(Context context, String uid, String token) {
        // If the lookup fails, startIM returns without any signal to the caller; the only trace is
        // the log entry from getPushInitor.
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.startIM(context, uid, token);
        }
    }

    /* *停止 IM SDK*/
    public static void stopIM(Context context) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.stopIM(context);
        }
    }

    /* *查看 IM SDK 是否启动*/
    public static boolean imIsStarted(Context context) {
        // Fixes isToTast to true and delegates to the two-argument overload.
        return imIsStarted(context, true);
    }

    /* *查看 IM SDK 是否启动*/
    public static boolean imIsStarted(Context context, boolean isToTast) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            return iPushInitor.imIsStarted(context, isToTast);
        }
        // A missing implementation yields false, which callers cannot tell apart from an SDK that
        // exists but is not started.
        return false;
    }


    /* *加载当前用户所有好友列表*/
    public static void loadFriendsList(Context context, FriendListGetCallBack onFriendsGetCallBack) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.loadFriendsList(context, onFriendsGetCallBack);
        } else {
            if (onFriendsGetCallBack != null) {
                // Code -1 with "SDK load failed" is the fallback shared by the four query methods:
                // friends, groups, user info and group info. The other methods use the text "not
                // fount imp" instead.
                onFriendsGetCallBack.loadFailed(-1, "SDK load failed");
            }
        }
    }

    /* *加载当前用户加入群聊列表*/
    public static void loadGroupsList(Context context, GroupListGetCallBack onGroupListGetCallBack) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.loadGroupsList(context, onGroupListGetCallBack);
        } else {
            if (onGroupListGetCallBack != null) {
                onGroupListGetCallBack.loadFailed(-1, "SDK load failed");
            }
        }
    }

    /* *根据用户id，查看用户信息*/
    public static void queryUserInfoById(Context context, String uideq, OnUInfoGetCallBack onUInfoGetCallBack) {

        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.loadUserInfoById(context, uideq, onUInfoGetCallBack);
        } else {
            if (onUInfoGetCallBack != null) {
                onUInfoGetCallBack.loadFailed(-1, "SDK load failed");
            }
        }
    }


    /* *根据群id，查看群信息*/
    public static void queryGroupInfoById(Context context, String gidEq, OnGInfoGetCallBack onGInfoGetCallBack) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.loadGroupInfoById(context, gidEq, onGInfoGetCallBack);
        } else {
            if (onGInfoGetCallBack != null) {
                onGInfoGetCallBack.loadFailed(-1, "SDK load failed");
            }
        }
    }


    /* *发送消息*/
    public static void sendMsg(Context context, IMChatMsg msg, OnIMResultCallBack onIMResultCallBack) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.sendMsg(context, msg, onIMResultCallBack);
        } else {
            if (onIMResultCallBack != null) {
                // The fallback reads msg.getMsgId(), so msg must be non-null when the
                // implementation is missing. The id is passed back so the caller can tell which
                // send failed.
                onIMResultCallBack.failed(-1, msg.getMsgId(), "not fount imp");
            }
        }
    }


    /* *加好友 同意后 的回调*/
    public static void didReceiveAddFriendResult(Context context, IMHandleFriendAppResult result, OnNFVerifyCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.didReceiveAddFriendResult(context, result, back);
        } else {
            if (back != null) {
                // This callback takes the handled message id first and the code -1 second, the
                // reverse of OnIMResultCallBack. result must be non-null on this path, because
                // getHandleMsgId is called on it.
                back.failed(result.getHandleMsgId(), -1, "not fount imp");
            }
        }
    }


    /* *加入群申请 同意后 的回调*/
    public static void didReceiveAddGroupResult(Context context, IMHandleFriendAppResult result, OnNFVerifyCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.didReceiveAddGroupResult(context, result, back);
        } else {
            if (back != null) {
                // Same fallback as didReceiveAddFriendResult: the group result's handle id comes
                // first, then code -1.
                back.failed(result.getHandleMsgId(), -1, "not fount imp");
            }
        }
    }

    /* *给某人发起好友申请*/
    public static void addFriend(Context context, String friendId, String verifyMsg, OnIMResultCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.addFriend(context, friendId, verifyMsg, back);
        } else {
            if (back != null) {
                // An empty string fills the message-id slot that sendMsg fills with
                // msg.getMsgId().
                back.failed(-1, "", "not fount imp");
            }
        }
    }

    //创建新的群
    public static void createGroup(Context context, IMGroupBuilder groupBuilder, OnCreateGroupCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.createGroup(context, groupBuilder, back);
        } else {
            if (back != null) {
                // Unlike the other methods, this fallback reports code 500, with an empty string
                // in the first argument of failed.
                back.failed("", 500, "not fount imp");
            }
        }
    }

    /**
     * Forwards a request to join groupId together with its verification text. The fallback has the
     * same shape as addFriend.
     */
    public static void applyAddInGroup(Context context, String groupId, String verifyMsg, OnIMResultCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.applyAddInGroup(context, groupId, verifyMsg, back);
        } else {
            if (back != null) {
                back.failed(-1, "", "not fount imp");
            }
        }
    }

    /**
     * OnDeleteFriendCallBack.failed takes only a code and a message, so no friend id is echoed
     * back on failure.
     */
    public static void deleteFriend(Context context, String fid, OnDeleteFriendCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.deleteFriend(context, fid, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }

    /**
     * Only the friend's uid is forwarded, not the whole IMFriend.
     */
    public static void prepareSendMsg(Context context, IMFriend imFriend) {
        // The lookup runs before the argument guard, so a rejected friend still triggers
        // reflection and, on failure, a log entry.
        IPushInitor iPushInitor = getPushInitor();
        // TextUtils.isEmpty is true for both null and "", so a friend with a missing or blank uid
        // is dropped silently. This method has no callback, so nothing is reported.
        if (imFriend == null || TextUtils.isEmpty(imFriend.getUid())) {
            return;
        }
        if (null != iPushInitor) {
            iPushInitor.prepareSendMsg(context, imFriend.getUid());
        }
    }

    /**
     * chatType, chatId and msgId are forwarded together; nothing here checks that they agree.
     */
    public static void revokeMessage(Context context, IMConst.ChatType chatType, String chatId, String msgId, OnRevokeMsgResultCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.revokeMessage(context, chatType, chatId, msgId, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }


    /**
     * The fallback puts an empty string in the first argument of failed, then -1.
     */
    public static void changeGroupName(Context context, String gid, String gname, String uid, OnGroupNameChangeCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.changeGroupName(context, gid, gname, uid, back);
        } else {
            if (back != null) {
                back.failed("", -1, "not fount imp");
            }
        }
    }

    /**
     * pageIndex reaches the implementation as given; no range check happens here.
     */
    public static void queryGroupMembers(Context context, String gid, int pageIndex, String uid, OnGroupMemberGetCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.queryGroupMembers(context, gid, pageIndex, uid, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }


    /**
     * Forwards the request to leave gid. The fallback reports -1 through OnQuiteGroupCallBack.
     */
    public static void quiteGroup(Context context, String gid, OnQuiteGroupCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.quiteGroup(context, gid, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }

    /**
     * Forwards the request to dismiss gid. The fallback reports -1 through OnDissGroupCallBack.
     */
    public static void dismissGroup(Context context, String gid, OnDissGroupCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.dismissGroup(context, gid, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }

    /**
     * Takes the user id before the group id. relieveGagGroupUser uses the same order and the same
     * callback type.
     */
    public static void gagGroupUser(Context context, String uIdEq, String gIdEq, OnGagUserCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.gagGroupUser(context, uIdEq, gIdEq, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }

    /**
     * Shares OnGagUserCallBack with gagGroupUser, so a caller using one callback for both must
     * tell the two outcomes apart itself.
     */
    public static void relieveGagGroupUser(Context context, String uIdEq, String gIdEq, OnGagUserCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.relieveGagGroupUser(context, uIdEq, gIdEq, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }

    /**
     * User id first, group id second, as in the gag methods.
     */
    public static void kickOutUserFromGroup(Context context, String uIdEq, String gIdEq, OnKickOutUserBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.kickOutUserFromGroup(context, uIdEq, gIdEq, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }

    /**
     * uidEq is forwarded ahead of gIdEq, the same order as the other member-management calls.
     */
    public static void changeGroupOwner(Context context, String uidEq, String gIdEq, OnChangeOwnerCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.changeGroupOwner(context, uidEq, gIdEq, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }


    /**
     * fromMessageId is passed unchanged to the implementation, so whatever starting-point rules
     * apply to it are enforced there.
     */
    public static void pullHistoryMessage(Context context, IMConst.ChatType chatType, String chatId, String fromMessageId, OnHistoryMsgCallBack back) {
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.pullHistoryMessage(context, chatType, chatId, fromMessageId, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }

    /**
     * 加载某个用户被人申请好友的信息列表
     *
     * @param context 上下文
     * @param toUid   要验证的好友
     */
    public static void loadApplyMessageList(Context context, String toUid, OnNewApplyCallBack back) {
        // toUid is the user whose received friend requests are loaded.
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.loadApplyMessageList(context, toUid, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }


    /**
     * 删除好友申请消息
     *
     * @param context 上下文
     * @param applyId 好友申请消息ID
     */
    public static void deleteApplyMessage(Context context, String applyId, OnNewApplyDeleteCallBack back) {
        // Removes one stored request by applyId. The fallback reports -1 with no id echoed back.
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.deleteApplyMessage(context, applyId, back);
        } else {
            if (back != null) {
                back.failed(-1, "not fount imp");
            }
        }
    }


    /**
     * 消息免打扰
     *
     * @param isNoDisturb true 免打扰，false 可以打扰
     * @param isPrompt    true  只显示消息提醒
     */
    public static void messageNoDisturb(Context context, String chatId, boolean isNoDisturb, boolean isPrompt, OnIMResultCallBack back) {
        // Both flags are forwarded unchanged; how their four combinations behave is decided by the
        // implementation.
        IPushInitor iPushInitor = getPushInitor();
        if (null != iPushInitor) {
            iPushInitor.messageNoDisturb(context, chatId, isNoDisturb, isPrompt, back);
        } else {
            if (back != null) {
                // Uses the same three-argument failure shape as addFriend, with an empty string
                // for the message id.
                back.failed(-1, "", "not fount imp");
            }
        }
    }

}
