/*
 * Checks three entry points of the push library under Robolectric: starting push from the main
 * screen and tying the signed-in user's alias to it until logout, picking a push vendor from the
 * reported manufacturer and storing the token the vendor SDK returns, and deciding from the
 * running-process list whether the app is alive. Each test begins with the stub server and the
 * newProcess step; stored state is read back through ShareUtil preferences.
 */
package cn.zendarel.tsg.mpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cn.zendarel.tsg.mpush.base.util.ShareUtil;
import cn.zendarel.tsg.mpush.util.PushUtil;
import cn.zendarel.tsg.mpush.xiaomi.XiaoMiReceiver;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.SettingNewActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static cn.zendarel.tsg.mpush.PushTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push start from the main screen, the user's alias, vendor routing. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    /**
     * Kept for signIn, which needs the running server.
     */
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = StubServer.startForApp();
        newProcess();
    }

    @Test public void mainScreenStartsPushAndSetsTheUsersAliasUntilLogout() throws Exception {
        signIn(server);
        Activity main = Robolectric.buildActivity(MainUpActivity.class,
                new Intent(app(), MainUpActivity.class).putExtra("SELECT_INDEX", 0)).setup().get();
        assertNotNull(MPush.getPushId(main));
        assertEquals("prod_1", new ShareUtil(main).readString("pushAlias"));
        // the init result went back through HandlerReceiver, which took the handler MainUpActivity gave
        Map<?, ?> handlers = ReflectionHelpers.getStaticField(MPush.class, "mHandlerMap");
        // Key 10000 is expected to leave the static map once its result has been delivered.
        assertTrue(settle(3000, () -> !handlers.containsKey(10000)));

        // an empty alias is refused, and the refusal comes back through the callback
        int[] code = {1};
        MPush.setAliasWithCallBack(main, "", (c, data, reason) -> code[0] = c);
        assertTrue(settle(3000, () -> code[0] == -1));
        // The refused alias must not overwrite the stored one.
        assertEquals("prod_1", new ShareUtil(main).readString("pushAlias"));

        Activity settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        settings.findViewById(R.id.login_off_login).performClick();
        // Logging out from settings must remove the stored alias, so the read gives null.
        assertNull(new ShareUtil(main).readString("pushAlias"));
    }

    @Test public void vendorIsPickedByManufacturerAndItsTokenKept() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowBuild.setManufacturer("vivo");
        // A null callback is passed; the failure is checked through the recorded events instead.
        MPush.initPushWithCallBack(a, "app-key", null);
        assertTrue(events().contains("facturer_register_fail:VIVO 推送 系统不支持"));

        // the Xiaomi SDK answers the register command; the library keeps the vendor token
        MiPushCommandMessage m = new MiPushCommandMessage();
        // The command fields are filled by reflection to build a register result without the SDK
        // itself.
        ReflectionHelpers.setField(m, "command", "register");
        ReflectionHelpers.setField(m, "commandArguments", Collections.singletonList("xm-reg-1"));
        new XiaoMiReceiver().onReceiveRegisterResult(a, m);
        assertTrue(settle(3000, () -> "xm-reg-1".equals(new ShareUtil(a).readString("facturerId"))));
    }

    @Test public void anotherAppsProcessDoesNotMakeTheAppAlive() {
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.other", 1, null);
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        // The only listed foreground process belongs to another package, so the check for this
        // package must give 0.
        assertEquals(0, PushUtil.isAppAliveV1(app(), app().getPackageName()));
    }
}
