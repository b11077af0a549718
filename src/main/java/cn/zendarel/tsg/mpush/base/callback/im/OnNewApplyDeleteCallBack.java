package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 删除好友申请消息回调
 */
public interface OnNewApplyDeleteCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
