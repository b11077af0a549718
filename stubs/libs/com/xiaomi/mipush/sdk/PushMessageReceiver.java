/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver of the vendor service's messages. No vendor service delivers anything in this build,
 * so onReceive has nothing to translate and the callbacks are only reached when called directly.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Xiaomi push service is not available in this build, broadcast ignored");
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
