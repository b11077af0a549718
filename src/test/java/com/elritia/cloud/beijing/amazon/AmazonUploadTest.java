/*
 * Calls AmazonUtil's upload methods against the stub server while signed in with an access token
 * issued for user 1. Each test waits by pumping the main looper in real time. It reads the
 * callback's result from a one-element array, because a lambda can only capture effectively final
 * locals.
 */
package com.elritia.cloud.beijing.amazon;

import android.app.Activity;
import android.os.Looper;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.WelComeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.droidlover.xdroidmvp.net.XApi;
import me.leefeng.promptlibrary.PromptDialog;
import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Uploads through AmazonUtil with the credentials and object store of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AmazonUploadTest {
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = start();
        Map<String, Object> t = CoreRoutes.issue(server, "1");
        AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", (String) t.get("accessToken"));
    }

    /**
     * Both counts are taken before the call. An .exe path must be refused locally: the callback
     * gets "" and a format-error toast shows, while neither the request log nor the uploadObjects
     * table grows.
     */
    @Test public void oaAttachmentOfARefusedTypeIsRefusedBeforeAnyUpload() throws Exception {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        int requests = server.log.size(), objects = server.table("uploadObjects").size();
        String[] done = new String[1];
        AmazonUtil.getInstance().uploadOaFile(new PromptDialog(form), "1_1700000000000.jpg",
                "/storage/emulated/0/Download/setup.exe", url -> done[0] = url);
        settle(500);

        assertEquals("", done[0]);
        assertEquals("上传附件文件格式有误", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.log.size());
        assertEquals(objects, server.table("uploadObjects").size());
    }

    /**
     * The route's own handler is wrapped, so the answer is the usual one with data.userPath
     * replaced. The finally block puts the saved handler back even if the assertion fails.
     */
    @Test public void aRefusedUploadHandsTheCallbackNoUrl() throws Exception {
        StubServer.Route sts = server.route("cloud/getStsCredential");
        server.on("cloud/getStsCredential", req -> {
            Map<String, Object> m = (Map<String, Object>) sts.handle(req);
            if (m.get("data") instanceof Map) ((Map<String, Object>) m.get("data")).put("userPath", "u999/");
            return m;
        });
        try {
            java.io.File f = new java.io.File(MyApplication.getContext().getCacheDir(), "head.png");
            java.nio.file.Files.write(f.toPath(), new byte[]{1, 2, 3});
            String[] done = new String[1];
            AmazonUtil.getInstance().uploadImage("head.png", f.getPath(), url -> done[0] = url);
            // Polls at most 40 times 250 ms, about 10 s, and stops once the callback has set a
            // value.
            for (int i = 0; i < 40 && done[0] == null; i++) settle(250);
            assertEquals("", done[0]);
        } finally {
            server.on("cloud/getStsCredential", sts);
        }
    }

    /** The stand-in server, and the network settings (the DataInterceptor with its token header) that the splash
     *  screen registers at every start of the app. */
    static StubServer start() throws Exception {
        StubServer s = StubServer.startForApp();
        // The splash screen is built only while XApi has no common provider, so its network
        // settings are registered once.
        if (XApi.getCommonProvider() == null) Robolectric.buildActivity(WelComeActivity.class).setup();
        return s;
    }

    /** Runs the main looper in real time, so the server's answers and the upload task's result arrive. */
    static void settle(long millis) throws InterruptedException {
        // The sleep sits in the loop's update clause, so each round advances the looper clock 100
        // ms and then sleeps 50 ms.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
