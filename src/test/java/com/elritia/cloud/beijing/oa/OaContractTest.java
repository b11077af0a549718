/*
 * Runs ContractUpActivity through the stub server's OA workflow: user 3 submits a contract, user 4
 * approves, rejects or recalls, user 3 withdraws, a saved draft is reopened and sent, and a copy
 * is read by a cc reader. Each screen is opened with OaTestSupport.form from the values of the
 * list row that would open it, with a launch type such as NEW, DAIBAN, YIBAN, FAQI, CAOGAOXIANG or
 * CHAOSONG. The launch type decides which fields are editable and which buttons show. After each
 * action the test waits for the toast and then asks the server's list endpoints, as a given user,
 * where the instance now is, so workflow state is checked on the server and not only on screen.
 */
package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.oa.ContractUpActivity;
import com.elritia.cloud.beijing.widget.NormalProgressItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oa.OaTestSupport.*;
import static org.junit.Assert.*;

/** The contract form (category 12), through the stand-in's workflow engine. */
@RunWith(RobolectricTestRunner.class)
public class OaContractTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, with user 3 as the initiator signed in.
        server = StubServer.startForApp();
        signIn(server, "3");
    }

    /**
     * Opens a blank form for the contract process, checks the department filled in for user 3, and
     * types every text field; the budget radio is left unchecked so the caller can test that
     * check.
     */
    private Activity newContract(String name) {
        Activity a = open(form(ContractUpActivity.class, "oa_contract:1:2203", "2201", "LAUNCHTYPE_NEW", "", ""));
        assertEquals("文化活动部", ((NormalProgressItem) a.findViewById(R.id.deptName)).getTexts());
        type(a, R.id.contractName, name);
        type(a, R.id.partyAComm, "市文化中心");
        type(a, R.id.partyBComm, "星光演艺公司");
        type(a, R.id.contractDesc, "新年音乐会演出服务");
        type(a, R.id.qualifications, "具备演出经纪资质");
        type(a, R.id.contractAmount, "86000");
        type(a, R.id.creatorComm, "拟同意签订");
        return a;
    }

    @Test
    public void submittedContractReachesTheDeptLeaderAndMovesOnWhenApproved() {
        Activity a = newContract("新年音乐会演出合同");
        // Marks the log position so only requests from this send are searched.
        int sent = server.log.size();
        click(a.findViewById(R.id.ll_oa_fs));
        assertEquals("请选择预算项目", toast());
        // Without a budget answer the form stops at a toast and sends no startProcessInstance
        // request.
        assertFalse(server.log.subList(sent, server.log.size()).stream().anyMatch(r -> r.path.equals("oa/startProcessInstance")));
        ((RadioButton) a.findViewById(R.id.isBudgetProject).findViewById(R.id.radio_agree)).setChecked(true);
        // Checking radio_agree inside isBudgetProject answers the budget question, so the second
        // send goes through.
        click(a.findViewById(R.id.ll_oa_fs));
        assertTrue(await(() -> "提交成功".equals(toast())));
        // row returns the first entry of user 4's to-do list whose name contains the text, or
        // null; user 4 is the first approver of a user 3 contract.
        Map<String, Object> todo = row(server, "4", "oa/listToDoTask", "新年音乐会演出合同");
        assertNotNull(todo);

        signIn(server, "4");
        // To-do mode takes the task id, record id and execution id from that row.
        Activity d = open(form(ContractUpActivity.class, String.valueOf(todo.get("id")), id(todo.get("recordId")),
                "LAUNCHTYPE_DAIBAN", String.valueOf(todo.get("executionId")), ""));
        NormalProgressItem deptComm = d.findViewById(R.id.deptComm);
        assertEquals("86000", ((NormalProgressItem) d.findViewById(R.id.contractAmount)).getTexts());
        // In to-do mode only the approver's comment field is enabled; the initiator's fields are
        // locked.
        assertTrue(deptComm.findViewById(R.id.fieldInfo).isEnabled());
        assertFalse(d.findViewById(R.id.contractName).findViewById(R.id.fieldInfo).isEnabled());
        type(d, R.id.deptComm, "同意，请财务审核");
        click(d.findViewById(R.id.ll_oa_ty));
        assertTrue(await(() -> "办理成功".equals(toast())));
        // Approval takes the task off user 4's list and puts it on user 7's, the next step.
        assertNull(row(server, "4", "oa/listToDoTask", "新年音乐会演出合同"));
        assertNotNull(row(server, "7", "oa/listToDoTask", "新年音乐会演出合同"));
        Map<String, Object> rec = (Map<String, Object>) call(server, "3", "oa/getProcRecordData", "id", id(todo.get("recordId"))).get("data");
        // The stored comment is the typed text followed by spaces and the approver's name, so only
        // its start is compared.
        assertTrue(String.valueOf(rec.get("deptComm")).startsWith("同意，请财务审核    赵强"));
    }

    /**
     * Reads the record id from the data map of a startProcessInstance reply.
     */
    private static String recordOf(Map<String, Object> answer) { return id(((Map<?, ?>) answer.get("data")).get("id")); }

    /**
     * procStatus is read as a Double from user 3's myTaskList row, hence the cast and the 3.0 and
     * 5.0 literals.
     */
    private static double status(StubServer server, String name) {
        return (Double) row(server, "3", "oa/myTaskList", name).get("procStatus");
    }

    @Test
    public void rejectAndBothRecallsMoveTheInstance() {
        // the leader rejects: the initiator sees it not passed (3)
        OaListsTest.contract(server, "3", "20261203-王芳-合同-驳回样例", "submit");
        Map<String, Object> todo = row(server, "4", "oa/listToDoTask", "驳回样例");
        signIn(server, "4");
        Activity d = open(form(ContractUpActivity.class, String.valueOf(todo.get("id")), id(todo.get("recordId")),
                "LAUNCHTYPE_DAIBAN", String.valueOf(todo.get("executionId")), ""));
        click(d.findViewById(R.id.ll_oa_bh));
        assertTrue(await(() -> "驳回成功".equals(toast())));
        assertEquals(3.0, status(server, "驳回样例"), 0);

        // the leader takes back his approval while the next step is untouched: the task is his again
        OaListsTest.contract(server, "3", "20261203-王芳-合同-撤回样例", "submit");
        todo = row(server, "4", "oa/listToDoTask", "撤回样例");
        // User 4 approves through the API, so only the recall is driven through the screen.
        call(server, "4", "oa/completeTask", "taskId", String.valueOf(todo.get("id")), "recordId", id(todo.get("recordId")), "deptComm", "同意");
        // historic lists what user 4 has handled; its procDefId, procInsId and actId open the form
        // in done mode, which offers recall.
        Map<String, Object> done = row(server, "4", "oa/historic", "撤回样例");
        Activity y = open(form(ContractUpActivity.class, String.valueOf(done.get("procDefId")), id(done.get("recordId")),
                "LAUNCHTYPE_YIBAN", String.valueOf(done.get("procInsId")), String.valueOf(done.get("actId"))));
        click(y.findViewById(R.id.btn_process_recall));
        // Recall waits for confirmation in a dialog, and ll_oa_sure confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_oa_sure).performClick();
        assertTrue(await(() -> "撤回成功".equals(toast())));
        // User 7 has not acted yet, so the recall puts the task back on user 4's list and takes it
        // off user 7's.
        assertNotNull(row(server, "4", "oa/listToDoTask", "撤回样例"));
        assertNull(row(server, "7", "oa/listToDoTask", "撤回样例"));

        // the initiator withdraws it: no one has it to do, and it shows as withdrawn (5)
        signIn(server, "3");
        // The initiator's own row gives the record id and instance id for withdrawing from FAQI
        // mode.
        Map<String, Object> mine = row(server, "3", "oa/myTaskList", "撤回样例");
        Activity f = open(form(ContractUpActivity.class, String.valueOf(mine.get("procDefId")), id(mine.get("id")),
                "LAUNCHTYPE_FAQI", String.valueOf(mine.get("procInsId")), ""));
        org.robolectric.shadows.ShadowToast.reset();   // the leader's recall toasted the same text
        click(f.findViewById(R.id.btn_process_recall));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_oa_sure).performClick();
        assertTrue(await(() -> "撤回成功".equals(toast())));
        assertNull(row(server, "4", "oa/listToDoTask", "撤回样例"));
        assertEquals(5.0, status(server, "撤回样例"), 0);
    }

    @Test
    public void aReopenedDraftSentAsIsKeepsItsDepartmentId() {
        // save stores a draft without starting the workflow, so its record id comes from the
        // reply.
        String draft = recordOf(OaListsTest.contract(server, "3", "20261205-王芳-合同-草稿发送", "save"));
        Activity c = open(form(ContractUpActivity.class, "oa_contract:1:2203", draft, "LAUNCHTYPE_CAOGAOXIANG", "", ""));
        int sent = server.log.size();
        click(c.findViewById(R.id.ll_oa_fs));
        assertTrue(await(() -> "提交成功".equals(toast())));
        // The draft was saved with deptId 12, and sending it unchanged from the form must still
        // put 12 in the startProcessInstance request.
        assertEquals("12", server.log.subList(sent, server.log.size()).stream()
                .filter(r -> r.path.equals("oa/startProcessInstance")).findFirst().get().get("deptId"));
        assertNotNull(row(server, "4", "oa/listToDoTask", "草稿发送"));
    }

    @Test
    public void aDraftReopensWithItsFieldsAndACcReaderSeesItReadOnly() {
        String draft = recordOf(OaListsTest.contract(server, "3", "20261204-王芳-合同-草稿样例", "save"));
        Activity c = open(form(ContractUpActivity.class, "oa_contract:1:2203", draft, "LAUNCHTYPE_CAOGAOXIANG", "", ""));
        NormalProgressItem name = c.findViewById(R.id.contractName);
        assertEquals("20261204-王芳-合同-草稿样例", name.getTexts());
        assertTrue(name.findViewById(R.id.fieldInfo).isEnabled());
        // A draft opened for editing shows ll_oa_zcdf and keeps its fields enabled.
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_oa_zcdf).getVisibility());

        // copied to user 10 on the leader's approval; she reads it without any action
        OaListsTest.contract(server, "3", "20261204-王芳-合同-抄送样例", "submit");
        Map<String, Object> todo = row(server, "4", "oa/listToDoTask", "抄送样例");
        // copysUserIds adds user 10 as a cc reader when user 4 approves.
        call(server, "4", "oa/completeTask", "taskId", String.valueOf(todo.get("id")), "recordId", id(todo.get("recordId")),
                "deptComm", "同意", "copysUserIds", "10");
        Map<String, Object> cc = row(server, "10", "oa/listCopyCc", "抄送样例");
        // The copy starts unread, read 0.0, before user 10 opens it.
        assertEquals(0.0, (Double) cc.get("read"), 0);
        signIn(server, "10");
        Activity r = open(form(ContractUpActivity.class, String.valueOf(cc.get("procDefId")), id(cc.get("id")), "LAUNCHTYPE_CHAOSONG", "", ""));
        assertEquals("20261204-王芳-合同-抄送样例", ((NormalProgressItem) r.findViewById(R.id.contractName)).getTexts());
        // In CHAOSONG mode the bottom action bar is gone and even the approver's field is
        // read-only; opening the copy marks it read, which the list then shows as 1.0.
        assertEquals(View.GONE, r.findViewById(R.id.goabroad_bottom_layout).getVisibility());
        assertFalse(r.findViewById(R.id.deptComm).findViewById(R.id.fieldInfo).isEnabled());
        assertEquals(1.0, (Double) row(server, "10", "oa/listCopyCc", "抄送样例").get("read"), 0);
    }
}
