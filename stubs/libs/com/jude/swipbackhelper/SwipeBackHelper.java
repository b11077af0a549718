/* Stand-in for SwipeBackHelper (com.jude.swipbackhelper), not served by any registry here: only the members this app calls. */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-from-the-left-edge to close an activity. Each activity calls onCreate, onPostCreate and
 * onDestroy; the pages are kept in creation order so a page can move the one below it along
 * with the swipe.
 */
public class SwipeBackHelper {

    private static final List<SwipeBackPage> PAGES = new ArrayList<>();

    public static void onCreate(Activity activity) {
        if (findPage(activity) == null) {
            PAGES.add(new SwipeBackPage(activity));
        }
    }

    /** Puts the swipe layer around the activity's views (they exist by now). */
    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page != null) {
            page.attach();
        }
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page != null) {
            PAGES.remove(page);
        }
    }

    /**
     * The page of this activity, for setting it up.
     *
     * @throws IllegalStateException if {@link #onCreate(Activity)} was not called for it
     */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) {
            throw new IllegalStateException("SwipeBackHelper.onCreate was not called for " + activity);
        }
        return page;
    }

    /** The page created just before this one, or null. */
    static SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = PAGES.indexOf(page);
        return index > 0 ? PAGES.get(index - 1) : null;
    }

    private static SwipeBackPage findPage(Activity activity) {
        for (SwipeBackPage page : PAGES) {
            if (page.activity == activity) {
                return page;
            }
        }
        return null;
    }
}
