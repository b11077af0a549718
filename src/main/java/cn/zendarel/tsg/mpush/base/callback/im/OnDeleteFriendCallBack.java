package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 删除好友回调
 */
public interface OnDeleteFriendCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
