/* Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.cmic.gen.sdk.view;

/**
 * Back pressed on the authorisation page.
 */
public interface GenBackPressedListener {
    void onBackPressed();
}
