/*
 * Exercises the wenlvhao account list and an account's page. A guest gets a toast instead of
 * following. A signed-in user follows the first account from the list and unfollows it from its
 * page. Each change is verified by launching a new screen that reloads from the stub server. The
 * page is opened once with "501.0" and once with "501", so both forms must reach the same account.
 * A second test recreates the page and compares its list count before and after.
 */
package com.elritia.cloud.beijing.content;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.activity.home.WenLvHaoActivity;
import com.elritia.cloud.beijing.ui.activity.home.WenLvHaoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wenlvhao accounts: follow / unfollow kept per user, and an account's page with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class WenLvHaoTest {
    @Test
    public void followAndUnfollowAreKept() throws Exception {
        StubServer server = Screens.start();
        Activity host = Screens.host();
        WenLvHaoActivity.launch(host);
        Activity guest = Screens.next(host);
        RecyclerView rv = guest.findViewById(Screens.id("wenlvhao_recyler_view"));
        // focusButton relies on row 0 being laid out, which open() inside Screens.next has
        // ensured.
        assertEquals(3, Screens.count(rv));
        focusButton(rv, 0).performClick();
        // Not signed in yet, so the click only shows the toast.
        assertEquals("请登录后关注", ShadowToast.getTextOfLatestToast());

        // User "1" does not follow the first account yet, as the next assertion checks.
        Screens.login(server, "1");
        WenLvHaoActivity.launch(host);
        Activity list = Screens.next(host);
        rv = list.findViewById(Screens.id("wenlvhao_recyler_view"));
        assertEquals("+关注", focusButton(rv, 0).getText().toString());
        focusButton(rv, 0).performClick();
        // The follow request needs time to reach the server before the next screen asks again.
        Screens.settle(1500);
        // A fresh launch rereads the follow state, so the button text shows what the server
        // stored, not just what the old view changed.
        WenLvHaoActivity.launch(host);
        rv = Screens.next(host).findViewById(Screens.id("wenlvhao_recyler_view"));
        assertEquals("取消关注", focusButton(rv, 0).getText().toString());

        WenLvHaoDetailActivity.launch(host, "501.0");
        WenLvHaoDetailActivity page = (WenLvHaoDetailActivity) Screens.next(host);
        assertEquals("取消关注", ((TextView) page.findViewById(Screens.id("tv_venue_focus"))).getText().toString());
        // show_fs reads "1" after this user's follow and "0" after the unfollow below.
        assertEquals("1", ((TextView) page.findViewById(Screens.id("show_fs"))).getText().toString());
        List<String> tabs = Screens.texts(page.findViewById(Screens.id("wenlvhao_tablayout")));
        assertTrue(tabs.toString(), tabs.contains("汇资讯") && tabs.contains("读好书"));
        // This time the unfollow is made from the account page, not from the list.
        page.findViewById(Screens.id("tv_venue_focus")).performClick();
        Screens.settle(1500);
        WenLvHaoDetailActivity.launch(host, "501");
        page = (WenLvHaoDetailActivity) Screens.next(host);
        assertEquals("+关注", ((TextView) page.findViewById(Screens.id("tv_venue_focus"))).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(Screens.id("show_fs"))).getText().toString());
    }

    @Test
    public void tabsComeBackAfterRecreation() throws Exception {
        Screens.start();
        Activity host = Screens.host();
        WenLvHaoDetailActivity.launch(host, "501");
        // setup() is used without visible(), and the controller is kept so that recreate() can be
        // called on it.
        ActivityController<WenLvHaoDetailActivity> page = Robolectric.buildActivity(WenLvHaoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Screens.settle(2500);
        // The count must be above zero, so two empty lists cannot make the later equality pass.
        int rows = Screens.count(page.get().findViewById(Screens.id("home_recyler_view")));
        assertTrue(rows > 0);
        page.recreate();   // a rotation: the pager's fragments are made again through their no-arg constructors
        Screens.settle(2500);
        // An equal count shows that the recreated fragments loaded the same rows again.
        assertEquals(rows, Screens.count(page.get().findViewById(Screens.id("home_recyler_view"))));
    }

    /**
     * Returns the follow button of the row at the given position; this throws NullPointerException
     * if that row has no laid-out holder.
     */
    private static TextView focusButton(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(Screens.id("tv_venue_focus"));
    }
}
