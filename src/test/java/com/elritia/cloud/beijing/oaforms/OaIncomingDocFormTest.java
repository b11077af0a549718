package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.CollectionActivity;
import com.elritia.cloud.beijing.ui.activity.oa.CollectionUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.CollectionUpNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.elritia.cloud.beijing.oaforms.FormSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The incoming-document form (收文, category 2), the newer screen from the OA home's menu and the older
 * one from the older OA home, each refused empty, filled and taken through the workflow (FormSteps.roundTrip). The
 * department head's approval on the newer screen goes on through its next-step screen to the leaders' countersign.
 * (CollectionUpActivity, a third screen of this form, is started by nothing in the app; cadreStep opens a task in it.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OaIncomingDocFormTest {
    @Before public void setUp() throws Exception { start(); }

    @Test public void incomingDocument() throws Exception {
        Activity a = openNew("2");
        refused(a, R.id.ll_oa_fs, "请输入文号");
        fill(a, "京文旅发〔2026〕18号", "关于开展冬季文化惠民活动的通知");
        refused(a, R.id.ll_oa_fs, "该流程必须上传附件,请先选择附件!");
        attach(a, "惠民活动通知.pdf");
        // the head's approval opens the leaders' step, which sends the instance to every leader for countersigning
        Form f = new Form("2", CollectionUpNewActivity::launch).onward(next -> {
            tap(next, R.id.ll_oa_ty);
            assertNotNull(task(newest("2", STAFF), "5"));
            assertNotNull(task(newest("2", STAFF), "8"));
        });
        Map<String, Object> rec = roundTrip(f, a, R.id.fromDept, "市文化和旅游局", true);
        assertEquals("2", field(rec, "urgency"));
        assertEquals(MON + " 09:00:00", field(rec, "receiveTime"));
    }

    /** Fills the newer screen: number, receive time, title, urgency (紧急), the way and unit it came from. */
    static void fill(Activity a, String number, String title) {
        type(a, R.id.fileNumber, number);
        date(a, R.id.receiveTime, MON, "09");
        type(a, R.id.fileTitle, title);
        wheel(a, R.id.urgency, 1);
        type(a, R.id.fromType, "公文交换");
        type(a, R.id.fromDept, "市文化和旅游局");
    }

    /** The department head who sent it on urges the leaders from his done list (已办): each gets a reminder. */
    @Test public void headUrgesTheLeaders() throws Exception {
        Form f = new Form("2", CollectionUpNewActivity::launch);
        Activity a = openNew("2");
        fill(a, "京文旅发〔2026〕21号", "关于做好元旦期间安全工作的通知");
        attach(a, "安全工作通知.pdf");
        tap(a, f.send);
        assertToast("提交成功");
        Map<String, Object> rec = newest("2", STAFF);
        Activity todo = as(HEAD, DAIBAN, f, rec);
        tap(todo, f.approve);
        tap(started(todo), R.id.ll_oa_ty);
        tap(as(HEAD, YIBAN, f, rec), R.id.tv_urge);
        assertToast("催办成功");
        for (String leader : new String[]{"5", "8"})
            assertTrue(server.table("oaMsgs").stream().anyMatch(m -> leader.equals(num(m.get("userId")))
                    && id(rec).equals(num(m.get("recordId"))) && String.valueOf(m.get("content")).startsWith("催办")));
    }

    @Test public void incomingDocumentOlder() throws Exception {
        Form f = new Form("2", CollectionActivity::launch).old(R.id.agree, R.id.disagree).more(R.id.collection_more);
        Activity a = openOlder("2");
        refused(a, f.send, "请输入文号");
        fillOlder(a, "京文物〔2026〕7号", "关于做好文物安全检查的通知", "文物安全检查.pdf");
        Map<String, Object> rec = roundTrip(f, a, R.id.fromDept, "市文物局", false);
        assertEquals("3", field(rec, "urgency"));
    }

    /** Fills the older screen: number, receive time, title, the third urgency, the way and unit it came from, a file. */
    static void fillOlder(Activity a, String number, String title, String file) throws Exception {
        type(a, R.id.fileNumber, number);
        date(a, R.id.receiveTime, TUE, "14");
        type(a, R.id.fileTitle, title);
        wheel(a, R.id.urgency, 2);
        type(a, R.id.fromType, "机要交换");
        type(a, R.id.fromDept, "市文物局");
        attach(a, file, () -> popup(a, R.id.collection_uploading, R.id.accessory_uploading));
    }

    /**
     * At a step whose config names another field than its own (the cadre's step, usertask5, with grCadreLeaderComm),
     * the older screen and CollectionUpActivity send the opinion.
     */
    @Test public void cadreStep() throws Exception {
        Map<String, Object> def = server.table("oaProcDefs").stream().filter(d -> "2".equals(d.get("category"))).findFirst().get();
        Map<String, Object> step = ((List<Map<String, Object>>) def.get("nodes")).stream().filter(n -> "usertask5".equals(n.get("nodeId"))).findFirst().get();
        Object next = def.get("startNext"), fields = step.get("fields");
        def.put("startNext", Collections.singletonList(Collections.singletonMap("to", "usertask5")));
        step.put("fields", Collections.singletonList("grCadreLeaderComm"));
        try {
            Form f = new Form("2", CollectionActivity::launch).old(R.id.agree, R.id.disagree);
            for (Form at : new Form[]{f, new Form("2", CollectionUpActivity::launch)}) {
                signIn(STAFF);
                Activity a = openOlder("2");
                fillOlder(a, "京文物〔2026〕9号", "关于开展文物普查的通知", "文物普查.pdf");
                tap(a, f.send);
                assertToast("提交成功");
                Map<String, Object> rec = newest("2", STAFF);
                Activity todo = as(HEAD, DAIBAN, at, rec);
                type(todo, R.id.comment, "请各站落实");
                tap(todo, at.approve);
                assertToast("办理成功");
                assertTrue("older screen: " + at.old, String.valueOf(field(rec, "grCadreLeaderComm")).startsWith("请各站落实"));
            }
        } finally {
            def.put("startNext", next);
            step.put("fields", fields);
        }
    }
}
