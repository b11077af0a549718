/*
 * Receives result broadcasts for push commands and hands each result to the callback MPush holds
 * for that command. For one command and result code, it also rebroadcasts the returned data to the
 * host app.
 */
package cn.zendarel.tsg.mpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zendarel.tsg.mpush.base.OnResultHandler;
import cn.zendarel.tsg.mpush.base.log.Logger;

public class HandlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything runs inside one try, so a missing extras bundle or any Error is only logged
        // and never crashes the receiver.
        try {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if ("cn.zendarel.push.handle.action".equals(action)) {
                int cmd = extras.getInt("handle_cmd");
                int code = extras.getInt("handle_result_code");
                String data = extras.getString("handle_result_data");
                String reason = extras.getString("handle_result_msg");
                // The handler is fetched through removeCallBackHandler using cmd as the key. With
                // no handler registered the result is dropped, but the rebroadcast below still
                // runs.
                OnResultHandler handler = MPush.removeCallBackHandler(cmd);
                if (handler != null) {
                    handler.handleResult(code, data, reason);
                }
                // For cmd 10000 with code 0, the data is sent as pushClientId. Delivery is limited
                // to this package and to receivers holding the packageName + ".MPUSH" permission.
                if (cmd ==10000 && code == 0){
                    Logger.logI("MIGU_PUSH >>>", "注册完成，广播回调结果");
                    String action2 = context.getApplicationContext().getPackageName()+".MPUSH";
                    Intent intent2 = new Intent();
                    Bundle extra2 = new Bundle();
                    extra2.putString("pushClientId",data);
                    intent2.setAction("cn.zendarel.tsg.push.command");
                    intent2.putExtras(extra2);
                    intent2.addCategory(context.getApplicationContext().getPackageName());
                    intent2.setPackage(context.getApplicationContext().getPackageName());
                    context.sendBroadcast(intent2, action2);
                }
            }
        } catch (Exception | Error e) {
            Logger.logE(e);
        }
    }
}
