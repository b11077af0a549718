package cn.zendarel.tsg.mpush;

/**
 * 厂商推送配置。宿主APP可实现本接口，并在 manifest 的 meta-data 中以实现类全名为 name、
 * "MGPushSupportConfig" 为 value 声明，BaseManufacturer.getConfig 会通过反射加载它。
 * 只有在 meta-data 与 API 方式都取不到配置时才会读取这里的值。
 */
public interface IManuConfig {

    String xiaomiAppId();

    String xiaomiAppKey();

    String oppoAppKey();

    String oppoAppSecret();
}
