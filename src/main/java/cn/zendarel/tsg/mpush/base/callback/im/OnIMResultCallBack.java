package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * IM 操作结果回调（发消息、加好友、申请入群、免打扰）
 */
public interface OnIMResultCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msgId, String msg);
}
