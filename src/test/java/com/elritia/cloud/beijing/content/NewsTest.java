/*
 * Drives the news, announcement, topic, online-exhibition and culture-delivery screens under
 * Robolectric against the stub server that Screens.start() brings up, with each test starting
 * signed out. Screens are launched from a plain host activity through their own launch(...)
 * methods. Screens.next then opens whatever the host started, and the assertions read back either
 * the visible texts or every bound row of a list. One test recreates two screens to check that
 * their tabs fill again. Another adds seven rows to the server's resources table and removes them
 * in a finally block, so later tests see the original data.
 */
package com.elritia.cloud.beijing.content;

import android.app.Activity;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.activity.home.CultureSendActivity;
import com.elritia.cloud.beijing.ui.activity.home.OnlineExhibitionActivity;
import com.elritia.cloud.beijing.ui.activity.home.TopicActivity;
import com.elritia.cloud.beijing.ui.activity.home.TopicNewActivity;
import com.elritia.cloud.beijing.ui.activity.news.AnnouncementActivity;
import com.elritia.cloud.beijing.ui.activity.news.CultureNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News by category, announcements, topics, online exhibitions and culture delivery. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Each screen is checked only for a few known titles, so extra rows in the stub data do not
     * break these assertions.
     */
    @Test
    public void newsAnnouncementsAndTopics() throws Exception {
        Screens.start();
        Activity host = Screens.host();
        // Category argument "0" is passed; the window texts must then include both the tab label
        // 文化动态 and one news title.
        CultureNewsActivity.launch(host, "0");
        List<String> news = Screens.texts(Screens.next(host).getWindow().getDecorView());
        assertTrue(news.toString(), news.contains("文化动态") && news.contains("文化惠民季启动"));

        AnnouncementActivity.launch(host);
        // rows() creates and binds a holder for every adapter position, so titles below the
        // visible part of the list are found too.
        List<String> notices = Screens.rows(Screens.next(host).findViewById(Screens.id("rv_culture_announcement")));
        assertTrue(notices.toString(), notices.contains("关于端午节开放时间的通知") && notices.contains("场馆维护公告"));

        TopicActivity.launch(host);
        List<String> topics = Screens.rows(Screens.next(host).findViewById(Screens.id("rv_topic")));
        assertTrue(topics.toString(), topics.contains("非遗专题") && topics.contains("红色文化专题"));

        TopicNewActivity.launch(host);
        // TopicNewActivity reuses the id rv_topic for its own list.
        RecyclerView zones = Screens.next(host).findViewById(Screens.id("rv_topic"));
        // The count pins the adapter at exactly four items, so adding or removing a zone in the
        // stub data fails this check.
        assertTrue(Screens.rows(zones).toString(), Screens.rows(zones).contains("端午民俗专区") && Screens.count(zones) == 4);
    }

    @Test
    public void exhibitionsAndCultureDelivery() throws Exception {
        Screens.start();
        Activity host = Screens.host();
        OnlineExhibitionActivity.launch(host);
        List<String> shows = Screens.texts(Screens.next(host).getWindow().getDecorView());
        assertTrue(shows.toString(), shows.contains("书画展") && shows.contains("摄影展") && shows.contains("京城书画名家展"));

        CultureSendActivity.launch(host);
        List<String> sent = Screens.texts(Screens.next(host).getWindow().getDecorView());
        assertTrue(sent.toString(), sent.contains("演出配送") && sent.contains("讲座配送"));
    }

    @Test
    public void tabsComeBackAfterRecreation() throws Exception {
        Screens.start();
        Activity host = Screens.host();
        OnlineExhibitionActivity.launch(host);
        // Built from the started intent instead of through Screens.next, so the ActivityController
        // is kept and recreate() can be called on it later.
        ActivityController<OnlineExhibitionActivity> shows = Robolectric.buildActivity(OnlineExhibitionActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        CultureNewsActivity.launch(host, "0");
        ActivityController<CultureNewsActivity> news = Robolectric.buildActivity(CultureNewsActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        // A single wait covers both screens, so both loads can arrive before either is recreated.
        Screens.settle(2500);
        shows.recreate();   // a rotation: the pager's fragments are made again through their no-arg constructors
        news.recreate();
        Screens.settle(2500);
        // shows.get() now returns the recreated instance, so the texts come from the screen that
        // was rebuilt, not the first one.
        List<String> texts = Screens.texts(shows.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("京城书画名家展"));
        texts = Screens.texts(news.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("文化惠民季启动"));
    }

    @Test
    public void newsLoadMoreAddsEveryRowOfTheNextPage() throws Exception {
        StubServer server = Screens.start();
        List<Map<String, Object>> resources = server.table("resources"), added = new ArrayList<>();
        // Copying this row gives the new entries the same category as 文化惠民季启动; only id, title and
        // publish time differ.
        Map<String, Object> row = resources.stream().filter(r -> "文化惠民季启动".equals(r.get("title"))).findFirst().get();
        // i runs from 1 to 7, giving pubIds 990001 to 990007 and publish days 01 to 07, so 往期动态7
        // is the newest and 往期动态1 the oldest; i stays below 10, so the single-digit day string
        // stays well formed.
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> older = new LinkedHashMap<>(row);
            older.put("pubId", 990000 + i);
            older.put("title", "往期动态" + i);
            older.put("pubTime", "2023-01-0" + i + " 10:00:00");
            added.add(older);
        }
        resources.addAll(added);   // 文化动态 now has 12 rows: page 2 holds 往期动态2 and 往期动态1
        // The table is shared by the server for the whole run, hence the finally block that puts
        // it back even when an assertion fails.
        try {
            Activity host = Screens.host();
            CultureNewsActivity.launch(host, "0");
            Activity news = Screens.next(host);
            RecyclerView rv = news.findViewById(Screens.id("rv_culture_new"));
            NestedScrollView scroll = (NestedScrollView) rv.getParent().getParent();   // the list sits in a scroll view
            // Scrolling to the child's full height brings the end of the list into view before the
            // pull-up gesture.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // The drag goes to news_refresh, which takes the load-more gesture; pullUp waits two
            // seconds afterwards, so the second page has arrived before the rows are read.
            Screens.pullUp(news.findViewById(Screens.id("news_refresh")), rv);
            List<String> rows = Screens.rows(rv);
            assertTrue(rows.toString(), rows.contains("往期动态2") && rows.contains("往期动态1"));
        } finally {
            // The same map objects that were added are removed, leaving the table with its
            // original rows.
            resources.removeAll(added);
        }
    }
}
