/* Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.cmic.gen.sdk.view;

import org.json.JSONObject;

/**
 * Told when the authorisation page has (or has not) come up.
 */
public interface GenLoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject result);
}
