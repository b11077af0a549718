/*
 * Covers the live home and the category page it opens, the calendar fragment in a bare
 * FragmentActivity, countdown rows that must freeze once the home is destroyed, and a live's
 * detail taking a comment from user 2. Each test starts its own server through Screens.start. Its
 * waits pump the main looper so that server answers and delayed posts are delivered.
 */
package com.elritia.cloud.beijing.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.activity.home.LiveActivity;
import com.elritia.cloud.beijing.ui.activity.home.LiveNewActivity;
import com.elritia.cloud.beijing.ui.activity.live.LiveDetailActivity;
import com.elritia.cloud.beijing.ui.fragment.CalendarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The live home, the live list by category, and a live's detail with its comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    @Test
    public void liveHomeListsAndOpensTheCategoryPages() throws Exception {
        Screens.start();
        LiveNewActivity home = Screens.open(LiveNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveNewActivity.class));
        RecyclerView rv = home.findViewById(Screens.id("rv_culture_new"));
        assertTrue(Screens.count(rv) >= 2);
        // Clicking ll_show_qxj must start LiveActivity, whose visible texts include both category
        // titles.
        home.findViewById(Screens.id("ll_show_qxj")).performClick();
        Activity lives = Screens.next(home);
        assertTrue(lives instanceof LiveActivity);
        List<String> shown = Screens.texts(lives.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("演出直播") && shown.contains("讲座直播"));
    }

    /** The live calendar fragment (which no screen of the app hosts now) marks the days with lives and lists today's. */
    @Test
    public void calendarListsTodaysLives() throws Exception {
        Screens.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CalendarFragment calendar = CalendarFragment.newInstance();
        // commitNow makes the fragment's view exist at once, and the 2.5 s settle gives the
        // calendar time to load today's rows from the server.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        Screens.settle(2500);
        List<String> today = Screens.rows(calendar.getView().findViewById(Screens.id("recyclerView")));
        assertTrue(today.toString(), today.contains("社区合唱团今日直播") && today.contains("京韵大鼓今日直播"));
    }

    /** The countdown of an upcoming live stops ticking once the live home is closed. */
    @Test
    public void countdownsStopWhenTheLiveHomeCloses() throws Exception {
        Screens.start();
        // The controller is kept, rather than only the activity, so the test can later drive the
        // home through pause, stop and destroy.
        ActivityController<LiveNewActivity> home = Robolectric.buildActivity(LiveNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveNewActivity.class)).setup().visible();
        Screens.settle(2500);
        RecyclerView rv = home.get().findViewById(Screens.id("rv_culture_new"));
        TextView left = null;
        // Takes the first row whose countdown view is visible and holds text.
        for (int i = 0; i < rv.getChildCount() && left == null; i++) {
            TextView t = rv.getChildAt(i).findViewById(Screens.id("live_list_item_leave"));
            if (t.getVisibility() == View.VISIBLE && t.length() > 0) left = t;
        }
        assertNotNull(left);
        // The text is read after destroy, so a tick during teardown cannot fail the check; it must
        // then stay the same through another 2.5 s wait.
        home.pause().stop().destroy();
        String shown = left.getText().toString();
        Screens.settle(2500);
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void detailTakesAComment() throws Exception {
        StubServer server = Screens.start();
        Screens.login(server, "2");
        LiveDetailActivity detail = Screens.open(LiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("pubId", 113));
        assertEquals("新春音乐会直播", ((TextView) detail.findViewById(Screens.id("liveTitle"))).getText().toString());
        EditText input = detail.findViewById(Screens.id("commentInput"));
        // An empty comment is refused locally with a toast before the real one is sent.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论不能为空哦~", ShadowToast.getTextOfLatestToast());
        input.setText("现场效果很好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.settle(1500);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // A new detail instance loads the comments again; the list must hold the new text and the
        // commenter's name, and the count must read 1 after this single comment.
        LiveDetailActivity again = Screens.open(LiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("pubId", 113));
        again.findViewById(Screens.id("rbComment")).performClick();
        Screens.settle(500);
        List<String> comments = Screens.texts(again.findViewById(Screens.id("rvLiveCommentList")));
        assertTrue(comments.toString(), comments.contains("现场效果很好") && comments.contains("李明"));
        assertEquals("1", ((TextView) again.findViewById(Screens.id("commentNum"))).getText().toString());
    }
}
