/*
 * Covers the venue screens: the category list and the venue list a category opens, the venue guide
 * and its "more" link, and a channel page built from a name and an id passed in its intent. Each
 * test starts signed out through Screens.start and reads texts or bound rows after the screen has
 * settled.
 */
package com.elritia.cloud.beijing.content;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.activity.ResSecondActivity;
import com.elritia.cloud.beijing.ui.activity.VenuesListActivity;
import com.elritia.cloud.beijing.ui.activity.home.VenuesActivity;
import com.elritia.cloud.beijing.ui.activity.home.VenuesNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Venue categories lead to their venue list; a channel page shows its sub-categories' resources. */
@RunWith(RobolectricTestRunner.class)
public class VenuesTest {
    @Test
    public void categoryLeadsToItsVenues() throws Exception {
        Screens.start();
        VenuesActivity venues = Screens.open(VenuesActivity.class, new Intent(RuntimeEnvironment.getApplication(), VenuesActivity.class));
        RecyclerView types = venues.findViewById(Screens.id("rv_venue"));
        // Exactly two categories are expected, so a change in the stub category data breaks this
        // check.
        assertEquals(2, Screens.count(types));
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row; open() has
        // made the screen visible and waited, so row 0 has one.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity list = Screens.next(venues);
        assertTrue(list instanceof VenuesListActivity);
        List<String> shown = Screens.rows(list.findViewById(Screens.id("rv_venue_list")));
        // The library is absent, which shows that the venue list is narrowed to the clicked
        // category.
        assertTrue(shown.toString(), shown.contains("首都博物馆") && shown.contains("北京市文化馆") && !shown.contains("首都图书馆"));
    }

    @Test
    public void venueGuideShowsCategoriesAndActivities() throws Exception {
        Screens.start();
        Activity host = Screens.host();
        VenuesNewActivity.launch(host);
        VenuesNewActivity guide = (VenuesNewActivity) Screens.next(host);
        List<String> shown = Screens.texts(guide.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("博物馆") && shown.contains("图书馆") && shown.contains("首都博物馆"));
        List<String> activities = Screens.rows(guide.findViewById(Screens.id("huodong_recyler_view")));
        assertTrue(activities.toString(), activities.contains("广场舞展演") && activities.contains("社区合唱节"));
        // Screens.next also opens and settles the started screen; only its class is checked.
        guide.findViewById(Screens.id("cg_show_more")).performClick();
        assertTrue(Screens.next(guide) instanceof VenuesActivity);
    }

    @Test
    public void channelPageShowsItsTabsAndResources() throws Exception {
        Screens.start();
        // NAME 歌唱北京 and ID "84" select the channel; its sub-category tabs 合唱 and 独唱 and the
        // resource 我和我的祖国合唱 must then show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResSecondActivity.class)
                .putExtra("NAME", "歌唱北京").putExtra("ID", "84");
        ResSecondActivity page = Screens.open(ResSecondActivity.class, intent);
        List<String> shown = Screens.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("合唱") && shown.contains("独唱"));
        assertTrue(shown.toString(), shown.contains("我和我的祖国合唱"));
    }
}
