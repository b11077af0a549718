/*
 * Handles a tap on an offline push notification. The activity shrinks its window to a single pixel
 * at the top-left, works out which channel delivered the tap, pulls the payload out of the intent,
 * hands it to sendData and then finishes. The channel comes from the platform extra, else from a
 * platform extra inside an intent URI carried as the data, else from the scheme prefix of the data
 * URI. Each per-channel handler stamps the current time into the shared static LastHandleTime map
 * before forwarding. sendData decodes the payload and passes it to FacturerEngine.decodeAndSendMsg
 * as a click broadcast.
 */
package cn.zendarel.tsg.mpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.zendarel.tsg.mpush.base.BroadcastUtil;
import cn.zendarel.tsg.mpush.base.log.Logger;
import cn.zendarel.tsg.mpush.manufacturer.FacturerEngine;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LaunchHandleAct extends Activity {
    private static final String TAG = "MIGU_PUSH_CLICK>>>";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        try{
            Log.i(TAG, "点击了离线通知栏");
            Logger.logE(TAG,"LaunchHandleAct activity onCreate");
            // Shrinking the window to 1x1 at the origin keeps this short-lived activity from
            // showing a visible surface. If the window cannot be adjusted, the activity finishes
            // at once and nothing is dispatched.
            Window window = getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.height = 1;
            params.width = 1;
            window.setAttributes(params);
        }catch (Error | Exception e){
            finish();
            return;
        }
        try {
            Intent intent = getIntent();
            Context appContext = getApplicationContext();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // These extras are only logged here; each handler reads them again from
                    // intent.getExtras().
                    for (String key:bundle.keySet()){
                        Log.i(TAG,"参数:"+key+"  = "+bundle.get(key));
                    }
                }
                String platform = intent.getStringExtra("platform");
                Uri uri2 = intent.getData();
                // The data URI may itself be a serialized intent, so it is parsed with
                // Intent.parseUri. A malformed one throws into the outer catch, which still falls
                // through to finish().
                if (uri2 != null && uri2.toString().trim().length() > 0) {
                    Log.i(TAG, "IntentURI:" + uri2);
                    Intent parsedUriIntent = Intent.parseUri(uri2.toString(), 0);
                    Bundle internalBundle = parsedUriIntent.getExtras();
                    if(internalBundle != null) {
                        for (String key : internalBundle.keySet()) {
                            Log.i(TAG, "参数2:" + key + "  = " + internalBundle.get(key));
                        }
                        // The parsed intent is consulted only when the outer intent has no usable
                        // platform extra. It replaces the outer intent only when its own platform
                        // value is longer than one character after trimming. A four-character
                        // parsed platform therefore switches extras and data to the parsed intent,
                        // while a one-character value is assigned to platform but the outer
                        // intent's extras are still used.
                        if(platform == null || platform.trim().length()<1) {
                            platform = parsedUriIntent.getStringExtra("platform");
                            if(platform!=null && platform.trim().length()>1){
                                intent = parsedUriIntent;
                            }

                        }
                    }
                }


                // Exact, case-sensitive matches on the platform string pick the handler. Any other
                // value, including null, falls through to detection by URI scheme.
                if ("XIAOMI".equals(platform)) {
                    handleXM(appContext, intent.getExtras());
                } else if ("VIVO".equals(platform)){
                    handleVIVO(appContext, intent.getExtras());
                } else if ("HUAWEI".equals(platform)){
                    handleHW(appContext, intent.getExtras());
                } else if ("HONOR".equals(platform)){
                    handleHonor(appContext, intent.getExtras());
                } else if ("OPPO".equals(platform)){
                    handleOPPO(appContext, intent.getExtras());
                } else if ("MEIZU".equals(platform)){
                    handleMEIZU(appContext, intent.getExtras());
                } else {
                    //其他行为的话，需要通过Uri 判断属于那个厂商的通知
                    Uri uri = intent.getData();
                    // At this point intent may be the parsed intent, so this URI can differ from
                    // uri2.
                    if (uri != null) {
                        Log.i(TAG, "XX Uri = " + uri);
                        String scheme = uri.getScheme();
                        Log.i(TAG,"XX Schema = "+scheme);
                        String content = null;

                        // Scheme prefixes decide the channel. The mg_xm branch reads a serialized
                        // message object instead of a content string. Every other branch takes
                        // content from the extra first and falls back to the URI query parameter.
                        // When both are missing, the tap is dropped without calling a handler, and
                        // a scheme that matches no prefix also dispatches nothing.
                        if (scheme.startsWith("mg_xm")){
                            handleXM(appContext, intent.getExtras());
                        } else if (scheme.startsWith("mg_hw")){
                            content = intent.getStringExtra("content");
                            if ( content == null) {
                                content = uri.getQueryParameter("content");
                                if ( content != null ){
                                    // The fallback value must be copied into the intent because
                                    // handlers read intent.getExtras(), not the local content
                                    // variable.
                                    intent.putExtra("content", content);
                                    handleHW(appContext, intent.getExtras());
                                }
                            } else {
                                handleHW(appContext, intent.getExtras());
                            }
                        } else if (scheme.startsWith("mg_honor")){
                            content = intent.getStringExtra("content");
                            if ( content == null) {
                                content = uri.getQueryParameter("content");
                                if ( content != null ){
                                    intent.putExtra("content", content);
                                    handleHonor(appContext, intent.getExtras());
                                }
                            } else {
                                handleHonor(appContext, intent.getExtras());
                            }
                        } else if (scheme.startsWith("mg_vo")){
                            content = intent.getStringExtra("content");
                            if ( content == null) {
                                content = uri.getQueryParameter("content");
                                if ( content != null ){
                                    intent.putExtra("content", content);
                                    handleVIVO(appContext, intent.getExtras());
                                }
                            } else {
                                handleVIVO(appContext, intent.getExtras());
                            }
                        } else if (scheme.startsWith("mg_op")){
                            content = intent.getStringExtra("content");
                            if ( content == null) {
                                content = uri.getQueryParameter("content");
                                if ( content != null ){
                                    intent.putExtra("content", content);
                                    handleOPPO(appContext, intent.getExtras());
                                }
                            } else {
                                handleOPPO(appContext, intent.getExtras());
                            }
                        }else if (scheme.startsWith("mg_mz")) {
                            content = intent.getStringExtra("content");
                            Log.i(TAG," 走 魅族 content = "+content);
                            if ( content == null) {
                                content = uri.getQueryParameter("content");
                                if ( content != null ){
                                    intent.putExtra("content", content);
                                    handleMEIZU(appContext, intent.getExtras());
                                }
                            } else {
                                handleMEIZU(appContext, intent.getExtras());
                            }
                        }
                    } else {
                        // With neither a known platform nor a data URI, the raw content extra goes
                        // out on channel 0. A null content is only logged by sendData.
                        String content = intent.getStringExtra("content");
                        handleContent(appContext, content);
                    }
                }
            } else {
                Log.i(TAG, "无法启动APP目标页，没有Intent 参数");
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        // Reached after both successful and failed dispatch, so the activity closes either way.
        finish();
    }

    /**
     * Static and shared by every instance, keyed by platform name. Each handler overwrites its own
     * entry with the wall-clock milliseconds of its latest click.
     */
    public static Map<String, Long> LastHandleTime = new HashMap<String, Long>();
    /**
     * A null extras bundle throws here, is logged, and sends nothing.
     */
    private void handleHW(Context context, Bundle extras){
        try {
            String data = extras.getString("content");
            Log.i(TAG, "华为离线通知栏点击:" + data);
            LastHandleTime.put("HUAWEI", System.currentTimeMillis());
            sendData(context, data, MPush.MSG_FROM_HUAWEI);
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    private void handleHonor(Context context, Bundle extras){
        try {
            String data = extras.getString("content");
            Log.i(TAG, "荣耀离线通知栏点击:" + data);
            LastHandleTime.put("HONOR", System.currentTimeMillis());
            // Forwards with the literal channel value 6 rather than an MPush constant.
            sendData(context, data, 6);
        }catch (Exception e){
            Logger.logException(e);
        }
    }


    /**
     * The payload is the content of a MiPushMessage serialized under key_message. A missing or
     * differently typed object throws and is only logged, so nothing is sent.
     */
    private void handleXM(Context context, Bundle bundle){
        try {
            MiPushMessage data = (MiPushMessage) bundle.getSerializable("key_message");
            Log.i(TAG, "小米离线通知栏点击:" + data.getContent());
            LastHandleTime.put("XIAOMI", System.currentTimeMillis());
            sendData(context, data.getContent(), MPush.MSG_FROM_XIAOMI);
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    private void handleVIVO(Context context, Bundle bundle){
        try {
            String data = bundle.getString("content");
            Log.i(TAG, "VIVO离线通知栏点击:");
            LastHandleTime.put("VIVO", System.currentTimeMillis());
            sendData(context, data, MPush.MSG_FROM_VIVO);
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    private void handleOPPO(Context context, Bundle bundle){
        try {
            String data = bundle.getString("content");
            Log.i(TAG, "OPPO离线通知栏点击:");
            LastHandleTime.put("OPPO", System.currentTimeMillis());
            sendData(context, data, MPush.MSG_FROM_OPPO);
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    private void handleMEIZU(Context context, Bundle bundle){
        try {
            String data = bundle.getString("content");
            Log.i(TAG, "MEIZU离线通知栏点击:");
            LastHandleTime.put("MEIZU", System.currentTimeMillis());
            sendData(context, data, MPush.MSG_FROM_MEIZU);
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Unlike the channel handlers, this records no timestamp and always uses channel 0.
     */
    private void handleContent(Context context, String content){
        Log.i(TAG, "离线消息点击:"+content);
        sendData(context, content, 0);
    }

    /**
     * Runs the payload through three steps: URL-decode, then FacturerEngine.handleData, then JSON
     * parsing. The cid field becomes the msgId extra, and the content field is passed to
     * decodeAndSendMsg with the channel value and the click action string.
     */
    public void sendData(Context context, String data, int pushChannelValue){
        try {
            Bundle bundle = new Bundle();
            if (data != null) {
                data = BroadcastUtil.getUtil().urlDecode(data);
                data = FacturerEngine.handleData(data);
                try {
                    // A payload that is not a JSON object lands in the inner catch, and nothing is
                    // sent. optString yields an empty string for a missing key, so a payload
                    // without content still forwards an empty content.
                    JSONObject json = new JSONObject(data);
                    String cid = json.optString("cid");
                    if (cid != null) {
                        bundle.putString("msgId", cid);
                    }
                    String content = json.optString("content");

                    Log.i(TAG,"点击了通知栏，解码并准备发送给APP");
                    FacturerEngine.decodeAndSendMsg(context, 1, content, null, null, pushChannelValue, bundle, "cn.zendarel.tsg.push.notification.click");
                }catch (Exception | Error e){
                    Logger.logE(e);
                    Log.i(TAG,"点击了通知栏，数据信息Json组装失败");
                }
            } else {
                Log.i(TAG,"点击了通知栏，没有数据信息");
            }
        }catch (Exception | Error e){
            // This catch covers failures in decoding and handleData. The logged data is whatever
            // value the variable held when the exception was thrown, either raw or already
            // decoded.
            Logger.logException(e);
            Log.i(TAG,"点击了通知栏，解析数据异常了:"+data);
        }
    }
}
