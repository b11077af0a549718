/* Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.cmic.gen.sdk.view;

/**
 * The privacy box of the authorisation page was ticked or cleared.
 */
public interface GenCheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
}
