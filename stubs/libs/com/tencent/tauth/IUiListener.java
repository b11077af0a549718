/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.tencent.tauth;

/**
 * Outcome of a QQ request: the response object (a JSONObject) on success, an error, or a cancel.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
