/*
 * Replays push broadcasts for OA messages and checks which screen each click starts and which
 * extras it carries. Before each test, setUp starts the StubServer, then calls newProcess and
 * marks the app as in the foreground, in that order. The one test sends a click for each form
 * category, plus a registration command and a click without procStatus. It then collects the
 * started intents and matches them back to the messages by procDefId.
 */
package com.elritia.cloud.beijing.jpush;

import android.content.Intent;
import android.os.Bundle;

import com.elritia.cloud.beijing.ui.activity.WelComeActivity;
import com.elritia.cloud.beijing.ui.activity.oa.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static cn.zendarel.tsg.mpush.PushTestSupport.*;
import static org.junit.Assert.*;

/** A clicked OA message (command 3099) opens its form in its mode. */
@RunWith(RobolectricTestRunner.class)
public class MiGuPushTest {

    @Before public void setUp() throws Exception {
        StubServer.startForApp();
        newProcess();
        appInForeground(true);
    }

    @Test public void everyFormCategoryOpensItsFormAndUnknownOnesTheSplash() throws Exception {
        // Each category code is paired with the form screen it must open. Codes 4 and 30 have no
        // form and must fall back to the splash screen.
        Object[][] forms = {{"1", DraftingUpNewActivity.class}, {"2", CollectionUpNewActivity.class},
                {"3", AskForUpLeaveActivity.class}, {"5", GoOutUpActivity.class}, {"6", UseCarUpActivity.class},
                {"7", OverTimeUpActivity.class}, {"11", PurchaseUpActivity.class}, {"12", ContractUpActivity.class},
                {"13", NoticeUpActivity.class}, {"14", SubjectUpActivity.class}, {"15", SealUsageUpActivity.class},
                {"16", RestUpActivity.class}, {"20", UseUpHouseActivity.class}, {"21", GoOutJingWaiActivity.class},
                {"22", GoOutBeijingActivity.class}, {"23", AnnualReportActivity.class}, {"24", LargeEventsActivity.class},
                {"25", ReportVenueActivity.class}, {"26", BigActivityActivity.class}, {"27", ConstructionApprovalActivity.class},
                {"28", RepairActivity.class}, {"29", InfoPublicUpActivity.class},
                {"4", WelComeActivity.class}, {"30", WelComeActivity.class}};
        // Message i gets status statuses[i % 5], and modes holds the launchType expected for that
        // status. For example, i = 7 gives status "3" and LAUNCHTYPE_ALL, while status "4" expects
        // no launchType extra at all.
        String[] statuses = {"1", "2", "3", "5", "4"};
        String[] modes = {"LAUNCHTYPE_DAIBAN", "LAUNCHTYPE_ALL", "LAUNCHTYPE_ALL", "LAUNCHTYPE_ALL", null};
        for (int i = 0; i < forms.length; i++) {
            Bundle b = new Bundle();
            // Each message gets its own msgId.
            b.putString("msgId", "m" + i);
            // The message's procDefId is "p" + i, which is what the checks below look the started
            // intent up by.
            b.putString("pushBody", body("p" + i, (String) forms[i][0], statuses[i % 5]));
            broadcast(CLICK, b);
        }
        // a registration result (2099) only logs; a message without procStatus opens nothing
        Bundle reg = new Bundle();
        reg.putString("pushClientId", "c1");
        reg.putString("pushBody", body("r", "1", "1"));
        // Sent on the command action rather than the click action, so it must start nothing.
        broadcast("cn.zendarel.tsg.push.command", reg);
        Bundle broken = new Bundle();
        // Carries an id, type, execution and record, but no procStatus.
        broken.putString("pushBody", "{\"id\":\"x\",\"procInsType\":\"1\",\"executionId\":\"e\",\"recordId\":\"r\"}");
        broadcast(CLICK, broken);

        // Waits up to 8 s for the 24 expected starts, then 1 s more so that any start from the two
        // extra broadcasts would be caught and break the size check.
        List<Intent> started = awaitStarts(forms.length, 8000);
        started.addAll(awaitStarts(1, 1000));
        assertEquals(forms.length, started.size());
        Map<String, Intent> byId = new HashMap<>();
        // Keyed by procDefId, so the checks do not depend on the order in which the screens were
        // started.
        for (Intent i : started) byId.put(i.getStringExtra("procDefId"), i);
        for (int i = 0; i < forms.length; i++) {
            Intent it = byId.get("p" + i);
            assertEquals("type " + forms[i][0], ((Class<?>) forms[i][1]).getName(), it.getComponent().getClassName());
            // The status is used as the assertion message, so a failure names the status whose
            // mode was wrong.
            assertEquals("status " + statuses[i % 5], modes[i % 5], it.getStringExtra("launchType"));
            // The test expects deploymentId and traceId to be derived from the message index.
            assertEquals("rec" + "p" + i, it.getStringExtra("deploymentId"));
            assertEquals("exp" + i, it.getStringExtra("traceId"));
        }
    }
}
