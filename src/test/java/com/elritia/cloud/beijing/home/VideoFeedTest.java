/*
 * Drives the short-video tab of the main screen against a StubServer, using the helpers imported
 * from HomeTests. The first test checks three things: the first load's page count, that praise and
 * collect lead a signed-out user to the login screen but raise the counts for a signed-in one, and
 * that pulling up on the last page loads more. The second test checks where a praise answer lands
 * when it arrives after the pager has moved on. The tests compare what the pages show with the
 * rows of the server's "feeds" table.
 */
package com.elritia.cloud.beijing.home;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpNativeVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.home.HomeTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 短视频 tab: a vertical pager of the feed, paged by pulling up; praise and collect need a user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoFeedTest {
    /**
     * Starts signed out so that the first praise has to go to the login screen, and signs out
     * again at the end so the next test does not inherit a user.
     */
    @Test public void feedPagesAndPraiseAndCollectCountForSignedInUsersOnly() throws Exception {
        StubServer s = server();
        signOut();
        MainUpActivity main = main();
        bottomTab(main, 2);
        NewUpNativeVideoFragment f = fragment(main, NewUpNativeVideoFragment.class);
        ViewPager2 pager = view(f, "vpVideos");
        // The first load gives three pages, and the later pull-up must take this count to six.
        assertEquals(3, pager.getAdapter().getItemCount());
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child, so each page's
        // views are reached through that child's view holders.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        android.view.View page = pages.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) page.findViewById(id("show_title"))).getText().toString();
        // The server row whose resName matches the first page's title. The map is read again after
        // each click, so the test relies on the server updating this same row.
        Map<String, Object> item = s.table("feeds").stream().filter(r -> name.equals(r.get("resName"))).findFirst().get();

        page.findViewById(id("btn_prise")).performClick();
        settle(1000);
        // While signed out, praise opens the one-key login screen rather than counting.
        assertTrue(next(main).contains("LoginOneKeyActivity"));

        signIn(s);
        // The count is taken just before the click, so a praiseNum of 12 must read 13 on both the
        // row and the label afterwards.
        long praises = ((Number) item.get("praiseNum")).longValue();
        page.findViewById(id("btn_prise")).performClick();
        settle(1500);
        assertEquals(praises + 1, ((Number) item.get("praiseNum")).longValue());
        assertEquals(String.valueOf(praises + 1), ((TextView) page.findViewById(id("show_txt_prise"))).getText().toString());
        long collects = ((Number) item.get("collectNum")).longValue();
        page.findViewById(id("btn_collect")).performClick();
        settle(1500);
        // Collect is checked only on the label, not on the server row.
        assertEquals(String.valueOf(collects + 1), ((TextView) page.findViewById(id("show_txt_collect"))).getText().toString());

        // to the last page, then pull up for the next items (the feed goes round, so the praised item comes again)
        pager.setCurrentItem(2, false);
        settle(500);
        // Pulling the refresh layout with -1 from the last page loads three more items.
        pull(view(f, "refreshLayout"), -1);
        assertEquals(6, pager.getAdapter().getItemCount());
        pager.setCurrentItem(5, false);
        settle(500);
        android.view.View again = pages.findViewHolderForAdapterPosition(5).itemView;
        // The sixth page must show the praised item again with its raised count, so the count
        // comes from the server and not from the first page's state.
        assertEquals(name, ((TextView) again.findViewById(id("show_title"))).getText().toString());
        assertEquals(String.valueOf(praises + 1), ((TextView) again.findViewById(id("show_txt_prise"))).getText().toString());
        signOut();
    }

    /** A praise answered after the user moved on to the next item counts on the praised item. */
    @Test public void praiseAnsweredAfterSwipingStaysOnThePraisedItem() throws Exception {
        StubServer s = server();
        signIn(s);
        MainUpActivity main = main();
        bottomTab(main, 2);
        ViewPager2 pager = view(fragment(main, NewUpNativeVideoFragment.class), "vpVideos");
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        android.view.View page = pages.findViewHolderForAdapterPosition(0).itemView;
        // Captured before the praise so that the next page's label can be compared once the answer
        // arrives.
        TextView next = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(id("show_txt_prise"));
        String name = ((TextView) page.findViewById(id("show_title"))).getText().toString(), shown = next.getText().toString();
        Map<String, Object> item = s.table("feeds").stream().filter(r -> name.equals(r.get("resName"))).findFirst().get();
        page.findViewById(id("btn_prise")).performClick();
        // The swipe happens before any settle, so the praise answer comes back while page 1 is
        // current.
        pager.setCurrentItem(1, false);
        settle(1500);
        // The answer must not change the label of the page now on screen.
        assertEquals(shown, next.getText().toString());
        // The praised page's label must match the count stored on the server.
        assertEquals(String.valueOf(((Number) item.get("praiseNum")).longValue()), ((TextView) page.findViewById(id("show_txt_prise"))).getText().toString());
        signOut();
    }
}
