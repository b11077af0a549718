package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 查询群成员回调
 */
public interface OnGroupMemberGetCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
