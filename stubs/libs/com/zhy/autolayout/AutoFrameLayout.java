/* Stand-in for AutoLayout (com.zhy.autolayout), not served by any registry here: only the members this app calls. */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Used by BaseActivity in place of the plain FrameLayout of the layouts; sizes are taken as
 * written (no scaling to a design size).
 */
public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
