/*
 * Robolectric tests that drive the home screen of MainUpActivity against StubServer through the
 * shared HomeTests steps. setUp builds a fresh server state and main screen for every test and
 * keeps the home fragment's TabLayout in tabs. Each test finds one tab's page fragment, reads its
 * adapter data and view visibility, taps labels, rows or shortcuts, and checks the intent text
 * that next() reports. Every interaction is followed by a real-time settle so server answers and
 * posted work land before the asserts. fragment() returns null for pages not yet created, so the
 * later tabs are selected with openTab before their fragment is looked up.
 */
package com.elritia.cloud.beijing.home;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.home.ClassOnlineDetailActivity;
import com.elritia.cloud.beijing.ui.activity.live.LiveDetailActivity;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpNativeHomeFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.ActivityUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.BookUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.CultureUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.ForcesUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.HzxUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.LiveUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.RecommendPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.StudyUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.VenueUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.VolunteerUpPageFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.WalkUpPageFragment;
import com.elritia.cloud.beijing.widget.play.CustomJzvd;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.elritia.cloud.beijing.home.HomeTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ten tabs of the home screen, on the main screen the splash opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabsTest {
    /**
     * Set again by setUp before each test, so no test sees another test's activity.
     */
    private MainUpActivity main;
    /**
     * Points at the TabLayout of the home view built in setUp, and goes stale if the home view is
     * rebuilt.
     */
    private TabLayout tabs;

    /**
     * server() must run first: it starts StubServer and, if no network provider is set yet, runs
     * the splash to install the request settings the main screen's calls need.
     */
    @Before public void setUp() throws Exception {
        server();
        main = main();
        tabs = view(fragment(main, NewUpNativeHomeFragment.class), "wenlvhao_tablayout");
    }

    /**
     * getTabAt returns null for an index past the last tab, so an index outside 0..9 fails here
     * with a NullPointerException. The 2.5 s settle lets the selected page's requests answer.
     */
    private void openTab(int index) throws InterruptedException {
        tabs.getTabAt(index).select();
        settle(2500);
    }

    /**
     * Checks only the view's own flag, unlike isShown, which also needs every parent to be
     * visible.
     */
    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Finds the view by resource name through id() and casts it, so the named view must be a
     * TextView.
     */
    private static String text(android.app.Activity a, String name) {
        return ((TextView) a.findViewById(id(name))).getText().toString();
    }

    /**
     * The search button's URL extra is written last by next(), which is why endsWith on the path
     * works.
     */
    @Test public void homeTabsSearchAndTabEvents() throws Exception {
        assertEquals(10, tabs.getTabCount());
        assertEquals("聚行业", tabs.getTabAt(9).getText());
        NewUpNativeHomeFragment home = fragment(main, NewUpNativeHomeFragment.class);
        assertTrue(view(home, "ll_home_bg").getBackground() instanceof GradientDrawable);
        tap(home, "search_btn");
        assertTrue(next(main).endsWith("/#/views/search/index"));
        // A String "3" posted on the default EventBus makes the home select tab 3. The short
        // settle lets the delivery reach the main looper.
        EventBus.getDefault().post("3");
        settle(500);
        assertEquals(3, tabs.getSelectedTabPosition());
        openTab(5);
        // next() writes the class name before the extras, so the pattern matches the class and
        // then SELECT_INDEX=1. Selecting tab 5 restarts the main screen on its second bottom tab.
        assertTrue(next(main).matches(".*MainUpActivity.*SELECT_INDEX=1.*"));
    }

    /** The bottom bar swaps its tabs with replace: the home comes back with its tabs and pages after 预约. */
    @Test public void homeShowsItsTabsAndPagesAgainAfterBooking() throws Exception {
        // Switches to the second bottom tab and back, so the home's view is built again.
        bottomTab(main, 1);
        bottomTab(main, 0);
        // The fragment and its tab layout are looked up again because the field tabs still holds
        // the layout from the first view.
        NewUpNativeHomeFragment home = fragment(main, NewUpNativeHomeFragment.class);
        TabLayout again = view(home, "wenlvhao_tablayout");
        assertTrue(again.isAttachedToWindow() && again.getTabCount() == 10);
        View page = fragment(main, RecommendPageFragment.class).getView();
        // isShown needs the whole ancestor chain visible, and the parent check shows the page sits
        // in the rebuilt pager rather than in an old view.
        assertTrue(page.isShown() && page.getParent() == view(home, "wenlvhao_viewpager"));
        assertEquals(2, items(fragment(main, RecommendPageFragment.class), "show_recommend_recylerview").size());
    }

    @Test public void recommendColumnsOpenTheirPagesAndShortcutsSwitchTabs() throws Exception {
        RecommendPageFragment r = fragment(main, RecommendPageFragment.class);
        assertEquals(Arrays.asList("免费观影：经典影片展映", "首都图书馆免费开放日"), titles(r, "show_free_recylerview"));
        assertEquals(Arrays.asList("新春音乐会直播", "零基础学剪纸"), titles(r, "show_recommend_recylerview"));
        assertEquals(3, items(r, "rec_list_recycler").size());
        // tapItem looks the title up by reflection over the adapter data, scrolls that row into
        // place and clicks it. It fails with the list of titles if the title is missing.
        tapItem(r, "show_free_recylerview", "免费观影：经典影片展映");
        assertTrue(next(main).contains("/activity-detail.html?pubId=50003"));
        // This shortcut selects tab 2 rather than starting a screen.
        tap(r, "cc_jczb");
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test public void newsLabelsFilterTheList() throws Exception {
        HzxUpPageFragment h = fragment(main, HzxUpPageFragment.class);
        assertEquals(Arrays.asList("全部", "文化动态", "政策解读", "媒体聚焦"), titles(h, "show_hzx_label_recyler"));
        assertTrue(titles(h, "show_hzx_list_recyler").containsAll(Arrays.asList("东城区举办胡同文化节", "文化惠民消费季政策问答")));
        // Position 2 of the labels listed above is "政策解读", so the list below must switch to the
        // policy items.
        tapItem(view(h, "show_hzx_label_recyler"), 2);
        List<String> policy = titles(h, "show_hzx_list_recyler");
        assertTrue(policy.contains("公共文化设施免费开放办法解读"));
        assertFalse(policy.contains("东城区举办胡同文化节"));
        tapItem(h, "show_hzx_list_recyler", "公共文化设施免费开放办法解读");
        assertTrue(next(main).contains("/imgtxt-detail.html?pubId="));
    }

    @Test public void livePagesShowsTodaysPreviewsAndAnEmptyCategory() throws Exception {
        LiveUpPageFragment l = fragment(main, LiveUpPageFragment.class);
        assertTrue(shown(view(l, "banner_live_view")));
        assertEquals(10, items(l, "live_res_list_recyler").size());
        // A direction of -1 drags upward past the footer, which loads the next page into the same
        // adapter.
        pull(view(l, "news_refresh"), -1);
        assertTrue(items(l, "live_res_list_recyler").size() > 10);
        tapItem(view(l, "live_res_list_recyler"), 0);
        // open() takes the last intent the main screen started, fails unless it targets
        // LiveDetailActivity, and builds that screen with the intent.
        LiveDetailActivity live = open(main, LiveDetailActivity.class);
        assertEquals("民乐专场音乐会", text(live, "liveTitle"));
        assertTrue(text(live, "liveTime").endsWith(" 19:30:00"));
        assertTrue(((CustomJzvd) live.findViewById(id("videoplayer"))).url.endsWith("/files/video-50015.mp4"));
        // This category has no items, so the empty view replaces the list.
        tapItem(l, "live_label_recyler", "非遗直播");
        assertTrue(shown(view(l, "ll_empty")));
        assertFalse(shown(view(l, "live_res_list_recyler")));
        // Going back to the first label reloads from the first page, so the count is 10 again and
        // not the larger count loaded by the earlier pull.
        tapItem(l, "live_label_recyler", "全部");
        assertEquals(10, items(l, "live_res_list_recyler").size());
        assertTrue(shown(view(l, "live_res_list_recyler")));
    }

    @Test public void activityStatusAndYearFilters() throws Exception {
        ActivityUpPageFragment f = fragment(main, ActivityUpPageFragment.class);
        assertEquals(10, items(f, "show_res_Recyler").size());
        pull(view(f, "news_refresh"), -1);
        // The next page holds two more items: 10 plus 2 gives 12.
        assertEquals(12, items(f, "show_res_Recyler").size());
        tap(f, "activity_all_status");
        // tapPopupItem reads the show_type_recyler list of the most recent popup window and taps
        // the entry with this title.
        tapPopupItem("已结束");
        assertEquals("已结束", ((TextView) view(f, "show_txt_status")).getText().toString());
        assertEquals(4, items(f, "show_res_Recyler").size());
        tapItem(view(f, "show_res_Recyler"), 0);
        assertTrue(next(main).contains("/#/pages/activity/detail?id="));
        tap(f, "activity_all_year");
        // No activity matches this year, so the empty view shows.
        tapPopupItem("2022年");
        assertTrue(shown(view(f, "ll_empty")));
    }

    @Test public void studyShowsNavigationLabelsPagesAndFilters() throws Exception {
        openTab(4);
        StudyUpPageFragment f = fragment(main, StudyUpPageFragment.class);
        assertEquals(Arrays.asList("全部", "声乐", "舞蹈", "戏曲"), titles(f, "study_label_recyler"));
        assertEquals(10, items(f, "study_res_list_recyler").size());
        pull(view(f, "news_refresh"), -1);
        assertTrue(items(f, "study_res_list_recyler").size() > 10);
        // Tapping a label reloads the list with that label's items only. The two checks show one
        // dance item present and one vocal item gone.
        tapItem(f, "study_label_recyler", "舞蹈");
        assertTrue(titles(f, "study_res_list_recyler").contains("古典舞基训"));
        assertFalse(titles(f, "study_res_list_recyler").contains("美声入门"));
        tapItem(f, "study_res_list_recyler", "民族舞：傣族舞");
        ClassOnlineDetailActivity video = open(main, ClassOnlineDetailActivity.class);
        assertEquals("民族舞：傣族舞", text(video, "liveTitle"));
        // The player's URL is taken from the detail answer for the tapped item.
        assertTrue(((CustomJzvd) video.findViewById(id("videoplayer"))).url.endsWith("/files/video-50046.mp4"));
        tapItem(f, "study_label_recyler", "戏曲");
        assertTrue(shown(view(f, "ll_empty")));
    }

    @Test public void venueLabelsFilterAndBookingShortcuts() throws Exception {
        openTab(5);
        // Selecting this tab starts the main screen with SELECT_INDEX=1. This call drains that
        // intent so the next call of next() sees only the venue detail.
        next(main);
        VenueUpPageFragment f = fragment(main, VenueUpPageFragment.class);
        assertEquals(Arrays.asList("全部", "剧院", "博物馆", "美术馆"), titles(f, "venue_label_recyler"));
        assertEquals(10, items(f, "venue_res_list_recyler").size());
        tapItem(f, "venue_label_recyler", "博物馆");
        // Of the first page, 5 venues carry this label.
        assertEquals(5, items(f, "venue_res_list_recyler").size());
        tapItem(view(f, "venue_res_list_recyler"), 0);
        assertTrue(next(main).contains("/venue-detail.html?pubId="));
        tapItem(f, "venue_label_recyler", "美术馆");
        assertTrue(shown(view(f, "ll_empty")));
        tap(f, "img_cgyy");
        // The booking shortcut starts the main screen on its second bottom tab.
        assertTrue(next(main).matches(".*MainUpActivity.*SELECT_INDEX=1.*"));
        // The shortcut stores "1" under this preference key, and the assert reads it back.
        assertEquals("1", AppSetting.Initial(main).getStringPreferences("100006"));
    }

    /** The next page of venues rebinds the rows: the first venue still shows one chip per label. */
    @Test public void venueRowsKeepTheirLabelsWhenTheNextPageLoads() throws Exception {
        openTab(5);
        // Drains the intent that selecting the tab started, as in the venue test above.
        next(main);
        VenueUpPageFragment f = fragment(main, VenueUpPageFragment.class);
        RecyclerView rv = view(f, "venue_res_list_recyler");
        // Counts the label chips in the first row before paging. The count must be above zero, or
        // the later equality would prove nothing.
        int before = ((ViewGroup) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id("add_linear"))).getChildCount();
        pull(view(f, "news_refresh"), -1);
        assertTrue(before > 0 && items(f, "venue_res_list_recyler").size() > 10);
        // After paging, the first row is scrolled back and bound again. An equal chip count shows
        // rebinding neither adds chips nor drops them.
        rv.scrollToPosition(0);
        settle(300);
        assertEquals(before, ((ViewGroup) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id("add_linear"))).getChildCount());
    }

    @Test public void booksPageAndFilter() throws Exception {
        openTab(6);
        BookUpPageFragment f = fragment(main, BookUpPageFragment.class);
        assertEquals(Arrays.asList("全部", "文学", "历史", "艺术"), titles(f, "book_label_recyler"));
        // The first page is read before pulling, so the 10-item check refers to it and not to the
        // list after paging.
        int first = items(f, "book_res_list_recyler").size();
        pull(view(f, "news_refresh"), -1);
        assertTrue(first == 10 && items(f, "book_res_list_recyler").size() > 10);
        tapItem(f, "book_res_list_recyler", "骆驼祥子");
        assertTrue(next(main).contains("/book-detail.html?pubId="));
        tapItem(f, "book_label_recyler", "艺术");
        assertTrue(shown(view(f, "ll_empty")));
    }

    @Test public void marketCountsShopsAndProductLabels() throws Exception {
        openTab(7);
        WalkUpPageFragment f = fragment(main, WalkUpPageFragment.class);
        assertEquals("3", ((TextView) view(f, "txt_rzdp_num")).getText().toString());
        // The shop count and product count come from the server's totals, not from the lengths of
        // the lists on screen.
        assertEquals("11", ((TextView) view(f, "txt_cpsl_num")).getText().toString());
        assertEquals(Arrays.asList("京味老字号", "非遗手作坊", "密云山货铺"), titles(f, "gdj_jxdp_recyler"));
        assertEquals(10, items(f, "gdj_product_recyler").size());
        tapItem(f, "gdj_cptj_recyler", "非遗手作");
        // The label reloads the products, and the titles must match the server's items for this
        // label in this order.
        assertEquals(Arrays.asList("手工风筝", "绢花胸针", "毛猴手作", "面人儿", "内画鼻烟壶"), titles(f, "gdj_product_recyler"));
        tapItem(f, "gdj_product_recyler", "面人儿");
        assertTrue(next(main).contains("/product-detail.html?pubId="));
        tapItem(f, "gdj_cptj_recyler", "特色农产");
        assertTrue(shown(view(f, "ll_empty")));
    }

    /** Pulling up before any label is tapped pages on in the products shown first. */
    @Test public void marketProductsPageOnInTheirCategory() throws Exception {
        openTab(7);
        WalkUpPageFragment f = fragment(main, WalkUpPageFragment.class);
        pull(view(f, "news_refresh"), -1);
        // With no label tapped, paging adds one product to the 10 first shown, giving 11.
        assertEquals(11, items(f, "gdj_product_recyler").size());
    }

    /** A section label without child labels leaves the tab's other sections working. */
    @Test public void volunteerShowcaseWithoutChildLabels() throws Exception {
        // Edits the server's categories table in place. It empties the child labels of the "风采展示"
        // row and keeps the old value that put returns. get() throws if no such row exists.
        Map<String, Object> showcase = server().table("categories").stream().filter(c -> "风采展示".equals(c.get("name"))).findFirst().get();
        Object children = showcase.put("data", new ArrayList<>());
        try {
            openTab(8);
            VolunteerUpPageFragment f = fragment(main, VolunteerUpPageFragment.class);
            // The section gets no labels, yet the list below it still loads its 3 items.
            assertEquals(0, items(f, "show_fczs_label_recyler").size());
            assertEquals(3, items(f, "show_last_res_lsit").size());
        } finally {
            // Puts the old child labels back even when an assertion fails, so the table is
            // unchanged for later tests.
            showcase.put("data", children);
        }
    }

    @Test public void volunteerSectionsFromTheirCategories() throws Exception {
        openTab(8);
        VolunteerUpPageFragment f = fragment(main, VolunteerUpPageFragment.class);
        assertEquals(3, items(f, "volunteer_center_recyler").size());
        assertEquals(Arrays.asList("志愿者走进养老院", "文化馆志愿讲解", "图书馆整理图书"), titles(f, "show_activity_recyler"));
        assertEquals(Arrays.asList("书法入门微课", "剪纸微课"), titles(f, "show_bmwk_res_lsit"));
        assertEquals(3, items(f, "show_last_res_lsit").size());
        tapItem(view(f, "volunteer_center_recyler"), 0);
        // The first volunteer-center row opens its detail page with id 1.
        assertTrue(next(main).contains("/#/pages/volunteer/detail?id=1"));
        tapItem(f, "show_bmwk_label_recyler", "健康生活");
        // This label has no micro-courses, so the section's own empty view shows.
        assertTrue(shown(view(f, "ll_bmwk_empty")));
    }

    @Test public void industryResourcesPageAndTrainingHours() throws Exception {
        openTab(9);
        ForcesUpPageFragment f = fragment(main, ForcesUpPageFragment.class);
        assertEquals(10, items(f, "jhy_hygf_recyler").size());
        pull(view(f, "news_refresh"), -1);
        // The next page adds one resource, giving 11.
        assertEquals(11, items(f, "jhy_hygf_recyler").size());
        // The training section loads its 3 courses, and its total and duration texts come from
        // that answer.
        tap(f, "txt_item_hypx");
        assertEquals(3, items(f, "jhy_zxpx_recyler").size());
        assertEquals("3", ((TextView) view(f, "show_kc_total")).getText().toString());
        assertEquals("195分钟", ((TextView) view(f, "txt_zxpx_kczsc")).getText().toString());
    }

    /** Nothing in the app opens this tab, so it is hosted on its own. */
    @Test public void cultureStatisticsAndAreaVenues() throws Exception {
        // A bare FragmentActivity hosts the tab, and commitNow attaches the fragment before the
        // settle starts its requests.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CultureUpPageFragment f = CultureUpPageFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle(1500);
        assertEquals("1", ((TextView) view(f, "show_txt_shi")).getText().toString());
        assertEquals("2", ((TextView) view(f, "show_txt_qu")).getText().toString());
        // A direction of 1 drags downward past the header. pull starts the drag at the first point
        // where nothing can still scroll up, which refreshes the list.
        pull(view(f, "news_refresh"), 1);
        assertEquals(Arrays.asList("北京市文化馆", "东城区文化馆", "西城区文化馆"), titles(items(f, "venue_list_recyler")));
        tapItem(view(f, "venue_list_recyler"), 1);
        // The fragment starts screens from its host, so the intent is read from host and not from
        // main.
        assertTrue(next(host).contains("/#/pages/culture/index?areaVenueId=110101"));
    }
}
