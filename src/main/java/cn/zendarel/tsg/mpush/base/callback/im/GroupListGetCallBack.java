package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 加载群聊列表回调
 */
public interface GroupListGetCallBack {

    /**
     * 失败回调
     */
    void loadFailed(int code, String msg);
}
