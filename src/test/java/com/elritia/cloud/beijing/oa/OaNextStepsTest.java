/*
 * Robolectric tests of the screens that follow an approval in the drafting and incoming-document
 * processes, and of the user picker, each run against a fresh StubServer. Workflow state is set up
 * through direct server calls made as other users, which moves an instance to the step under test.
 * The signed-in user then opens the screen and drives it. Each test checks the screen (toasts,
 * texts, the intent started next) and then each user's to-do list on the server, to see where the
 * instance went.
 */
package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.oa.MultiSelectTextAdapter;
import com.elritia.cloud.beijing.ui.activity.mine.NormalSelectActivity;
import com.elritia.cloud.beijing.ui.activity.oa.CollectionUpNewActivity;
import com.elritia.cloud.beijing.ui.activity.oa.DraftingUpNewActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OaNextCollectLeaderFsActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OaNextCollectLeaderStepActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OaNextStepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oa.OaTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The next-step screens of the drafting (61) and incoming-document (62) processes, and the user picker (85). */
@RunWith(RobolectricTestRunner.class)
public class OaNextStepsTest {
    /**
     * Started anew for each test, so instances and tasks from one test never reach another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // User 3 stays signed in for any test that does not sign in again; the picker test runs as
        // user 3.
        server = StubServer.startForApp();
        signIn(server, "3");
    }

    /**
     * Opens a form in to-do mode from a to-do row. The row's task id goes into the procDefId slot
     * and its executionId is used as the trace id. id() turns a Gson-decoded number such as 1103.0
     * into "1103".
     */
    private static Activity daiban(Class<? extends Activity> c, Map<String, Object> todo) {
        return open(form(c, String.valueOf(todo.get("id")), id(todo.get("recordId")), "LAUNCHTYPE_DAIBAN", String.valueOf(todo.get("executionId")), ""));
    }

    @Test
    public void theManagingLeaderChoosesWhereADraftedDocumentGoes() {
        // User 3 submits the draft straight to the server so the test can start at a later step.
        call(server, "3", "oa/startProcessInstance", "procDefId", "oa_drafting:3:1103", "procInsType", "1", "subType", "submit",
                "procInsName", "20261205-王芳-发文-年度总结报告", "applyTime", "2026-12-05", "name", "王芳", "deptId", "12", "deptName", "文化活动部",
                "fileTitle", "年度总结报告", "collectionDept", "市文化中心", "urgency", "1", "documentType", "2", "redHeadType", "1",
                "seal", "no", "fileNumber", "", "creatorComm", "请审核", "deptComm", "", "manageLeaderComm", "", "centralLeaderComm", "",
                "officeLeaderComm", "", "officeRoomComm", "", "attachmentUrls", "u3/file/a.pdf", "attachmentNames", "a.pdf", "attachmentSizes", "9");
        // The department head (user 4) finds the instance by title and completes his step, which
        // leaves the managing-leader step as user 5's task.
        Map<String, Object> t = row(server, "4", "oa/listToDoTask", "年度总结报告");
        call(server, "4", "oa/completeTask", "taskId", String.valueOf(t.get("id")), "recordId", id(t.get("recordId")), "deptComm", "同意");

        // The app must run as user 5, the leader who now holds the task; otherwise the to-do row
        // would not open as his.
        signIn(server, "5");
        Activity d = daiban(DraftingUpNewActivity.class, row(server, "5", "oa/listToDoTask", "年度总结报告"));
        type(d, R.id.manageLeaderComm, "同意上报");
        // On this form, approving does not complete the task; it only starts the next-step screen,
        // as the following assert checks.
        click(d.findViewById(R.id.ll_oa_ty));
        Intent toNext = next(d);
        assertEquals(OaNextStepActivity.class.getName(), toNext.getComponent().getClassName());
        Activity n = open(toNext);
        // Approving with no next step chosen is refused with a toast, before any call is made.
        click(n.findViewById(R.id.ll_oa_ty));
        assertEquals("请选择下一步", toast());
        n.findViewById(R.id.ll_next_step).performClick();
        // Confirming the step dialog without changing its selection fills text_next with the step
        // name checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertEquals("主要领导审批", ((TextView) n.findViewById(R.id.text_next)).getText().toString());
        click(n.findViewById(R.id.ll_oa_ty));
        // Completion is asynchronous: await polls the toast for up to 6 s while running the main
        // looper.
        assertTrue(await(() -> "办理成功".equals(toast())));
        // The chosen step routed the instance to user 8 and not to user 6, who would otherwise be
        // a possible next handler.
        Map<String, Object> central = row(server, "8", "oa/listToDoTask", "年度总结报告");
        assertEquals("中心主要领导审批", central.get("taskName"));
        assertNull(row(server, "6", "oa/listToDoTask", "年度总结报告"));
    }

    @Test
    public void anIncomingDocumentGoesToAllLeadersAndMovesOnWhenEachHasSigned() {
        // Position "1" marks an incoming document registered by staff. Compare position "2", sent
        // by a leader in the third test.
        call(server, "3", "oa/startProcessInstance", "procDefId", "oa_collection:2:1203", "procInsType", "2", "subType", "submit",
                "procInsName", "20261206-王芳-收文-文物保护检查通知", "applyTime", "2026-12-06", "name", "王芳", "deptId", "12", "deptName", "文化活动部",
                "fileNumber", "京文物〔2026〕3号", "receiveTime", "2026-12-06 09:00:00", "fileTitle", "文物保护检查通知", "urgency", "1",
                "fromType", "公文交换", "fromDept", "市文物局", "creatorComm", "请阅", "leaderComm", "", "deptComm", "", "dept2Comm", "",
                "grCadreLeaderComm", "", "position", "1", "inputCondition", "no");
        signIn(server, "4");
        Activity d = daiban(CollectionUpNewActivity.class, row(server, "4", "oa/listToDoTask", "文物保护检查通知"));
        click(d.findViewById(R.id.ll_oa_ty));
        Intent toNext = next(d);
        // For this process, approving leads to the leader-step screen rather than the generic
        // next-step screen.
        assertEquals(OaNextCollectLeaderStepActivity.class.getName(), toNext.getComponent().getClassName());
        Activity n = open(toNext);
        // Confirming here needs no pick: the document goes to all the leaders at once.
        click(n.findViewById(R.id.ll_oa_ty));
        assertTrue(await(() -> "办理成功".equals(toast())));
        // Both leaders (5 and 8) now hold an open countersign task.
        Map<String, Object> five = row(server, "5", "oa/listToDoTask", "文物保护检查通知");
        Map<String, Object> eight = row(server, "8", "oa/listToDoTask", "文物保护检查通知");
        assertEquals("领导会签", five.get("taskName"));
        // countersigning: the step waits for every leader
        call(server, "5", "oa/completeTask", "taskId", String.valueOf(five.get("id")), "recordId", id(five.get("recordId")), "leaderComm", "阅");
        // After only one leader has signed, the step has not moved on, so user 4 has no task yet.
        assertNull(row(server, "4", "oa/listToDoTask", "文物保护检查通知"));
        // The last signer names the next handler; nextUserIds is a comma-terminated id list.
        call(server, "8", "oa/completeTask", "taskId", String.valueOf(eight.get("id")), "recordId", id(eight.get("recordId")),
                "leaderComm", "阅", "nextUserIds", "4,");
        // Only once both leaders have signed does the instance move on, to user 4's handling step.
        assertEquals("部门主任办理", row(server, "4", "oa/listToDoTask", "文物保护检查通知").get("taskName"));
    }

    @Test
    public void aLeaderWhoSendsAnIncomingDocumentSendsItToThePickedLeaderAlone() {
        // Leader 5 sends the document himself, so the form is skipped. The leader screen is opened
        // with the completion parameters the form would pass in completeParams.
        signIn(server, "5");
        HashMap<String, String> params = new HashMap<>();
        String[] kv = {"procDefId", "oa_collection:2:1203", "procInsType", "2", "subType", "submit", "procInsName", "20261207-孙丽-收文-消防检查通知",
                "fileNumber", "京消〔2026〕7号", "receiveTime", "2026-12-07 09:00:00", "fileTitle", "消防检查通知", "urgency", "1", "fromType", "公文交换",
                "fromDept", "市消防局", "creatorComm", "请阅", "position", "2", "inputCondition", "no", "taskId", ""};
        // Flattens the alternating key/value array into the map; the array must have an even
        // length.
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        Activity fs = open(new Intent(RuntimeEnvironment.getApplication(), OaNextCollectLeaderFsActivity.class)
                .putExtra("deptId", "13").putExtra("completeParams", params));
        // The handler row opens a multi-select dialog; row 1 is ticked through its adapter and
        // then confirmed.
        click(fs.findViewById(R.id.ll_collect_blr));
        Dialog pick = ShadowDialog.getLatestDialog();
        ((MultiSelectTextAdapter) ((RecyclerView) pick.findViewById(R.id.recyler_view)).getAdapter()).toggleItemSelect(1);
        pick.findViewById(R.id.btn).performClick();
        // The screen lists the picked names, each followed by a comma.
        assertEquals("刘洋,", ((TextView) fs.findViewById(R.id.text_csg)).getText().toString());
        click(fs.findViewById(R.id.ll_oa_ty));
        // The server gives the task to the picked leader (user 8) alone; the sender (user 5) gets
        // none.
        assertTrue(await(() -> row(server, "8", "oa/listToDoTask", "消防检查通知") != null));
        assertNull(row(server, "5", "oa/listToDoTask", "消防检查通知"));
    }

    @Test
    public void thePickerListsTheLeadershipAndReturnsTheCheckedOnes() {
        // launchType "1" and the users_name label make the picker list the leadership group.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), NormalSelectActivity.class)
                .putExtra("launchType", "1").putExtra("users_name", "领导班子");
        Activity p = open(pick);
        RecyclerView rv = p.findViewById(R.id.transactor_recyclerview);
        // Lays the list out (1080 px wide, up to 5000 px tall) so that each row has a view holder.
        // Without this, findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 5000);
        assertEquals(2, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        assertEquals("刘洋", ((TextView) row.itemView.findViewById(R.id.item_name)).getText().toString());
        // Tapping a row's content area ticks that user; tv_next then returns the ticked users as
        // the result.
        row.itemView.findViewById(R.id.item_content_ll).performClick();
        click(p.findViewById(R.id.tv_next));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The ids and the names come back in different forms: the id list has no trailing comma,
        // the name list ends with one.
        assertEquals("8", shadowOf(p).getResultIntent().getStringExtra("users_id"));
        assertEquals("刘洋,", shadowOf(p).getResultIntent().getStringExtra("users_name"));
    }
}
