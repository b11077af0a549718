package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 查询用户信息回调
 */
public interface OnUInfoGetCallBack {

    /**
     * 失败回调
     */
    void loadFailed(int code, String msg);
}
