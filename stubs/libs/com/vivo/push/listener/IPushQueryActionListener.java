/* Stand-in for the vivo push SDK (com.vivo.push.listener), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.vivo.push.listener;

public interface IPushQueryActionListener {

    void onSuccess(String result);

    void onFail(Integer errorCode);
}
