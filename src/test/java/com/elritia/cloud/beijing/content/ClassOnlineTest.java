/*
 * Checks the online class list's paging and one class's detail screen against the stub server. The
 * detail test is one session: comments are refused until user 1 signs in, and then commenting,
 * collecting and praising each change the screen. A second detail instance opened afterwards must
 * show the stored comment and the checked collect box, so that state comes back from the server.
 */
package com.elritia.cloud.beijing.content;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.activity.home.ClassOnlineActivity;
import com.elritia.cloud.beijing.ui.activity.home.ClassOnlineDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The online class list (paging to its end) and a class's detail with comments, collect and praise. */
@RunWith(RobolectricTestRunner.class)
public class ClassOnlineTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
    }

    @Test
    public void listPagesToItsEnd() throws Exception {
        ClassOnlineActivity list = Screens.open(ClassOnlineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassOnlineActivity.class));
        RecyclerView rv = list.findViewById(Screens.id("classOnlineRecyclerView"));
        // The first page holds 10 rows.
        assertEquals(10, Screens.count(rv));
        android.view.View refresh = list.findViewById(Screens.id("classOnlineRefresh"));
        int all = 10;
        // The loop pulls up at most five times, until the footer shows the no-more-data text, and
        // all keeps the row count from before the latest pull. The last assertion needs that final
        // pull to add nothing. For example, 10 rows, a pull to 20, then a pull with no new rows
        // and the end text leaves all = 20 = count, which also meets all > 10.
        for (int pulls = 0; pulls < 5 && !Screens.texts(refresh).contains("没有更多数据了"); pulls++) {
            all = Screens.count(rv);
            Screens.pullUp(refresh, rv);
        }
        assertTrue("pages appended: " + all, all > 10);
        assertTrue(Screens.texts(refresh).contains("没有更多数据了"));
        assertEquals(all, Screens.count(rv));
    }

    @Test
    public void detailCommentsCollectAndPraise() throws Exception {
        ClassOnlineDetailActivity detail = openDetail(102);
        assertEquals("民族舞基础第2课", ((TextView) detail.findViewById(Screens.id("liveTitle"))).getText().toString());
        EditText input = detail.findViewById(Screens.id("commentInput"));
        input.setText("好课");
        // Sending through the editor action acts like the keyboard's send key; before login this
        // only shows a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请登录后评论", ShadowToast.getTextOfLatestToast());

        Screens.login(server, "1");
        // Two spaces count as an empty comment.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论不能为空哦~", ShadowToast.getTextOfLatestToast());
        input.setText("老师讲得清楚");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.settle(2000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());

        // The counters are parsed from the check boxes' text, so each must hold a plain integer,
        // and every click waits for the server's answer before the new value is compared.
        CheckBox collect = detail.findViewById(Screens.id("collectNum"));
        int collected = Integer.parseInt(collect.getText().toString());
        collect.performClick();
        Screens.settle(1500);
        assertEquals(String.valueOf(collected + 1), collect.getText().toString());
        CheckBox praise = detail.findViewById(Screens.id("praiseNum"));
        int praised = Integer.parseInt(praise.getText().toString());
        praise.performClick();
        Screens.settle(1500);
        assertEquals(String.valueOf(praised + 1), praise.getText().toString());
        // A second praise by the same user only brings a toast, and the count is not checked.
        praise.performClick();
        Screens.settle(1500);
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());

        ClassOnlineDetailActivity again = openDetail(102);
        again.findViewById(Screens.id("rbComment")).performClick();
        Screens.settle(500);
        RecyclerView comments = again.findViewById(Screens.id("rvLiveCommentList"));
        assertTrue(Screens.texts(comments).toString(), Screens.texts(comments).contains("老师讲得清楚"));
        assertTrue(((CheckBox) again.findViewById(Screens.id("collectNum"))).isChecked());
    }

    /** The detail opens the way the home tabs open it (JumpUtils → ClassOnlineDetailActivity.launch). */
    private ClassOnlineDetailActivity openDetail(int pubId) throws Exception {
        // launch needs an activity to start from, so a list screen is opened as host, and
        // Screens.next returns the detail built from the intent it started.
        ClassOnlineActivity host = Screens.open(ClassOnlineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassOnlineActivity.class));
        ClassOnlineDetailActivity.launch(host, pubId);
        return (ClassOnlineDetailActivity) Screens.next(host);
    }
}
