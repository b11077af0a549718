/*
 * Read-only holder of the handled application message's id, exposed through getHandleMsgId.
 */
package cn.zendarel.tsg.mpush.bean.pojo;

/**
 * 好友 / 入群申请的处理结果
 */
public class IMHandleFriendAppResult {

    private String handleMsgId;

    public String getHandleMsgId() {
        return handleMsgId;
    }
}
