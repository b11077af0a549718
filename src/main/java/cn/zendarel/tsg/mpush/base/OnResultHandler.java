package cn.zendarel.tsg.mpush.base;

/**
 * 推送操作结果回调（初始化 10000、别名 10001、账号 10002）。
 * 由 HandlerReceiver 收到结果广播后在主线程回调。
 */
public interface OnResultHandler {

    /**
     * @param code   0 成功，其他为失败
     * @param data   结果数据，初始化时为 pushId
     * @param reason 结果说明
     */
    void handleResult(int code, String data, String reason);
}
