/*
 * Records push statistics events. Each public method maps to one event name and calls emit. emit
 * builds a JSON object, logs it, and appends it to a JSON array kept as one string in preferences,
 * trimming the oldest entries. getEvent hands out one shared instance, and emit is synchronized on
 * it, so appends from different threads in one process do not overwrite each other.
 */
package cn.zendarel.tsg.mpush.base.amber;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zendarel.tsg.mpush.base.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送统计事件（送达、展示、点击、厂商注册失败）。
 * 这份代码里没有统计上报的地址，也没有推送服务器：事件只记录在本地
 * （SharedPreferences "mpush_amber_event"，最多保留最近 MAX_EVENTS 条），不会发出。
 */
public class AmberEventEmit {

    public static final String EVENT_ARRIVED = "msg_arrived";
    public static final String EVENT_DISPLAY = "msg_display";
    public static final String EVENT_CLICK = "msg_click";
    public static final String EVENT_FACTURER_REGISTER_FAIL = "facturer_register_fail";

    private static final String SHARE_NAME = "mpush_amber_event";
    private static final String KEY_EVENTS = "events";
    private static final int MAX_EVENTS = 100;

    /**
     * volatile lets the double-checked locking in getEvent publish a fully built instance to other
     * threads.
     */
    private static volatile AmberEventEmit mEvent;

    public static AmberEventEmit getEvent() {
        if (mEvent == null) {
            synchronized (AmberEventEmit.class) {
                if (mEvent == null) {
                    mEvent = new AmberEventEmit();
                }
            }
        }
        return mEvent;
    }

    /**
     * 消息送达
     */
    public void messageArrivedMsg(Context context, String msgId, int from) {
        emit(context, EVENT_ARRIVED, msgId, from, null, null);
    }

    /**
     * 通知展示
     */
    public void messageDisplay(Context context, String msgId, int from) {
        emit(context, EVENT_DISPLAY, msgId, from, null, null);
    }

    /**
     * 通知点击
     */
    public void clickNotificationMsg(Context context, String msgId, int from) {
        emit(context, EVENT_CLICK, msgId, from, null, null);
    }

    /**
     * 厂商推送注册失败
     */
    public void facturerRegisterFail(Context context, String action, String msg) {
        // A registration failure has no message id, and -1 makes emit leave out the "from" field.
        emit(context, EVENT_FACTURER_REGISTER_FAIL, null, -1, action, msg);
    }

    /**
     * The whole read, trim and write step is synchronized. Without it, two events could read the
     * same array and one write would drop the other's event.
     */
    private synchronized void emit(Context context, String event, String msgId, int from, String action, String msg) {
        if (context == null) {
            return;
        }
        try {
            JSONObject item = new JSONObject();
            item.put("event", event);
            item.put("time", System.currentTimeMillis());
            if (msgId != null) {
                item.put("msgId", msgId);
            }
            // Negative sources are left out of the JSON; only facturerRegisterFail passes -1.
            if (from >= 0) {
                item.put("from", from);
            }
            if (action != null) {
                item.put("action", action);
            }
            if (msg != null) {
                item.put("msg", msg);
            }
            Logger.logI("MIGU_PUSH >>>", "推送事件:" + item);

            // Prefers the application context so no short-lived context is held, and falls back to
            // the given one when that is null.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SharedPreferences preferences = app.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
            JSONArray old;
            try {
                // A stored string that does not parse is replaced by an empty array, so earlier
                // events are dropped rather than the new one.
                old = new JSONArray(preferences.getString(KEY_EVENTS, "[]"));
            } catch (Exception e) {
                old = new JSONArray();
            }
            // Keeps the newest MAX_EVENTS entries, dropping the oldest first.
            JSONArray events = new JSONArray();
            // Keeps at most 99 old entries so the new one makes 100. With 100 stored, start = 100
            // - 99 = 1 and entries 1 to 99 survive; with 5 stored, start is 0 and all are kept.
            int start = Math.max(0, old.length() - (MAX_EVENTS - 1));
            for (int i = start; i < old.length(); i++) {
                events.put(old.get(i));
            }
            events.put(item);
            // apply writes in the background, so a failed disk write is not reported here.
            preferences.edit().putString(KEY_EVENTS, events.toString()).apply();
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
    }
}
