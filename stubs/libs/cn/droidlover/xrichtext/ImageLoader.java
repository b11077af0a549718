/* Stand-in for XRichText (cn.droidlover.xrichtext), not served by any registry here: only the members this app calls. */
package cn.droidlover.xrichtext;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Loads the bitmap of an &lt;img&gt; source. Called off the main thread, so it may block.
 */
public interface ImageLoader {
    Bitmap getBitmap(String url) throws IOException;
}
