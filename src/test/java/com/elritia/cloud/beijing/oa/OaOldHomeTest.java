/*
 * Robolectric tests of the older OA home (OaMainActivity) and of the screens it leads to: task
 * counts, the ticket check, notice rows and the older notice list, plus the outgoing-message form.
 * setUp starts the server without signing in, because the tests depend on who is signed in. User 6
 * is allowed to check tickets and user 3 is not. Each test checks visible texts, toasts and
 * started intents, and uses await wherever a server answer must arrive first.
 */
package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.MineLaunchActivity;
import com.elritia.cloud.beijing.ui.activity.mine.NoticeDetailActivity;
import com.elritia.cloud.beijing.ui.activity.mine.OaMainActivity;
import com.elritia.cloud.beijing.ui.activity.mine.TicketCheckingActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OutgoingMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oa.OaTestSupport.*;
import static org.junit.Assert.*;

/** The older OA home and the ticket check, its notice rows and older notice list, and the outgoing-message screen. */
@RunWith(RobolectricTestRunner.class)
public class OaOldHomeTest {
    /**
     * Fresh for each test; each test signs in its own user.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @Test
    public void olderHomeCountsAndTicketCheckOfAVenueUser() {
        signIn(server, "6");
        // Reads the counts straight from the server so the home's total can be compared against
        // them. id() formats the decoded double as an integer string.
        Map<String, Object> counts = (Map<String, Object>) call(server, "6", "oa/countTask", "userId", "6").get("data");
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), OaMainActivity.class));
        assertEquals(id(counts.get("allCount")), ((TextView) home.findViewById(R.id.number_all)).getText().toString());
        click(home.findViewById(R.id.drafts));
        assertEquals(MineLaunchActivity.class.getName(), next(home).getComponent().getClassName());
        // The ticket-check tile starts the check screen only for a user with a venue; see the
        // last-but-one test.
        click(home.findViewById(R.id.ticket_checking));
        Activity t = open(next(home));
        assertEquals(TicketCheckingActivity.class, t.getClass());
        // The booked count is checked only by its first digit, since the label may carry more
        // text.
        assertTrue(((TextView) t.findViewById(R.id.tv_booked)).getText().toString().startsWith("3"));

        click(t.findViewById(R.id.tv_checking));
        // An empty code is rejected with a toast before any server call.
        assertEquals("请输入取票码", toast());
        ((TextView) t.findViewById(R.id.et_ticket_code)).setText("T20261201");
        click(t.findViewById(R.id.tv_checking));
        // the code names its session first; going on checks it and lists the checked tickets
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_activity_name) != null));
        Dialog go = ShadowDialog.getLatestDialog();
        assertEquals("冬季合唱音乐会 - 19:00场", ((TextView) go.findViewById(R.id.dialog_activity_name)).getText().toString());
        go.findViewById(R.id.dialog_continue).performClick();
        // Continuing checks the ticket on the server, and the checked count then rises to 2.
        assertTrue(await(() -> ((TextView) t.findViewById(R.id.tv_checked)).getText().toString().startsWith("2")));
        // the same code a second time is refused
        click(t.findViewById(R.id.tv_checking));
        // contentEquals compares against the dialog's CharSequence without calling toString, which
        // is safe even while the view holds a spannable.
        assertTrue(await(() -> "该票已核验".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText())));
    }

    @Test
    public void noticeRowsOfTheOlderHomeAndItsListOpenTheirDetail() {
        signIn(server, "3");
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), OaMainActivity.class));
        RecyclerView notices = home.findViewById(R.id.taskInfo);
        // The first notice row on the home opens its detail screen, whose title must match that
        // notice.
        click(notices.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = open(next(home));
        assertEquals(NoticeDetailActivity.class, detail.getClass());
        assertEquals("文化活动部业务培训", ((TextView) detail.findViewById(R.id.notice_title)).getText().toString());
        click(home.findViewById(R.id.notifyMore));
        Activity list = open(next(home));
        RecyclerView rows = list.findViewById(R.id.rv_culture_announcement);
        // The third row of the older list is expected to open the detail screen with id "701" as
        // its extra.
        click(rows.findViewHolderForAdapterPosition(2).itemView);
        Intent older = next(list);
        assertEquals(NoticeDetailActivity.class.getName(), older.getComponent().getClassName());
        assertEquals("701", older.getStringExtra("id"));
    }

    @Test
    public void noticeRowsShowTheirPublishTime() {
        signIn(server, "3");
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), OaMainActivity.class));
        RecyclerView notices = home.findViewById(R.id.taskInfo);
        TextView time = notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notifyTime);
        // The row shows the publish time in full, seconds included.
        assertEquals("2026-12-12 10:00:00", time.getText().toString());
    }

    @Test
    public void aUserWithoutAVenueMayNotCheckTickets() {
        signIn(server, "3");
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), OaMainActivity.class));
        click(home.findViewById(R.id.ticket_checking));
        // Without a venue the tile only shows a toast; next() returning null proves no screen was
        // started.
        assertEquals("暂无验票权限", toast());
        assertNull(next(home));
    }

    @Test
    public void outgoingMessageOffersTheAttachmentChoices() {
        signIn(server, "3");
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), OutgoingMessageActivity.class));
        // The attachment button opens a dialog whose upload option must be present.
        a.findViewById(R.id.ll_oa_fj_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.accessoryUploading));
    }
}
