package cn.zendarel.tsg.mpush.base.constant;

/**
 * IM 常量
 */
public interface IMConst {

    /**
     * 会话类型：单聊 / 群聊
     */
    enum ChatType {
        SINGLE,
        GROUP
    }
}
