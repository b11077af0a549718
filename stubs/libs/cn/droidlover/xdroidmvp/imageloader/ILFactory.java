/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.imageloader;

/**
 * Gives the app's image loader (Glide based).
 */
public class ILFactory {

    private static volatile ILoader loader;

    public static ILoader getLoader() {
        if (loader == null) {
            synchronized (ILFactory.class) {
                if (loader == null) {
                    loader = new GlideLoader();
                }
            }
        }
        return loader;
    }
}
