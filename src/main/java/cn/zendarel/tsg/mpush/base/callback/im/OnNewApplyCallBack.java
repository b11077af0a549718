package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 加载好友申请列表回调
 */
public interface OnNewApplyCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
