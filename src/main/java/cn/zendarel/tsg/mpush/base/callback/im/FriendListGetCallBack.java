package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 加载好友列表回调
 */
public interface FriendListGetCallBack {

    /**
     * 失败回调
     */
    void loadFailed(int code, String msg);
}
