/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.net;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * App-wide network settings, registered once with {@link XApi#registerProvider(NetProvider)}.
 */
public interface NetProvider {

    /** Interceptors added to every client, in order; may be null. */
    Interceptor[] configInterceptors();

    /** Lets the app set up TLS (socket factory, host name verifier) on the builder. */
    void configHttps(OkHttpClient.Builder builder);

    /** Cookie store for the clients, or null for none. */
    CookieJar configCookie();

    /** Request/response hook, or null for none. */
    RequestHandler configHandler();

    /** Connect timeout in milliseconds; 0 or less keeps the default. */
    long configConnectTimeoutMills();

    /** Read timeout in milliseconds; 0 or less keeps the default. */
    long configReadTimeoutMills();

    /** Whether calls are written to the log. */
    boolean configLogEnable();

    /** Gets every failed request first; true means it was dealt with and onFail is skipped. */
    boolean handleError(NetError error);

    /** Whether download progress is to be dispatched. */
    boolean dispatchProgressEnable();
}
