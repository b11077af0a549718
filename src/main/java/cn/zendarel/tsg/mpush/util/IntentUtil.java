/*
 * Builds the app's own launch intent and starts it, either just to bring the task forward or with
 * push extras for the launch page. Both public methods share getLaunchIntent, which falls back to
 * AppUtils when the package manager has no launcher entry. Both methods log and swallow any
 * failure.
 */
package cn.zendarel.tsg.mpush.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.base.util.AppUtils;

/**
 * 启动APP相关的 Intent 工具
 */
public class IntentUtil {

    /**
     * 把在后台的APP带回前台：用启动页 Intent（NEW_TASK + RESET_TASK_IF_NEEDED），
     * 已存在的任务栈会被直接拉到前台，不会新建页面。
     */
    public static void resumeAppToTop(Context context) {
        try {
            Intent intent = getLaunchIntent(context);
            // A null intent, for example from a null context, means nothing is started and nothing
            // is logged.
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    /**
     * 启动APP首页，并把推送消息的全部参数带给首页。
     */
    public static void startLocalApp(Context context, Bundle bundle) {
        try {
            Intent intent = getLaunchIntent(context);
            if (intent == null) {
                Logger.logE("MIGU_PUSH >>>", "没有找到APP启动页");
                return;
            }
            // SINGLE_TOP lets a launch activity that is already on top receive the extras through
            // onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null) {
                // Every key in the push bundle is copied into the intent extras unchanged.
                intent.putExtras(bundle);
            }
            Logger.logI("MIGU_PUSH >>>", "启动APP首页");
            context.startActivity(intent);
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    private static Intent getLaunchIntent(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        if (intent == null) {
            // Used only when the package manager returns no launch intent for this package.
            intent = AppUtils.getAppLaunchActivityIntent(context);
        }
        if (intent != null) {
            // The context may be an Application or a receiver context, so a new task is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }
}
