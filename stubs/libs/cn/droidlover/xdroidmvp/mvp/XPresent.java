/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.mvp;

/**
 * Presenter holding the view it works for. The view is handed over in the constructor
 * ({@code super(v)} in every presenter of the app) and read back with {@link #getV()}.
 */
public class XPresent<V> implements IPresent<V> {

    private final V v;

    public XPresent(V v) {
        this.v = v;
    }

    public V getV() {
        return v;
    }
}
