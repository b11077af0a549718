package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 修改群名称回调
 */
public interface OnGroupNameChangeCallBack {

    /**
     * 失败回调
     */
    void failed(String groupId, int code, String msg);
}
