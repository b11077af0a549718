/*
 * Drives the push library's click entry points with payloads built as the server encodes them: the
 * XiaoMiReceiver callback, OppoMsgHandleAct by URI and by extras, LaunchHandleAct, and
 * OnlinePushAct. Each test then checks which form activity the app starts and with which extras.
 * The waits in PushTestSupport pump the main looper until that start, or the recorded click event,
 * shows up.
 */
package cn.zendarel.tsg.mpush;

import android.content.Intent;
import android.net.Uri;

import cn.zendarel.tsg.mpush.oppo.OppoMsgHandleAct;
import cn.zendarel.tsg.mpush.xiaomi.XiaoMiReceiver;

import com.elritia.cloud.beijing.ui.activity.oa.ConstructionApprovalActivity;
import com.elritia.cloud.beijing.ui.activity.oa.NoticeUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.RepairActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SubjectUpActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static cn.zendarel.tsg.mpush.PushTestSupport.*;
import static org.junit.Assert.*;

/**
 * A vendor's notification click lands in the library, which decodes the payload and opens the form. The
 * payloads are encoded here the way the push server sends them: Base64 of Base64 of zlib data, or hex of Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorLandingTest {

    /**
     * The singletons are cleared after the server starts and before any entry point runs, so the
     * library builds them anew for this test's Application. The foreground setting makes
     * PushUtil.isAppAlive report 1 for every click below.
     */
    @Before public void setUp() throws Exception {
        StubServer.startForApp();
        newProcess();
        appInForeground(true);
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /**
     * Deflates the JSON, then Base64-encodes it twice, the second pass over the ASCII text of the
     * first. If the compressed bytes were 01 02 03, the first pass gives "AQID" and the second
     * "QVFJRA==". Leaving the try block closes the stream, which writes the final compressed block
     * and the zlib trailer before toByteArray reads the bytes.
     */
    private static String zipped(String json) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return b64(b64(out.toByteArray()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Base64 output is plain ASCII, so US_ASCII gives one byte per character, and each byte
     * becomes two upper-case hex digits. For example, "{}" becomes "e30=" and then "6533303D".
     */
    private static String hexOfBase64(String json) {
        StringBuilder sb = new StringBuilder();
        for (byte c : b64(json.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII)) sb.append(String.format("%02X", c));
        return sb.toString();
    }

    private static String vendorMessage(String cid, String content) throws Exception {
        return new JSONObject().put("cid", cid).put("content", content).toString();
    }

    /**
     * awaitStart waits up to eight seconds and returns null if nothing started, so the null check
     * comes before the component is read; the message id must come back as procDefId.
     */
    private static void assertForm(Class<?> form, String id, String mode) throws Exception {
        Intent it = awaitStart();
        assertNotNull("no form opened", it);
        assertEquals(form.getName(), it.getComponent().getClassName());
        assertEquals(id, it.getStringExtra("procDefId"));
        assertEquals(mode, it.getStringExtra("launchType"));
    }

    /**
     * The content is JSON whose "cid" is the message id and whose "content" is the zipped payload;
     * the message's fields are set by reflection and the click callback is called directly.
     */
    @Test public void xiaomiClickWithZippedPayloadOpensTheForm() throws Exception {
        // the server wraps the message in "data" when it carries a picture
        String payload = new JSONObject().put("data", new JSONObject(body("x1", "13", "2")))
                .put("imgUrl", "http://127.0.0.1/p.png").toString();
        MiPushMessage m = new MiPushMessage();
        ReflectionHelpers.setField(m, "title", "公告");
        ReflectionHelpers.setField(m, "content", vendorMessage("x1", zipped(payload)));
        new XiaoMiReceiver().onNotificationMessageClicked(app(), m);
        assertForm(NoticeUpActivity.class, "x1", "LAUNCHTYPE_ALL");
        // a vendor (offline) click is counted two seconds later
        assertTrue(settle(5000, () -> events().contains("msg_click:x1")));
    }

    /**
     * First a VIEW intent carries the JSON (cid plus hex content) as the URI's "content"
     * parameter; then the id and the bare hex string come as separate extras. Only the second case
     * waits for the recorded click.
     */
    @Test public void oppoClickWithHexPayloadOpensTheForm() throws Exception {
        Uri uri = Uri.parse("oppopush://message").buildUpon()
                .appendQueryParameter("content", vendorMessage("o1", hexOfBase64(body("o1", "27", "1")))).build();
        Robolectric.buildActivity(OppoMsgHandleAct.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        assertForm(ConstructionApprovalActivity.class, "o1", "LAUNCHTYPE_DAIBAN");
        // a click that brings the message id as the "cid" extra records the click with it
        Intent click = new Intent(app(), OppoMsgHandleAct.class).putExtra("cid", "o2").putExtra("content", hexOfBase64(body("o2", "27", "1")));
        Robolectric.buildActivity(OppoMsgHandleAct.class, click).setup();
        assertForm(ConstructionApprovalActivity.class, "o2", "LAUNCHTYPE_DAIBAN");
        assertTrue(settle(5000, () -> events().contains("msg_click:o2")));
    }

    /**
     * The platform name and the same JSON shape as the URI case arrive as extras.
     */
    @Test public void launchActivityTakesTheClickOfOtherVendors() throws Exception {
        Intent click = new Intent(app(), LaunchHandleAct.class).putExtra("platform", "HUAWEI")
                .putExtra("content", vendorMessage("h1", hexOfBase64(body("h1", "28", "3"))));
        Robolectric.buildActivity(LaunchHandleAct.class, click).setup();
        assertForm(RepairActivity.class, "h1", "LAUNCHTYPE_ALL");
    }

    /**
     * The body comes as plain JSON with no encoding, next to the message id.
     */
    @Test public void onlineClickActivityForwardsTheClick() throws Exception {
        Intent click = new Intent(app(), OnlinePushAct.class).putExtra("msgId", "w1").putExtra("pushBody", body("w1", "14", "5"));
        Robolectric.buildActivity(OnlinePushAct.class, click).setup();
        assertForm(SubjectUpActivity.class, "w1", "LAUNCHTYPE_ALL");
    }
}
