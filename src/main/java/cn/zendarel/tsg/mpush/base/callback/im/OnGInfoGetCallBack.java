package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 查询群信息回调
 */
public interface OnGInfoGetCallBack {

    /**
     * 失败回调
     */
    void loadFailed(int code, String msg);
}
