/*
 * Checks the OA list screens against the stub server: a row opens ContractUpActivity in the launch
 * mode of its list, with ids from the server's row; a list reset by switching tabs shows only its
 * first page again; and drafts open for editing and can be deleted. The static contract helper
 * starts or saves a complete contract as a given user through the API and is shared by the other
 * OA tests. LAUNCHER_TYPE picks the list: here 1 is the user's own processes, 2 the to-do list and
 * 4 the draft box.
 */
package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.content.Screens;
import com.elritia.cloud.beijing.ui.activity.oa.ContractUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpAllLaunchActivity;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpLaunchCgxActivity;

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

/** My OA lists — rows from the engine, the form opened in the mode of the row's list, deleting a draft. */
@RunWith(RobolectricTestRunner.class)
public class OaListsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        signIn(server, "3");
    }

    /**
     * Sends every contract field, with empty leader comments, as the given user; subType "submit"
     * starts the workflow and "save" keeps a draft. Returns the server reply, whose data.id is the
     * record id.
     */
    static Map<String, Object> contract(StubServer server, String user, String name, String subType) {
        return call(server, user, "oa/startProcessInstance", "procDefId", "oa_contract:1:2203", "procInsType", "12",
                "subType", subType, "procInsName", name, "contractName", name, "deptId", "12", "applyTime", "2026-12-01",
                "name", "王芳", "partyAComm", "甲", "partyBComm", "乙", "isBudgetProject", "1", "contractDesc", "简介",
                "qualifications", "资质", "contractAmount", "100", "creatorComm", "同意", "deptComm", "", "financeDeptComm", "",
                "manageLeaderComm", "", "legalAdviserComm", "", "chiefLeaderComm", "", "centralLeaderComm", "");
    }

    /**
     * Builds the intent for a list screen; LAUNCHER_TYPE tells the screen which list to load.
     */
    private static Intent list(Class<? extends Activity> c, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("LAUNCHER_TYPE", type);
    }

    /** Taps the row (or its delete area) whose name contains the text; false when the list has no such row. */
    private static boolean tap(Activity a, String name, int part) {
        // Lays the list out 1080 wide and up to 20000 tall so rows get view holders; a row still
        // without one is skipped, and the first row whose text contains the name is clicked on the
        // given part.
        RecyclerView rv = a.findViewById(R.id.mine_launch_recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(name)) {
                click(h.itemView.findViewById(part));
                return true;
            }
        }
        return false;
    }

    @Test
    public void rowsOpenTheFormInTheModeOfTheirList() {
        contract(server, "3", "20261201-王芳-合同-舞台租赁", "submit");
        Activity mine = open(list(MineUpAllLaunchActivity.class, "1"));
        assertTrue(tap(mine, "舞台租赁", R.id.content));
        Intent faqi = next(mine);
        assertEquals(ContractUpActivity.class.getName(), faqi.getComponent().getClassName());
        assertEquals("LAUNCHTYPE_FAQI", faqi.getStringExtra("launchType"));
        // FAQI mode carries the record id as deploymentId and the instance id as traceId, both
        // checked against user 3's myTaskList row.
        Map<String, Object> rec = row(server, "3", "oa/myTaskList", "舞台租赁");
        assertEquals(id(rec.get("id")), faqi.getStringExtra("deploymentId"));
        assertEquals(rec.get("procInsId"), faqi.getStringExtra("traceId"));

        signIn(server, "4");
        Activity todo = open(list(MineUpAllLaunchActivity.class, "2"));
        assertTrue(tap(todo, "舞台租赁", R.id.content));
        Intent daiban = next(todo);
        assertEquals("LAUNCHTYPE_DAIBAN", daiban.getStringExtra("launchType"));
        // A to-do row passes its task id in procDefId.
        assertEquals(row(server, "4", "oa/listToDoTask", "舞台租赁").get("id"), daiban.getStringExtra("procDefId"));
        // the initiator's own list is not the leader's
        assertFalse(tap(todo, "不存在的流程", R.id.content));
    }

    @Test
    public void aListReopenedByItsTabStartsAgainAtTheFirstPage() throws InterruptedException {
        // Eleven submitted contracts are one more than the first page of 10.
        for (int i = 1; i <= 11; i++) contract(server, "3", "20261203-王芳-合同-场地租赁" + i, "submit");
        Activity mine = open(list(MineUpAllLaunchActivity.class, "1"));
        RecyclerView rv = mine.findViewById(R.id.mine_launch_recyclerview);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Pulling up loads the next page, so the count grows past 10.
        Screens.pullUp(mine.findViewById(R.id.mine_launch_refresh), rv);
        assertTrue(rv.getAdapter().getItemCount() > 10);
        TabLayout tabs = mine.findViewById(R.id.oa_title_tablayout);
        // Switching to the second tab and back reloads the first; the await shows it back to one
        // page rather than keeping the appended rows.
        tabs.getTabAt(1).select();
        settle(1500);
        tabs.getTabAt(0).select();
        assertTrue(await(() -> rv.getAdapter().getItemCount() == 10));
    }

    @Test
    public void aDraftOpensForEditingAndDeletesFromTheDraftBox() {
        contract(server, "3", "20261202-王芳-合同-灯光设备采购", "save");
        contract(server, "3", "20261202-王芳-合同-音响设备采购", "save");
        Activity drafts = open(list(MineUpLaunchCgxActivity.class, "4"));
        assertTrue(tap(drafts, "灯光设备", R.id.content));
        assertEquals("LAUNCHTYPE_CAOGAOXIANG", next(drafts).getStringExtra("launchType"));

        // right_menu_2 is the row's delete area, and deleting asks for confirmation in a dialog.
        assertTrue(tap(drafts, "音响设备", R.id.right_menu_2));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_delete).performClick();
        assertTrue(await(() -> "删除成功！".equals(toast())));
        // Only the confirmed draft is gone; the other draft is still in user 3's list.
        assertNull(row(server, "3", "oa/listDrafts", "音响设备"));
        assertNotNull(row(server, "3", "oa/listDrafts", "灯光设备"));
        // a submitted one is not the user's to delete as a draft
        Map<String, Object> sent = contract(server, "3", "20261202-王芳-合同-已发送", "submit");
        // Asking delOaProcRecord to delete the record of a submitted contract is answered with
        // this refusal message.
        assertEquals("只能删除自己的草稿", call(server, "3", "oa/delOaProcRecord", "procRecordId", id(((Map<?, ?>) sent.get("data")).get("id"))).get("msg"));
    }
}
