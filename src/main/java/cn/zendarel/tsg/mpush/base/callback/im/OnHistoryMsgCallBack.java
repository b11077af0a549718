package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 拉取历史消息回调
 */
public interface OnHistoryMsgCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
