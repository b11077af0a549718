/* Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * The login button was pressed while the privacy box is not ticked.
 */
public interface GenCheckBoxListener {
    void onLoginClick(Context context, JSONObject result);
}
