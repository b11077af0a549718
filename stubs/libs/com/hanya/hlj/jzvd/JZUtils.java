/* Stand-in for the Jiaozi video player variant (com.hanya.hlj.jzvd), not served by any registry here: only the members this app calls. Saved playback positions live in a private preferences file keyed by url. */
package com.hanya.hlj.jzvd;

import android.content.Context;
import android.content.SharedPreferences;

public class JZUtils {

    private static final String PROGRESS_PREFS = "JZVD_PROGRESS";

    /** Forgets the saved position of url, or of every url when url is null. */
    public static void clearSavedProgress(Context context, String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).edit();
        if (url == null) {
            editor.clear();
        } else {
            editor.remove(url);
        }
        editor.apply();
    }
}
