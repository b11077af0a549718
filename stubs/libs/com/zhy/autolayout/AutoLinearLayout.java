/* Stand-in for AutoLayout (com.zhy.autolayout), not served by any registry here: only the members this app calls. */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Used by BaseActivity in place of the plain LinearLayout of the layouts; sizes are taken as
 * written (no scaling to a design size).
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
