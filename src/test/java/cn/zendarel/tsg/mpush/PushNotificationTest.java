/*
 * Drives the push receiver with Robolectric broadcasts and checks the notification bar through
 * ShadowNotificationManager. Each test starts with the stub server running and the newProcess
 * step; message builds the extras every receiver call carries, with pushType choosing between a
 * shown notification and pass-through. The tests cover a shown notification whose tap opens the
 * form named by its body, a tap that arrives while the app is not in the foreground, and local
 * notifications from PushNotificationManager.
 */
package cn.zendarel.tsg.mpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zendarel.tsg.mpush.bean.NotificationConfig;
import cn.zendarel.tsg.mpush.util.PushNotificationManager;

import com.elritia.cloud.beijing.ui.activity.WelComeActivity;
import com.elritia.cloud.beijing.ui.activity.oa.UseCarUpActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

import static cn.zendarel.tsg.mpush.PushTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The receiver base (show, click, pass-through) and local notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private ShadowNotificationManager bar;

    @Before public void setUp() throws Exception {
        StubServer.startForApp();
        newProcess();
        bar = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Title and description are fixed; only type, id and body vary between tests.
     */
    private static Bundle message(int pushType, String msgId, String body) {
        Bundle b = new Bundle();
        b.putInt("pushType", pushType);
        b.putString("msgId", msgId);
        b.putString("pushTitle", "待办提醒");
        b.putString("pushDesc", "您有一条用车申请待审批");
        b.putString("pushBody", body);
        return b;
    }

    @Test public void shownNotificationClickedOpensTheForm() throws Exception {
        appInForeground(true);
        broadcast(RECEIVE, message(2, "t1", body("t1", "6", "1")));   // pass-through: no notification
        broadcast(RECEIVE, message(1, "n1", body("n1", "6", "1")));
        // The count must reach exactly one, so the pass-through message adds none.
        assertTrue(settle(5000, () -> bar.size() == 1));
        Notification shown = bar.getAllNotifications().get(0);
        assertEquals("待办提醒", shown.extras.getString(Notification.EXTRA_TITLE));

        shown.contentIntent.send();
        Intent form = awaitStart();
        assertEquals(UseCarUpActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("n1", form.getStringExtra("procDefId"));
        assertEquals("LAUNCHTYPE_DAIBAN", form.getStringExtra("launchType"));
        // containsAll checks only that these events occurred, so extra events or another order
        // still pass.
        assertTrue(events().containsAll(Arrays.asList("msg_arrived:t1", "msg_arrived:n1", "msg_display:n1", "msg_click:n1")));
    }

    @Test public void clickWhileTheAppIsNotRunningStartsItWithThePush() throws Exception {
        appInForeground(false);
        Bundle b = message(1, "v1", body("v1", "6", "2"));
        b.putInt("push_msg_from", 4);
        broadcast(CLICK, b);
        Intent start = awaitStart();
        assertEquals(WelComeActivity.class.getName(), start.getComponent().getClassName());
        // The body must reach the start intent unchanged.
        assertEquals(b.getString("pushBody"), start.getStringExtra("pushBody"));
    }

    @Test public void localNotificationsUseThePushChannelAndAreCleared() throws Exception {
        PushNotificationManager m = PushNotificationManager.getManager();
        m.registerNotificationChannel(app());
        // get(0) expects the channel just registered to be the only one in this shadow.
        NotificationChannel ch = bar.getNotificationChannels().get(0);
        assertEquals(PushNotificationManager.NOTIFICATION_CHANNEL_ID, ch.getId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, ch.getImportance());

        NotificationConfig ongoing = new NotificationConfig();
        ongoing.autoCancel = false;
        Bundle msg = message(1, "l1", "{}");
        Notification first = m.buildDefaultNotification(app(), msg, ongoing);
        // assertEquals on the whole flags field means autoCancel false yields the ongoing flag and
        // no other bit.
        assertEquals(Notification.FLAG_ONGOING_EVENT, first.flags);
        m.sendNotification(app(), first, msg);
        m.sendNotification(app(), m.buildDefaultNotification(app(), msg, new NotificationConfig()), msg);
        // The two sends are expected to use ids 5001 and 5002 in order, and only the second, built
        // from a default config, auto-cancels.
        assertNotNull(bar.getNotification(5001));
        assertEquals(Notification.FLAG_AUTO_CANCEL, bar.getNotification(5002).flags);

        MPush.clearNotification(app());
        // Clearing must remove both, the ongoing one included.
        assertEquals(0, bar.size());
    }
}
