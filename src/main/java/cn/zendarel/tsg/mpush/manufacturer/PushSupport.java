/*
 * Fixed table of six vendor channels. Each entry pairs the numeric type sent to the push service
 * with its FacturerEngine manufacturer name and the class name of that vendor's SDK. isSdkPresent
 * probes for that class by name, so its answer reflects only what was packaged into the app.
 */
package cn.zendarel.tsg.mpush.manufacturer;

import cn.zendarel.tsg.mpush.util.PushUtil;

/**
 * 支持的厂商通道。typeId 与 MPush.MSG_FROM_* 一致（荣耀为 6），
 * 作为厂商类型发送给推送服务；sdkClass 用来判断该厂商的推送SDK是否打包进了APP。
 */
public enum PushSupport {

    HUAWEI(1, FacturerEngine.HUAWEI, "com.huawei.hms.aaid.HmsInstanceId"),
    XIAOMI(2, FacturerEngine.XIAOMI, "com.xiaomi.mipush.sdk.MiPushClient"),
    MEIZU(3, FacturerEngine.MEIZU, "com.meizu.cloud.pushsdk.PushManager"),
    VIVO(4, FacturerEngine.VIVO, "com.vivo.push.PushClient"),
    OPPO(5, FacturerEngine.OPPO, "com.heytap.msp.push.HeytapPushManager"),
    HONOR(6, FacturerEngine.HONOR, "com.hihonor.push.sdk.HonorPushClient");

    private final int typeId;
    private final String facturer;
    private final String sdkClass;

    PushSupport(int typeId, String facturer, String sdkClass) {
        this.typeId = typeId;
        this.facturer = facturer;
        this.sdkClass = sdkClass;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getFacturer() {
        return facturer;
    }

    /**
     * 厂商推送SDK是否存在
     */
    public boolean isSdkPresent() {
        return PushUtil.isClassExist(sdkClass);
    }
}
