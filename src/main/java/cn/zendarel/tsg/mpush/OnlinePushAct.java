/*
 * Handles a tap on an online notification by shrinking its window to one pixel at the top-left
 * corner, rebroadcasting its extras as the notification-click action, and finishing. The broadcast
 * is limited to this app's package and category, and it requires a permission named after the
 * package. If window setup fails, the activity finishes without broadcasting. MessageReceiver
 * handles that click action.
 */
package cn.zendarel.tsg.mpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Set;

import cn.zendarel.tsg.mpush.base.log.Logger;

/**此Activity为在线消息点击处理
 *以1像素窗口启动，转发通知栏点击广播后关闭。
 */
public class OnlinePushAct extends Activity
{

    private static final String TAG = "MIGU_PUSH_O_CLICK>>>";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "点击了在线通知栏");
        super.onCreate(savedInstanceState);
        try {
            Logger.logE(TAG,"OnlinePushAct activity onCreate");
            //设置窗口位置
            Window window = getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            //窗口大小设置为1像素
            params.height = 1;
            params.width = 1;
            window.setAttributes(params);
        } catch (Exception | Error ex) {
            finish();
            return;
        }

        try {

            Intent intent = getIntent();
            if (intent != null) {
                // A receiver must hold the permission <package>.MPUSH to get this broadcast; for
                // example, for package com.example.app it is com.example.app.MPUSH.
                String perm = getApplicationContext().getPackageName() + ".MPUSH";
                Intent intent1 = new Intent();
                intent1.setAction("cn.zendarel.tsg.push.notification.click");
                intent1.setPackage(getApplicationContext().getPackageName());
                intent1.addCategory(getApplicationContext().getPackageName());
                Bundle bundle= intent.getExtras();
                if (bundle != null) {

                    // Every extra is logged and then copied unchanged, so MessageReceiver reads
                    // the same msgId and push_msg_from keys.
                    Set<String> set =  bundle.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Log.i(TAG,"参数:" + key + "  = " + bundle.get(key));
                    }
                    intent1.putExtras(bundle);
                }

                getApplicationContext().sendBroadcast(intent1,perm);
            } else {
               Log.i(TAG,"无法启动APP目标页，没有Intent 参数");
            }
        } catch (Exception e) {
            Logger.logException(e);

        }

        // Reached on every path that gets past window setup, whether or not the broadcast was
        // sent.
        finish();
    }
}
