/* Stand-in for SimpleRatingBar (com.willy.ratingbar), not served by any registry here: only the members this app calls. */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rating bar used in the evaluation dialog; it behaves as {@link BaseRatingBar}.
 */
public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
