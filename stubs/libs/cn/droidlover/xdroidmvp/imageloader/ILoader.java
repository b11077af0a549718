/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.imageloader;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Image loading as the app uses it; {@link ILFactory#getLoader()} gives the instance.
 */
public interface ILoader {

    /** Loads the image at url into target. options may be null. */
    void loadNet(ImageView target, String url, Options options);

    /** Loads a local file into target. options may be null. */
    void loadFile(ImageView target, File file, Options options);

    /** Resumes the loads of this context (called from onResume). */
    void resume(Context context);

    /** Pauses the loads of this context (called from onPause). */
    void pause(Context context);

    /**
     * Placeholder shown while loading and the image shown on failure. 0, or any value that is not
     * a resource id, means none.
     */
    class Options {

        public int loadingResId;
        public int loadErrorResId;

        /** Placeholder only, no failure image. */
        public Options(int loadingResId) {
            this(loadingResId, 0);
        }

        public Options(int loadingResId, int loadErrorResId) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }
    }
}
