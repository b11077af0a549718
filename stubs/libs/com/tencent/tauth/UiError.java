/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.tencent.tauth;

/**
 * Error of a QQ request.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError{" + errorCode + ", " + errorMessage + ", " + errorDetail + "}";
    }
}
