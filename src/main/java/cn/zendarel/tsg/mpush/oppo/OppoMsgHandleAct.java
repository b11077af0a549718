/*
 * Handles a push message delivered to this Activity through its Intent and passes it to
 * FacturerEngine.decodeAndSendMsg, tagged MSG_FROM_OPPO with the notification click action, then
 * finishes. onCreate first shrinks the window to one white pixel at the top-left. It then prefers
 * a non-blank "content" query parameter of the Intent's data Uri and otherwise falls back to the
 * extras. sendData URL-decodes and transforms the string, parses it as JSON and forwards its
 * content and cid, and it reports empty content when parsing fails.
 */
package cn.zendarel.tsg.mpush.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.zendarel.tsg.mpush.MPush;
import cn.zendarel.tsg.mpush.base.BroadcastUtil;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;

import org.json.JSONObject;

public class OppoMsgHandleAct extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the window cannot be adjusted, the activity finishes without reading the Intent, so
        // no message is forwarded.
        try
        {
            Logger.logE("MIGU_PUSH_CS_OPPO", "activity onCreate");
            Window window = getWindow();
            ColorDrawable drawable = new ColorDrawable(Color.WHITE);
            window.setBackgroundDrawable(drawable);
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // A 1x1 window keeps the activity practically invisible for the short time before
            // finish is called.
            lp.height = 1;
            lp.width = 1;
            window.setAttributes(lp);
        }
        catch (Exception e)
        {
            this.finish();
            return;
        }
        try
        {
            Intent intent = getIntent();
            if(intent != null)
            {
                Uri uri = intent.getData();
                if (uri != null)
                {
                    Logger.logI("Uri Data");
                    String data =uri.getQueryParameter("content");
                    // A blank or whitespace-only query value is ignored and the extras are tried
                    // next; a non-blank one is handled and the extras are never read.
                    if (data!=null&&data.trim().length()>0)
                    {
                        sendData(getApplicationContext(), data);
                        this.finish();
                        return;
                    }
                }
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    Logger.logI("Bundle Data");
                    String msg = extras.getString("content");
                    // A missing content extra becomes an empty string, so both branches below
                    // receive a non-null message.
                    if (msg == null)
                    {
                        msg = "";
                    }
                    String msgId = extras.getString("cid");
                    // With a "cid" extra, it is passed on as "msgId" with the content. Without
                    // one, the content string is parsed by sendData.
                    if (!TextUtils.isEmpty(msgId))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("msgId", msgId);
                        FacturerEngine.decodeAndSendMsg(getApplicationContext(), 1, msg, null, null, MPush.MSG_FROM_OPPO, bundle, "cn.zendarel.tsg.push.notification.click");
                    }else{
                        sendData(getApplicationContext(), msg);
                    }
                }
            }
        }catch (Exception e){
            Logger.logE(e);
        }
        // Reached after handling the extras, after finding no Intent or after a caught exception,
        // so the activity closes itself in each of these cases.
        this.finish();
    }

    /**
     * Takes a string that may be URL-encoded JSON; a null argument sends nothing.
     */
    public void sendData(Context context, String msgExtra)
    {
        try
        {
            Bundle bundle = new Bundle();
            if (msgExtra != null)
            {
                msgExtra = BroadcastUtil.getUtil().urlDecode(msgExtra);
                msgExtra = FacturerEngine.handleData(msgExtra);
                JSONObject jsonObject = null;
                try
                {
                    jsonObject = new JSONObject(msgExtra);
                    // org.json optString returns an empty string for a missing key, so msgId is
                    // stored, as an empty string, even when the JSON has no cid.
                    String msgId = jsonObject.optString("cid");
                    if (msgId != null)
                    {
                        bundle.putString("msgId", msgId);
                    }
                    // Only the content field is forwarded as the message; other JSON fields are
                    // not passed on here.
                    FacturerEngine.decodeAndSendMsg(context, 1, jsonObject.optString("content"), null, null, MPush.MSG_FROM_OPPO, bundle, "cn.zendarel.tsg.push.notification.click");
                }
                catch (Exception e1)
                {
                    Logger.logE(e1);
                    Logger.logI("MIGU_PUSH_CS_OPPO", "数据解析失败");
                    // A string that is not valid JSON still produces a click report, with empty
                    // content and whatever the bundle holds at that point.
                    FacturerEngine.decodeAndSendMsg(context, 1, "", null, null, MPush.MSG_FROM_OPPO, bundle, "cn.zendarel.tsg.push.notification.click");
                }
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
            Logger.logI("MIGU_PUSH_CS_OPPO", "数据解析失败1");
            // Errors from decoding or from the fallback call end up here and send one more report,
            // with empty content and a fresh empty bundle.
            FacturerEngine.decodeAndSendMsg(context, 1, "", null, null, MPush.MSG_FROM_OPPO, new Bundle(), "cn.zendarel.tsg.push.notification.click");
        }
    }
}
