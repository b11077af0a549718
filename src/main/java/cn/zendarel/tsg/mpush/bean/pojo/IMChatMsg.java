/*
 * Read-only holder of one IM chat message's id, exposed through getMsgId.
 */
package cn.zendarel.tsg.mpush.bean.pojo;

/**
 * IM 聊天消息
 */
public class IMChatMsg {

    private String msgId;

    public String getMsgId() {
        return msgId;
    }
}
