/*
 * Checks the e-book home, the three pages its "more" links open, the book list by type, and how
 * the e-book list behaves when its first page fails. The home test opens EBookActivity from a
 * plain host, clicks each "more" link on that same home instance and opens the started screen
 * through Screens.next. The failure test swaps the api/res/list route for one that returns an
 * error. It puts the saved route back in a finally block, so the other tests get normal answers.
 */
package com.elritia.cloud.beijing.content;

import android.app.Activity;
import android.content.Intent;

import com.elritia.cloud.beijing.ui.activity.EBooksActivity;
import com.elritia.cloud.beijing.ui.activity.FeaturedArticleActivity;
import com.elritia.cloud.beijing.ui.activity.OnlineSolicitationActivity;
import com.elritia.cloud.beijing.ui.activity.home.EBookActivity;
import com.elritia.cloud.beijing.ui.activity.home.ReadBookMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** The e-book home and the pages its "more" links open; the book list by type. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    @Test
    public void ebookHomeAndItsMorePages() throws Exception {
        Screens.start();
        Activity host = Screens.host();
        EBookActivity.launch(host);
        EBookActivity home = (EBookActivity) Screens.next(host);
        List<String> books = Screens.rows(home.findViewById(Screens.id("rv_e_book")));
        assertTrue(books.toString(), books.contains("骆驼祥子") && books.contains("四世同堂"));

        // Each click is made on home, not on host, so Screens.next(home) reads the intent that
        // home itself started.
        home.findViewById(Screens.id("dzdw_more")).performClick();
        Activity ebooks = Screens.next(home);
        assertTrue(ebooks instanceof EBooksActivity);
        assertTrue(Screens.rows(ebooks.findViewById(Screens.id("rv_ebooks"))).contains("骆驼祥子"));

        home.findViewById(Screens.id("jxwz_more")).performClick();
        Activity articles = Screens.next(home);
        assertTrue(articles instanceof FeaturedArticleActivity);
        List<String> shown = Screens.rows(articles.findViewById(Screens.id("rv_featured_article")));
        assertTrue(shown.toString(), shown.contains("读书的乐趣") && shown.contains("书香北京"));

        home.findViewById(Screens.id("zxzg_more")).performClick();
        Activity calls = Screens.next(home);
        assertTrue(calls instanceof OnlineSolicitationActivity);
        shown = Screens.rows(calls.findViewById(Screens.id("rv_online_solicitation")));
        assertTrue(shown.toString(), shown.contains("我的北京故事征文") && shown.contains("城市印象征画"));

        // ReadBookMoreActivity is started from the host rather than from the home screen.
        ReadBookMoreActivity.launch(host);
        Activity more = Screens.next(host);
        // Its list fills later, so until polls for up to five seconds for at least one item before
        // the window texts are read.
        Screens.until(() -> Screens.count(more.findViewById(Screens.id("read_recyler_view"))) > 0);
        List<String> all = Screens.texts(more.getWindow().getDecorView());
        assertTrue(all.toString(), all.contains("文学") && all.contains("历史"));
    }

    /** The e-book list's first page fails: a pull up then ends the list instead of crashing. */
    @Test
    public void ebooksPullUpAfterAFailedFirstPage() throws Exception {
        StubServer server = Screens.start();
        // The current handler is kept before it is replaced, so the finally block can restore it.
        StubServer.Route list = server.route("api/res/list");
        // Every call to this path now answers with code "500" and a message, so the first page
        // never loads.
        server.on("api/res/list", req -> StubServer.fail("500", "维护中"));
        try {
            EBooksActivity ebooks = Screens.open(EBooksActivity.class, new Intent(RuntimeEnvironment.getApplication(), EBooksActivity.class));
            android.view.View refresh = ebooks.findViewById(Screens.id("refresh_ebooks"));
            // With an empty adapter, pullUp skips the scroll and only sends the drag.
            Screens.pullUp(refresh, ebooks.findViewById(Screens.id("rv_ebooks")));
            // The end-of-list text must then be visible inside refresh_ebooks.
            assertTrue(Screens.texts(refresh).toString(), Screens.texts(refresh).contains("没有更多数据了"));
        } finally {
            server.on("api/res/list", list);
        }
    }
}
