package cn.zendarel.tsg.mpush.base.callback.im;

/**
 * 群成员禁言 / 解除禁言回调
 */
public interface OnGagUserCallBack {

    /**
     * 失败回调
     */
    void failed(int code, String msg);
}
