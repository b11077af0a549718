package com.elritia.cloud.beijing.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the address that shows an Office or PDF attachment in the OfficeWeb365 online viewer,
 * so the web views can display .doc/.docx/.xls/.pdf files as pages instead of downloading them.
 */
public class OfficeWeb365Utils {

    /**
     * The viewer service and this app's account id on it. Like the other service keys of the code
     * base (map ak, push key) the id is a placeholder that a deployment replaces.
     */
    private static final String VIEWER_URL = "https://ow365.cn/";
    private static final String VIEWER_ID = "YOUR_OW365_ID";

    /**
     * @param fileUrl address of the attachment; it is passed to the viewer URL-encoded as furl
     * @param n       the viewer's display mode (the callers use 5)
     * @param ssl     1 when the viewer may fetch the file over https, 0 otherwise
     * @return the viewer page for the file, or the file address itself when it is empty
     */
    public static String getReadUrl(String fileUrl, int n, int ssl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return fileUrl;
        }
        return VIEWER_URL + "?i=" + VIEWER_ID
                + "&n=" + n
                + "&ssl=" + ssl
                + "&furl=" + Uri.encode(fileUrl);
    }
}
