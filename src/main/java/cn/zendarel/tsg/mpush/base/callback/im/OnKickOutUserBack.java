package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 移出群成员回调
 */
public interface OnKickOutUserBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
