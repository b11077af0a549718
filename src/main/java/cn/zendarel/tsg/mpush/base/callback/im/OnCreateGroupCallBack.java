package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 创建群回调
 */
public interface OnCreateGroupCallBack {

    /**
     * 失败回调
     */
    void failed(String groupId, int code, String msg);
}
