package com.elritia.cloud.beijing.widget.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hanya.hlj.jzvd.JzvdStd;

/**
 * The player of the live and class detail screens. Besides the plain setUp it takes whether the
 * source is a live stream: a live stream has no length, so its bottom progress bar is hidden.
 */
public class CustomJzvd extends JzvdStd {

    private boolean isLive;

    public CustomJzvd(Context context) {
        super(context);
    }

    public CustomJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title, boolean isLive, int screen) {
        this.isLive = isLive;
        setUp(url, title, screen);
    }

    @Override
    protected void onStateNormal() {
        super.onStateNormal();
        if (progressBar != null && isLive) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
