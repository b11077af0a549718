package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;
import android.view.View;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.oa.OaTestSupport;
import com.elritia.cloud.beijing.ui.activity.mine.DraftingActivity;
import com.elritia.cloud.beijing.ui.activity.oa.DraftingUpNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oaforms.FormSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

/**
 * The drafting form (发文拟稿, category 1): the newer screen from the OA home's menu, the older one from the
 * older OA home; each refuses an empty send and a send without an attachment, and goes through the workflow
 * (FormSteps.roundTrip). Both send straight to the department head; OaNextStepActivity is the managing leader's
 * step (OaNextStepsTest). DraftingUpActivity is opened by nothing in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OaDraftingFormTest {
    @Before public void setUp() throws Exception { start(); }

    static final String NO_FILE = "该流程必须上传附件,请先选择附件!";

    /** Fills the rows both screens share: title, receiving unit, document type, urgency, red-head type. */
    static void fill(Activity a, String title, String unit) {
        type(a, R.id.fileTitle, title);
        type(a, R.id.fileUnit, unit);
        wheel(a, R.id.documentType, 1);
        wheel(a, R.id.urgency, 0);
        wheel(a, R.id.fileHyType, 0);
    }

    @Test public void drafting() throws Exception {
        Activity a = openNew("1");
        refused(a, R.id.ll_oa_fs, "请输入文件名称");
        fill(a, "关于举办新春游园会的请示", "市文化和旅游局");
        tap(row(a, R.id.seal).findViewById(R.id.radio_agree));
        refused(a, R.id.ll_oa_fs, "请选择印章");
        wheel(a, R.id.sealName, 0);
        refused(a, R.id.ll_oa_fs, NO_FILE);
        attach(a, "游园会请示.pdf");
        Map<String, Object> rec = roundTrip(new Form("1", DraftingUpNewActivity::launch), a, R.id.fileTitle, "关于举办新春游园会的请示", true);
        // the head's approval went on to the managing leader (5), whose step the recall withdrew
        assertTrue(server.table("oaTasks").stream().anyMatch(t -> id(rec).equals(num(t.get("recordId")))
                && "5".equals(num(t.get("assignee"))) && "分管领导审批".equals(t.get("nodeName")) && "withdrawn".equals(t.get("status"))));
        Map<?, ?> stored = (Map<?, ?>) OaTestSupport.call(server, STAFF, "oa/getProcRecordData", "id", id(rec)).get("data");
        assertEquals("游园会请示.pdf", stored.get("appAttachmentNames"));
        assertTrue(String.valueOf(stored.get("appAttachmentUrls")).endsWith(".pdf"));
        assertEquals("yes", stored.get("seal"));
    }

    /** The seal list failing to load: the form says so, and a document that takes no seal is saved with none. */
    @Test public void sealListFails() {
        StubServer.Route seals = server.route("oa/getSealManageList");
        server.on("oa/getSealManageList", req -> new StubServer.Raw(500, "application/json", new byte[0]));
        Activity a;
        try {
            a = openNew("1");
        } finally {
            server.on("oa/getSealManageList", seals);
        }
        assertTrue(showedToast("获取印章类型失败"));
        fill(a, "关于调整开放时间的请示", "市文化中心");
        tap(row(a, R.id.seal).findViewById(R.id.radio_disagree));
        tap(a, R.id.ll_oa_zcdf);
        assertToast("保存成功");
        assertNull(field(newest("1", STAFF), "sealId"));
    }

    @Test public void draftingOlder() throws Exception {
        Form f = new Form("1", DraftingActivity::launch).old(R.id.agree, R.id.disagree).more(R.id.collection_more);
        Activity a = openOlder("1");
        refused(a, f.send, "请输入文件名称");
        fill(a, "年度演出季总结报告", "市文化中心");
        refused(a, f.send, NO_FILE);
        attach(a, "演出季总结.pdf", () -> popup(a, R.id.collection_uploading, R.id.accessory_uploading));
        roundTrip(f, a, R.id.fileTitle, "年度演出季总结报告", false);
    }

    /** The older screen saves a draft before its red-head type is picked. */
    @Test public void olderDraftBeforeRedHeadType() {
        Activity a = openOlder("1");
        type(a, R.id.fileTitle, "年度演出季总结报告");
        popup(a, R.id.collection_more, R.id.btn_process_save);
        assertToast("保存成功");
    }

    /** The department head who approved urges the next handler from his done list (已办): the leader gets a reminder. */
    @Test public void headUrgesTheNextHandler() throws Exception {
        Form f = new Form("1", DraftingUpNewActivity::launch);
        Activity a = openNew("1");
        fill(a, "关于更换展厅灯具的请示", "市文化中心");
        tap(row(a, R.id.seal).findViewById(R.id.radio_disagree));
        attach(a, "灯具请示.pdf");
        tap(a, f.send);
        assertToast("提交成功");
        Map<String, Object> rec = newest("1", STAFF);
        tap(as(HEAD, DAIBAN, f, rec), f.approve);
        assertToast("办理成功");
        tap(as(HEAD, YIBAN, f, rec), R.id.tv_urge);
        assertToast("催办成功");
        assertTrue(server.table("oaMsgs").stream().anyMatch(m -> "5".equals(num(m.get("userId")))
                && id(rec).equals(num(m.get("recordId"))) && String.valueOf(m.get("content")).startsWith("催办")));
    }

    /** The red-head list failing to load when a draft reopens: the draft keeps its department and red-head type when sent. */
    @Test public void draftSentWhenRedHeadListFails() throws Exception {
        Form f = new Form("1", DraftingUpNewActivity::launch);
        Activity a = openNew("1");
        fill(a, "关于调整开放时间的请示", "市文化中心");
        tap(row(a, R.id.seal).findViewById(R.id.radio_disagree));
        attach(a, "开放时间请示.pdf");
        tap(a, R.id.ll_oa_zcdf);
        assertToast("保存成功");
        Map<String, Object> rec = newest("1", STAFF);
        Object redHead = field(rec, "redHeadType");
        StubServer.Route dict = server.route("pub/dict");
        server.on("pub/dict", req -> "redhead_type".equals(req.get("dictType")) ? new StubServer.Raw(500, "application/json", new byte[0]) : dict.handle(req));
        try {
            Activity draft = as(STAFF, DRAFT, f, rec);
            assertEquals("文化活动部", text(draft, R.id.deptName));
            tap(draft, f.send);
        } finally {
            server.on("pub/dict", dict);
        }
        assertToast("提交成功");
        assertEquals("文化活动部", field(rec, "deptName"));
        assertEquals(redHead, field(rec, "redHeadType"));
    }

    /** A to-do whose record lacks the red-head type: the older screen still gives the head his opinion row and reject button. */
    @Test public void olderToDoWithoutRedHeadType() throws Exception {
        Form f = new Form("1", DraftingActivity::launch).old(R.id.agree, R.id.disagree).more(R.id.collection_more);
        Activity a = openOlder("1");
        fill(a, "关于增加周末场次的请示", "市文化中心");
        attach(a, "周末场次.pdf", () -> popup(a, R.id.collection_uploading, R.id.accessory_uploading));
        tap(a, f.send);
        assertToast("提交成功");
        Map<String, Object> rec = newest("1", STAFF);
        ((Map<?, ?>) rec.get("data")).remove("redHeadType");
        Activity todo = as(HEAD, DAIBAN, f, rec);
        assertEquals(View.VISIBLE, todo.findViewById(f.reject).getVisibility());
        assertTrue(editable(todo, R.id.deptComm));
    }
}
