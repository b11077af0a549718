/*
 * Robolectric tests of the approval trail and task-execution table, the approvals list of my
 * processes, OA search with its history chips and type filter, and notices with their attachments.
 * Instances are built directly on the server as the users who own each step; handledContract
 * passes one contract through an approval and a rejection. The screens are then opened as user 3,
 * who signs in in setUp, and read through laid-out lists and texts().
 */
package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.NoticeUpDetailActivity;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;
import com.elritia.cloud.beijing.ui.activity.oa.ApprovalProcessSuccessActivity;
import com.elritia.cloud.beijing.ui.activity.oa.ContractUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpLaunchXtActivity;
import com.elritia.cloud.beijing.ui.activity.oa.NoticeUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SearchOaCgActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SearchOaNotifyListActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oa.OaTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The approval trail and task execution, process approvals, OA search and notices. */
@RunWith(RobolectricTestRunner.class)
public class OaTrailSearchNoticesTest {
    /**
     * A new server for each test, so list counts such as three notices or three search hits hold.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        signIn(server, "3");
    }

    /**
     * Measures and lays the list out at 1080 px wide and up to 20000 px tall, so that every row is
     * bound before the rows are read or counted.
     */
    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** A contract of user 3 that user 4 has approved and user 7 has rejected. */
    private Map<String, Object> handledContract(String name) {
        // User 3 submits a contract (submit rather than saving a draft), so it reaches user 4's
        // to-do list.
        OaListsTest.contract(server, "3", name, "submit");
        Map<String, Object> t = row(server, "4", "oa/listToDoTask", name);
        // User 4 approves, sending both deptComm and comment, which makes the instance user 7's
        // task.
        call(server, "4", "oa/completeTask", "taskId", String.valueOf(t.get("id")), "recordId", id(t.get("recordId")), "deptComm", "同意", "comment", "同意");
        t = row(server, "7", "oa/listToDoTask", name);
        // User 7 rejects it with a reason, which ends the instance.
        call(server, "7", "oa/rejectProcess", "taskId", String.valueOf(t.get("id")), "recordId", id(t.get("recordId")), "comment", "预算不足");
        // Returns user 3's own list row; its procDefId, id and procInsId are what the form needs
        // in launched mode.
        return row(server, "3", "oa/myTaskList", name);
    }

    @Test
    public void theTrailAndTheExecutionTableShowEachStep() throws Exception {
        Map<String, Object> mine = handledContract("20261207-王芳-合同-轨迹样例");
        // Opens the contract in launched mode: the row id fills the deploymentId slot and
        // procInsId is used as the trace id.
        Activity f = open(form(ContractUpActivity.class, String.valueOf(mine.get("procDefId")), id(mine.get("id")),
                "LAUNCHTYPE_FAQI", String.valueOf(mine.get("procInsId")), ""));
        click(f.findViewById(R.id.ll_oa_show_lc));
        Intent exec = next(f);
        assertEquals(TaskExecutionActivity.class.getName(), exec.getComponent().getClassName());
        Activity table = open(exec);
        // The table keeps its rows in a private field named "rows"; it is read by reflection
        // because no accessor is used here.
        java.lang.reflect.Field rows = table.findViewById(R.id.table).getClass().getDeclaredField("rows");
        rows.setAccessible(true);
        // Three rows are expected, for the contract's three recorded steps: its start, the
        // approval and the rejection.
        assertEquals(3, ((java.util.List<?>) rows.get(table.findViewById(R.id.table))).size());

        // the notice form opens the recorded trail: initiator, then each approver with the result
        Map<String, Object> n = call(server, "3", "oa/startProcessInstance", "procDefId", "oa_notice:1:2303", "procInsType", "13",
                "subType", "submit", "procInsName", "20261207-王芳-通知-轨迹通知", "notifyReleaseName", "轨迹通知", "deptId", "12");
        // The new record id comes from the data map of the start answer and is formatted as an
        // integer string.
        String rec = id(((Map<?, ?>) n.get("data")).get("id"));
        Activity notice = open(form(NoticeUpActivity.class, "oa_notice:1:2303", rec, "LAUNCHTYPE_FAQI", "", ""));
        click(notice.findViewById(R.id.ll_oa_show_lc));
        Activity trail = open(next(notice));
        assertEquals(ApprovalProcessSuccessActivity.class, trail.getClass());
        RecyclerView rv = laidOut(trail, R.id.recyler_oa_approval);
        // Two trail entries are expected: the initiator and the department head's opinion.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).contains("王芳") && texts(rv).contains("审批人·部门负责人意见") && texts(rv).contains("赵强"));
    }

    @Test
    public void processApprovalsListTheStepsOnMyProcessesAndSearchByName() {
        handledContract("20261208-王芳-合同-协同样例");
        Activity xt = open(new Intent(RuntimeEnvironment.getApplication(), MineUpLaunchXtActivity.class));
        String shown = texts(laidOut(xt, R.id.mine_launch_recyclerview));
        // Each handled step appears as handler[result] followed by the instance name; the message
        // prints the whole text if the check fails.
        assertTrue(shown, shown.contains("钱进[不同意]20261208-王芳-合同-协同样例") && shown.contains("赵强[同意]20261208-王芳-合同-协同样例"));
        click(xt.findViewById(R.id.tv_do_search));
        // Searching with an empty box only shows a toast.
        assertEquals("请输入搜索名字", toast());
        ((TextView) xt.findViewById(R.id.et_search_keywords)).setText("不存在的名字");
        click(xt.findViewById(R.id.tv_do_search));
        // A name that matches nothing shows the empty view.
        assertEquals(View.VISIBLE, xt.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void searchKeepsTheKeywordAsAHistoryChipAndListsMatches() {
        // Three instances share the keyword: two contracts and one notice.
        OaListsTest.contract(server, "3", "20261209-王芳-合同-检索样例甲", "submit");
        OaListsTest.contract(server, "3", "20261209-王芳-合同-检索样例乙", "submit");
        call(server, "3", "oa/startProcessInstance", "procDefId", "oa_notice:1:2303", "procInsType", "13",
                "subType", "submit", "procInsName", "20261209-王芳-通知-检索样例丙", "notifyReleaseName", "检索通知", "deptId", "12");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchOaCgActivity.class);
        Activity s = open(i);
        click(s.findViewById(R.id.oa_search_txt));
        assertEquals("请输入关键词", toast());
        ((TextView) s.findViewById(R.id.editKeywords)).setText("检索样例");
        click(s.findViewById(R.id.oa_search_txt));
        settle(800);
        // After the search call, settle gives the results time to arrive before the list is laid
        // out and counted.
        assertEquals(3, laidOut(s, R.id.rv_search).getAdapter().getItemCount());
        // a type picked in the menu lists only the rows of that type
        click(((ViewGroup) s.findViewById(R.id.expandMenuSearch)).getChildAt(0));
        // The filter popup's content view is walked two levels down to the list of type labels;
        // this depends on the popup's layout.
        ViewGroup types = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(0);
        for (int k = 0; k < types.getChildCount(); k++) if ("合同".contentEquals(((TextView) types.getChildAt(k)).getText())) click(types.getChildAt(k));
        settle(800);
        // Only the two contracts remain once the contract type is picked.
        assertEquals(2, laidOut(s, R.id.rv_search).getAdapter().getItemCount());
        Activity again = open(i);
        FlowLayout chips = again.findViewById(R.id.searchHotKeyWords);
        // A new search screen shows the keyword as its last chip, so the history outlives the
        // first screen.
        assertEquals("检索样例", ((TextView) chips.getChildAt(chips.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void noticesPageAndOpenWithTheirAttachments() {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), SearchOaNotifyListActivity.class));
        RecyclerView rv = laidOut(list, R.id.rv_culture_announcement);
        // User 3 sees three notices.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(texts(rv.getChildAt(0)).contains("文化活动部业务培训"));
        // The third row opens the detail screen, which is then built to check its title, receivers
        // and attachment list.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = next(list);
        assertEquals(NoticeUpDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity d = open(detail);
        assertEquals("关于做好年终总结工作的通知", ((TextView) d.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("全部用户", ((TextView) d.findViewById(R.id.notice_receive)).getText().toString());
        RecyclerView files = laidOut(d, R.id.rv_files);
        // Tapping the first attachment opens it in the web view screen.
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = next(d);
        assertEquals(DetailWebViewActivityTwo.class.getName(), web.getComponent().getClassName());
        // a notice for one department is not in another user's list
        signIn(server, "7");
        // rows() makes the call with user 7's own token, so the count depends on user 7 alone. The
        // count is one fewer than user 3's three.
        assertEquals(2, rows(server, "7", "oa/notifyList").size());
    }

    @Test
    public void aNoticeThatIsGoneShowsTheServerMessage() {
        // Id 999 is not on the server, so the detail screen gets an error answer.
        open(new Intent(RuntimeEnvironment.getApplication(), NoticeUpDetailActivity.class).putExtra("id", "999").putExtra("recordId", "999"));
        // The screen shows the server's own message as a toast; await waits for the answer to
        // arrive.
        assertTrue(await(() -> "通知不存在".equals(toast())));
    }
}
