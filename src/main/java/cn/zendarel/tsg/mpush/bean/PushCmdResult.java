package cn.zendarel.tsg.mpush.bean;

import android.os.Bundle;

/**
 * 分发给 MessageReceiver.emitCommandResult 的结果。
 * command：2099 注册结果，3099 通知点击，4099 透传消息，5099 不显示的通知消息。
 */
public class PushCmdResult {

    /**
     * 注册结果中 pushId 的键（HandlerReceiver 放入）
     */
    public static final String KEY_PUSH_CLIENT_ID = "pushClientId";

    private final int command;
    private final Bundle data;

    public PushCmdResult(int command, Bundle data) {
        this.command = command;
        // An empty bundle keeps getData().getString(..) safe for receivers.
        this.data = data != null ? data : new Bundle();
    }

    public int getCommand() {
        return command;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * 注册返回的 pushId，没有时为 null。
     */
    public String getRegistId() {
        return data.getString(KEY_PUSH_CLIENT_ID);
    }
}
