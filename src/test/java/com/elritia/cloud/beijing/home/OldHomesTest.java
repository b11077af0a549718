/*
 * Robolectric tests for the two older home fragments, NewHomeFragment and HomeFragment, each
 * hosted in a bare FragmentActivity after StubServer starts. Each test attaches the fragment with
 * commitNow, settles so the server answers arrive, and then checks entry tiles, venue categories,
 * live countdowns, the area picker or the pages of the home's ViewPager. Tests that add server
 * rows or swap a route handler undo the change in a finally block, so later tests see the server
 * as before.
 */
package com.elritia.cloud.beijing.home;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.fragment.newchange.NewHomeFragment;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.home.HomeTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The older native home. Nothing in the app opens it any more, so it is hosted on its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldHomesTest {
    /**
     * Checks the first entry tile, then checks that the flow layout has one tag per venue category
     * and that the second tag lists only venues of that category.
     */
    @Test public void anEntryTileAndVenueCategoriesOpenTheirPages() throws Exception {
        StubServer s = server();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        Fragment f = NewHomeFragment.newInstance();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle(2500);
        tap(f, "btn_huizixun");
        assertTrue(next(a).endsWith(com.elritia.cloud.beijing.constant.AppConstant.HOME_HZX));
        TagFlowLayout tags = view(f, "id_flowlayout");
        // The tag count must equal the number of categories under pid 34 in the server's table.
        List<Integer> venueCategories = categories(s, 34);
        assertEquals(venueCategories.size(), tags.getChildCount());
        tags.getChildAt(1).performClick();
        settle(1500);
        List<Object> shown = new ArrayList<>();
        // The venue list's adapter holds maps, so each title is read by key.
        for (Object venue : items(f, "changguan_recylerView")) shown.add(((Map<?, ?>) venue).get("title"));
        List<Object> second = new ArrayList<>();
        // Collects the titles of all resources whose catId equals the second category's id.
        for (Map<String, Object> r : s.table("resources")) if (r.get("catId") instanceof Number && ((Number) r.get("catId")).intValue() == venueCategories.get(1)) second.add(r.get("title"));
        // The non-empty check keeps containsAll from passing on an empty list.
        assertTrue(!shown.isEmpty() && second.containsAll(shown));
        tapItem((RecyclerView) view(f, "changguan_recylerView"), 0);
        assertTrue(next(a).contains("/venue-detail.html?pubId="));
    }

    /**
     * Checks that the countdown text of a live item stops changing after the host activity is
     * destroyed.
     */
    @Test public void liveCountdownsStopWhenTheNewHomeCloses() throws Exception {
        StubServer s = server();
        Map<String, Object> live = new java.util.HashMap<>();
        live.put("section", "live");
        live.put("pubId", 399);
        live.put("title", "新年音乐会直播");
        live.put("resType", "live");
        live.put("liveState", "0");
        // The start time is one hour (3600000 ms) ahead, so the item shows a running countdown.
        live.put("beginTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 3600000)));
        s.table("indexItems").add(live);
        try {
            org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
            Fragment f = NewHomeFragment.newInstance();
            c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            settle(2500);
            // Reads the countdown text of the first row in the live section.
            android.widget.TextView left = ((android.view.ViewGroup) view(f, "ll_home_new_live")).getChildAt(0).findViewById(id("home_live_leave"));
            assertTrue(left.length() > 0);
            // The controller takes the host through pause, stop and destroy, and the fragment goes
            // with it.
            c.pause().stop().destroy();
            String shown = left.getText().toString();
            settle(2500);
            // The text kept after the destroy must stay the same through 2.5 s of real time.
            assertEquals(shown, left.getText().toString());
        } finally {
            // Removes the added row so the index items are as before.
            s.table("indexItems").remove(live);
        }
    }

    @Test public void theOldestHomeShowsTheHomeDataHidesTheEmptyTopicsAndOpensItsThirdPageTiles() throws Exception {
        server();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        Fragment f = com.elritia.cloud.beijing.ui.fragment.HomeFragment.newInstance();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle(2500);
        // texts() collects the text of every TextView in the tree, so one view must hold the time,
        // a line break and the title.
        assertTrue(texts(f.getView()).contains("2026-12-01 09:00:00\n春节期间场馆开放安排"));
        assertEquals(android.view.View.GONE, view(f, "ads_banner").getVisibility());
        androidx.viewpager.widget.ViewPager pager = view(f, "viewPager_home");
        pager.setCurrentItem(2, false);
        settle(300);
        // The pager's child order does not follow page order. The page on screen is the child
        // whose left edge equals the pager's scroll offset, and its button is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).findViewById(id("btn_whps")).performClick();
        }
        // next() adds no extras to the class name here, so the equality also means the intent
        // carries no extras.
        assertEquals("com.elritia.cloud.beijing.ui.activity.home.CultureSendActivity", next(a));
    }

    /** With fewer than four areas the area picker opens, and confirming it without scrolling shows the last area. */
    @Test public void theAreaPickerOpensWithTwoAreas() throws Exception {
        StubServer s = server();
        // Keeps the current handler so other dict types can still be answered and the route can be
        // put back afterwards.
        StubServer.Route dict = s.route("pub/dict");
        // Answers res_area requests with only the first two res_area rows of the dicts table.
        // Every other request goes to the kept handler.
        s.on("pub/dict", req -> "res_area".equals(req.get("dictType")) ? StubServer.ok(s.table("dicts").stream()
                .filter(d -> "res_area".equals(d.get("dictType"))).limit(2).collect(Collectors.toList())) : dict.handle(req));
        try {
            FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
            Fragment f = com.elritia.cloud.beijing.ui.fragment.HomeFragment.newInstance();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            settle(2500);
            tap(f, "tv_address");
            // Confirms the picker's latest dialog without moving its wheel.
            ShadowDialog.getLatestDialog().findViewById(id("btn")).performClick();
            assertEquals("东城区", ((TextView) view(f, "tv_address")).getText().toString());
        } finally {
            // Puts back the kept handler even when an assertion fails.
            s.on("pub/dict", dict);
        }
    }

    /** An empty list of venue categories leaves the home open, with no category to pick. */
    @Test public void theNewerHomeOpensWithoutVenueCategories() throws Exception {
        StubServer s = server();
        StubServer.Route cats = s.route("api/category");
        // Only requests for pid 34 get an empty list; other pids get the kept handler's answer.
        s.on("api/category", req -> "34".equals(req.get("pid")) ? StubServer.ok(new ArrayList<>()) : cats.handle(req));
        // A one-element array lets the lambda record the thrown exception, and the assert then
        // reports it.
        Throwable[] crash = {null};
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
            Fragment f = NewHomeFragment.newInstance();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            settle(2500);
            assertNull("the app crashed: " + crash[0], crash[0]);
            assertEquals(0, ((TagFlowLayout) view(f, "id_flowlayout")).getChildCount());
        } finally {
            // Clears the handler set for the test thread and puts back the category route.
            Thread.currentThread().setUncaughtExceptionHandler(null);
            s.on("api/category", cats);
        }
    }

    /**
     * Depth first: the view's own text comes before the texts of its children, in child order.
     */
    private static List<String> texts(android.view.View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(String.valueOf(((android.widget.TextView) v).getText()));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The ids of the categories under pid, in the order api/category lists them. */
    private static List<Integer> categories(StubServer s, int pid) {
        // Collects the rows with a numeric pid equal to pid, in table order. A row with a
        // non-numeric pid is skipped.
        List<Integer> ids = new ArrayList<>();
        for (Map<String, Object> c : s.table("categories")) {
            if (c.get("pid") instanceof Number && ((Number) c.get("pid")).intValue() == pid) ids.add(((Number) c.get("id")).intValue());
        }
        return ids;
    }
}
