/*
 * Checks that a web-visit log sent through TopicActivity's presenter adds one row to the server's
 * webVisitLog table, holding the advert id and webType "Android".
 */
package com.elritia.cloud.beijing.amazon;

import com.elritia.cloud.beijing.ui.activity.home.TopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** A visit logged by the topic screen's presenter is stored by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AmazonWebLogTest {
    @Test public void topicVisitIsStored() throws Exception {
        StubServer server = AmazonUploadTest.start();
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class).setup().get();
        List<Map<String, Object>> log = server.table("webVisitLog");
        int before = log.size();
        topics.newP().doWebLog("100078");
        // log.size() is read again on every round, so the wait relies on the table list growing in
        // place; it waits at most 20 times 250 ms, or 5 s.
        for (int i = 0; i < 20 && log.size() == before; i++) AmazonUploadTest.settle(250);

        assertEquals(before + 1, log.size());
        assertEquals("100078", log.get(before).get("advertId"));
        assertEquals("Android", log.get(before).get("webType"));
    }
}
