/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.mvp;

/**
 * Marker for a presenter bound to a view of type V. The app only uses it as the bound of
 * XActivity/XFragment's presenter type.
 */
public interface IPresent<V> {
}
