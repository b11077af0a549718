/*
 * Carries a Context and message Bundle into a Runnable; run passes both to the subclass's doAction
 * and logs any Exception or Error it throws, so nothing escapes to the thread running it.
 */
package cn.zendarel.tsg.mpush.util;

import android.content.Context;
import android.os.Bundle;

import cn.zendarel.tsg.mpush.base.log.Logger;

/**
 * 带 Context 和消息 Bundle 的任务，post 到 Handler 后执行 doAction。
 */
public abstract class PushRunner implements Runnable {

    private final Context context;
    private final Bundle bundle;

    public PushRunner(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    /**
     * Final, so subclasses cannot override run to skip the catch; they put their work in doAction.
     */
    @Override
    public final void run() {
        try {
            doAction(context, bundle);
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }

    public abstract void doAction(Context context, Bundle bundle);
}
