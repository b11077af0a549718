/* Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

/**
 * Result of {@link GenAuthnHelper#loginAuth}: requestCode is the caller's own code; the JSON holds
 * "resultCode" and "desc", and "token" only on success.
 */
public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
