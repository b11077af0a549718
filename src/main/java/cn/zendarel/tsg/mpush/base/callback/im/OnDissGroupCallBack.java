package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 解散群回调
 */
public interface OnDissGroupCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
