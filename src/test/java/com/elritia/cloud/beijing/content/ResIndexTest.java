/*
 * Opens the study-talent course list from a host, and opens the special-resource index directly by
 * intent. It then empties the server's topicIndex table to check the toast shown when no sections
 * exist, and restores the table in a finally block.
 */
package com.elritia.cloud.beijing.content;

import android.app.Activity;
import android.content.Intent;

import com.elritia.cloud.beijing.ui.activity.home.CharacteristicResourcesActivity;
import com.elritia.cloud.beijing.ui.activity.home.StudyTalentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The study-talent course list and the special-resource index by channel, with its end message. */
@RunWith(RobolectricTestRunner.class)
public class ResIndexTest {
    @Test
    public void talentCoursesAndTheResourceIndex() throws Exception {
        StubServer server = Screens.start();
        Activity host = Screens.host();
        StudyTalentActivity.launch(host);
        List<String> courses = Screens.rows(Screens.next(host).findViewById(Screens.id("ykt_recycler_view")));
        // Only a minimum of two rows is asserted, so the exact number of courses may change.
        assertTrue(courses.toString(), courses.size() >= 2);

        // nothing in the app starts the resource index screen
        Intent res = new Intent(host, CharacteristicResourcesActivity.class);
        List<String> index = Screens.texts(Screens.open(CharacteristicResourcesActivity.class, res).getWindow().getDecorView());
        assertTrue(index.toString(), index.contains("歌唱北京") && index.contains("舞动北京") && index.contains("我和我的祖国合唱"));

        // A copy is taken before clear(), because clear() empties the very list the server answers
        // from.
        List<Map<String, Object>> sections = new ArrayList<>(server.table("topicIndex"));
        server.table("topicIndex").clear();
        try {
            // The same intent opens a new instance, which now loads from the empty table.
            Screens.open(CharacteristicResourcesActivity.class, res);
            // ShadowToast returns the last toast shown, which here must be the no-more-data
            // message.
            assertEquals("暂未更多数据", ShadowToast.getTextOfLatestToast());
        } finally {
            server.table("topicIndex").addAll(sections);
        }
    }
}
