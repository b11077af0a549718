/* Stand-in for zxinglibrary (com.yzq.zxinglibrary), not served by any registry here: only the members this app calls. */
package com.yzq.zxinglibrary.common;

/**
 * Intent extra keys shared by the capture screen and its callers.
 */
public final class Constant {

    /** Extra holding the ZxingConfig passed to CaptureActivity. */
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";

    /** Result extra holding the code text CaptureActivity returns. */
    public static final String CODED_CONTENT = "codedContent";

    private Constant() {
    }
}
