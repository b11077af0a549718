package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 转让群主回调
 */
public interface OnChangeOwnerCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
