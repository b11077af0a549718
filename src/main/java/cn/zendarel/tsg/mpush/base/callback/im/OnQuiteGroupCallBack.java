package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 退出群回调
 */
public interface OnQuiteGroupCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
