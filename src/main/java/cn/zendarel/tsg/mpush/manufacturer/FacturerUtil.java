/*
 * Stateless device and debug checks shared by the push code. canLoggable reads the app's
 * debuggable flag and turns any failure into false. getFacturer maps Build.MANUFACTURER onto a
 * PushSupport channel, and the needHonor switch decides whether Honor devices use the Honor or the
 * Huawei channel.
 */
package cn.zendarel.tsg.mpush.manufacturer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * 厂商推送工具
 */
public class FacturerUtil {

    /**
     * 是否注册荣耀推送（MPush.setHonorFlag）。0 时荣耀设备走华为通道，非 0 时走荣耀通道。
     */
    public static int needHonor = 0;

    /**
     * APP 可调试（debuggable）时才输出推送日志。
     */
    public static boolean canLoggable(Context context) {
        try {
            if (context == null) {
                return false;
            }
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is one bit inside flags, so it is masked out rather than compared; a
            // null ApplicationInfo also yields false.
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception | Error e) {
            return false;
        }
    }

    /**
     * 按 Build.MANUFACTURER 判断当前设备的厂商通道，规则与 FacturerEngine 启动厂商推送时一致。
     * 没有对应厂商时返回 null。
     */
    public static PushSupport getFacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return null;
        }
        if (FacturerEngine.HUAWEI.equalsIgnoreCase(manufacturer)) {
            return PushSupport.HUAWEI;
        } else if (FacturerEngine.HONOR.equalsIgnoreCase(manufacturer)) {
            // Example: on a device matching FacturerEngine.HONOR, needHonor 0 gives HUAWEI, and
            // any other value, such as 1, gives HONOR.
            return needHonor != 0 ? PushSupport.HONOR : PushSupport.HUAWEI;
        } else if (FacturerEngine.XIAOMI.equalsIgnoreCase(manufacturer)) {
            return PushSupport.XIAOMI;
        } else if (FacturerEngine.VIVO.equalsIgnoreCase(manufacturer)) {
            return PushSupport.VIVO;
        } else if (FacturerEngine.OPPO.equalsIgnoreCase(manufacturer)
                || FacturerEngine.OPPO2.equalsIgnoreCase(manufacturer)
                || FacturerEngine.OPPO3.equalsIgnoreCase(manufacturer)) {
            return PushSupport.OPPO;
        } else if (FacturerEngine.MEIZU.equalsIgnoreCase(manufacturer)) {
            return PushSupport.MEIZU;
        }
        // Manufacturers that match none of the names, compared ignoring case, end here with null.
        return null;
    }
}
