package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 撤回消息回调
 */
public interface OnRevokeMsgResultCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
