package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 好友 / 入群申请处理结果回调
 */
public interface OnNFVerifyCallBack {

    /**
     * 失败回调
     */
    void failed(String handleMsgId, int code, String msg);
}
