package cn.zendarel.tsg.mpush.manufacturer;

/**
 * 厂商推送行为配置
 */
public class FacturerConfig {

    /**
     * 离线消息的处理方式（FacturerEngine.decodeAndSendMsg 延时读取）：
     * false（默认）时直接把消息广播给 APP 的消息接收器；
     * true 时先判断 APP 进程是否存活，不存活则直接拉起 APP 并带上消息。
     */
    public static boolean isActivityPushOpen = false;
}
