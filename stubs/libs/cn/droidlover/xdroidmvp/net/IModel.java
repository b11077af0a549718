/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.net;

/**
 * A response body that can say whether it is usable. {@link XApi#getApiTransformer()} turns
 * the three error answers into a {@link NetError}.
 */
public interface IModel {

    /** No data came back. */
    boolean isNull();

    /** The login/token is no longer valid. */
    boolean isAuthError();

    /** The server reported a business error. */
    boolean isBizError();

    /** Text describing the error, if any. */
    String getErrorMsg();
}
