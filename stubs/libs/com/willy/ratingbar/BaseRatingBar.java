/* Stand-in for SimpleRatingBar (com.willy.ratingbar), not served by any registry here: only the members this app calls. */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A star rating bar (five stars, half-star steps) built on the framework RatingBar. Rating
 * changes are reported through {@link OnRatingChangeListener}.
 */
public class BaseRatingBar extends RatingBar {

    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        super(context);
        init();
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(false);
        super.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(BaseRatingBar.this, rating);
                }
            }
        });
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }
}
