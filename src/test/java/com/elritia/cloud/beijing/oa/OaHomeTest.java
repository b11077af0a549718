/*
 * Reaches the OA screens from the Mine tab of MainUpActivity and checks what they show against the
 * stub server. One test has user 3 start a notice, reads the counts from oa/countTask, and
 * compares the home's figures, greeting, department, notices and process menu with them, then taps
 * the first entry of a menu group. The other has user 9 copied on an approved contract and expects
 * Mine's OA entry to go straight to the cc list, then opens that row. RecyclerViews are measured
 * and laid out by hand so view holders exist to find and click.
 */
package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.oa.ContractUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OaUpMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;
import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oa.OaTestSupport.*;
import static org.junit.Assert.*;

/** The OA home, reached from Mine as an OA user, with what the stand-in's engine computes. */
@RunWith(RobolectricTestRunner.class)
public class OaHomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        signIn(server, "3");
    }

    @Test
    public void mineOpensOaHomeWithEngineCountsMenuAndNotices() {
        // Starting a notice process (type 13) gives user 3 data for the counts and the notice list
        // before any screen loads.
        call(server, "3", "oa/startProcessInstance", "procDefId", "oa_notice:1:2303", "procInsType", "13",
                "subType", "submit", "procInsName", "20261201-王芳-通知-全员大会", "notifyReleaseName", "全员大会", "deptId", "12");
        // Counts are taken from the server first, so the home is compared with the engine's
        // numbers rather than fixed ones.
        Map<String, Object> counts = (Map<String, Object>) call(server, "3", "oa/countTask", "userId", "3").get("data");

        ActivityController<MainUpActivity> main = Robolectric.buildActivity(MainUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainUpActivity.class)).setup().visible();
        // SELECT_INDEX 3 switches the main screen to the tab holding the OA entry ll_oa_ll.
        main.newIntent(new Intent().putExtra("SELECT_INDEX", 3));
        settle(1500);
        main.get().findViewById(R.id.ll_oa_ll).performClick();
        Intent toOa = next(main.get());
        assertEquals(OaUpMainActivity.class.getName(), toOa.getComponent().getClassName());

        Activity home = open(toOa);
        settle(1500);
        // The "0" pattern prints a count with no decimals, e.g. 2.0 becomes "2", the way the home
        // shows it.
        DecimalFormat f = new DecimalFormat("0");
        assertEquals(f.format(counts.get("myTaskCount")), ((TextView) home.findViewById(R.id.show_oa_wfqd)).getText().toString());
        assertEquals(f.format(counts.get("todoCount")), ((TextView) home.findViewById(R.id.show_oa_dspd)).getText().toString());
        assertEquals("您好，王芳", ((TextView) home.findViewById(R.id.show_txt_name)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.show_oa_bm)).getText().toString().startsWith("文化活动部"));
        // two top notices, newest first
        RecyclerView notices = home.findViewById(R.id.taskInfo);
        assertEquals(2, notices.getAdapter().getItemCount());
        // the menu groups from the process definitions; tapping 合同 opens the contract form as a new one
        ViewGroup menu = home.findViewById(R.id.ll_add_menu);
        assertTrue(texts(menu), texts(menu).contains("公文流转") && texts(menu).contains("合同"));
        RecyclerView group = null;
        // Picks the menu group titled 综合办公 by its title view and keeps its inner RecyclerView.
        for (int i = 0; i < menu.getChildCount(); i++)
            if ("综合办公".contentEquals(((TextView) menu.getChildAt(i).findViewById(R.id.text_oa_title_one)).getText()))
                group = menu.getChildAt(i).findViewById(R.id.recyler_oa_menu_one);
        // Gives the group a size so its first item is bound and has a view holder.
        group.measure(0, 0);
        group.layout(0, 0, 1080, 1000);
        // Position 0 of that group is the contract entry, which opens the form as a new one for
        // the contract process definition.
        group.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent form = next(home);
        assertEquals(ContractUpActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("LAUNCHTYPE_NEW", form.getStringExtra("launchType"));
        assertEquals("oa_contract:1:2203", form.getStringExtra("procDefId"));
    }

    @Test
    public void aUserOfDepartment24GoesFromMineStraightToTheCcList() {
        OaListsTest.contract(server, "3", "20261210-王芳-合同-物业抄送", "submit");
        // User 4 approves user 3's contract and copies user 9, so user 9's cc list has a row.
        Map<String, Object> todo = OaTestSupport.row(server, "4", "oa/listToDoTask", "物业抄送");
        call(server, "4", "oa/completeTask", "taskId", String.valueOf(todo.get("id")), "recordId", id(todo.get("recordId")),
                "deptComm", "同意", "copysUserIds", "9");
        signIn(server, "9");
        ActivityController<MainUpActivity> main = Robolectric.buildActivity(MainUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainUpActivity.class)).setup().visible();
        main.newIntent(new Intent().putExtra("SELECT_INDEX", 3));
        settle(1500);
        click(main.get().findViewById(R.id.ll_oa_ll));
        // For user 9 the OA entry skips the home and opens MineUpLaunchActivity with LAUNCHER_TYPE
        // "5", the cc list.
        Intent toCc = next(main.get());
        assertEquals(com.elritia.cloud.beijing.ui.activity.oa.MineUpLaunchActivity.class.getName(), toCc.getComponent().getClassName());
        assertEquals("5", toCc.getStringExtra("LAUNCHER_TYPE"));
        Activity cc = open(toCc);
        RecyclerView rv = cc.findViewById(R.id.mine_launch_recyclerview);
        // Lays out the list 5000 tall so its rows are bound before their text is read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        assertTrue(texts(rv).contains("物业抄送"));
        // Tapping the first row's content area opens the form in cc mode.
        click(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content));
        Intent read = next(cc);
        assertEquals(ContractUpActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("LAUNCHTYPE_CHAOSONG", read.getStringExtra("launchType"));
    }
}
