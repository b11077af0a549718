/*
 * Null-safe logging switch that delegates to FacturerUtil.canLoggable, using the application
 * context when there is one.
 */
package cn.zendarel.tsg.mpush.util;

import android.content.Context;

import cn.zendarel.tsg.mpush.manufacturer.FacturerUtil;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 是否输出推送日志：APP 可调试（debuggable）时为 true。
     */
    public static boolean canLoggable(Context context) {
        if (context == null) {
            return false;
        }
        return FacturerUtil.canLoggable(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
