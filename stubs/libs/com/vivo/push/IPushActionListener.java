/* Stand-in for the vivo push SDK (com.vivo.push), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.vivo.push;

public interface IPushActionListener {

    /**
     * 0 is success, any other state a failure.
     */
    void onStateChanged(int state);
}
