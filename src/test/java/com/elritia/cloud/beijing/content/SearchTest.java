/*
 * Opens the search screen directly and drives its keyword box through the keyboard search action.
 * First it presses search with an empty box, which must only raise a toast. Then it uses a keyword
 * whose matching resources must appear in rv_search, and it checks the type menu built from the
 * res_type dictionary.
 */
package com.elritia.cloud.beijing.content;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.activity.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Keyword search over the resources, with the type dictionary. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void emptyKeywordIsRefusedAndAKeywordFindsItsResources() throws Exception {
        Screens.start();
        SearchActivity search = Screens.open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText box = search.findViewById(Screens.id("editKeywords"));
        // IME_ACTION_SEARCH stands for the keyboard's search key; the box is still empty here.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

        box.setText("合唱");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search answer arrives asynchronously, hence the wait before the list is read.
        Screens.settle(2000);
        RecyclerView rv = search.findViewById(Screens.id("rv_search"));
        assertTrue(Screens.count(rv) >= 2);
        List<String> shown = Screens.rows(rv);
        assertTrue(shown.toString(), shown.contains("社区合唱节") && shown.contains("我和我的祖国合唱"));
        // 首都博物馆 does not contain the keyword, so its absence shows that the list was filtered
        // rather than left complete.
        assertTrue(shown.toString(), shown.stream().noneMatch(t -> t.equals("首都博物馆")));
        // the type menu is built once the res_type dictionary has arrived
        assertTrue(Screens.texts(search.findViewById(Screens.id("expandMenuSearch"))).get(0).startsWith("全部"));
    }
}
