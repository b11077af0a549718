/* Stand-in for the Jiaozi video player variant (com.hanya.hlj.jzvd), not served by any registry here: only the members this app calls. A plain player view (back button, title, start button, bottom progress bar, battery icon, full-screen button) over Jzvd; it decodes nothing. */
package com.hanya.hlj.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Nothing in this stub reads the flag, so no position is saved or restored; in the library,
 * players use it to resume a url where it stopped.
 */
public class JzvdStd extends Jzvd {

    /** Whether players keep the playback position of a url (read by JZUtils callers). */
    public static boolean SAVE_PROGRESS = true;

    public ImageView backButton;
    public TextView titleTextView;
    public ImageView startButton;
    public ProgressBar progressBar;
    public ImageView batteryLevel;
    public ImageView fullscreenButton;
    public TextView messageTextView;

    public JzvdStd(Context context) {
        super(context);
        init(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setVisibility(View.GONE);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        titleTextView.setVisibility(View.GONE);
        batteryLevel = new ImageView(context);
        // The icon is fixed here, while the library's player updates it from the battery level.
        batteryLevel.setImageResource(android.R.drawable.ic_lock_idle_charging);
        top.addView(backButton);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(batteryLevel);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        // In this stub a tap only reaches startVideo, which decodes nothing and ends in the error
        // message; the library starts playback.
        startButton.setOnClickListener(v -> startVideo());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageTextView = new TextView(context);
        messageTextView.setTextColor(Color.WHITE);
        messageTextView.setVisibility(View.GONE);
        LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        msgParams.bottomMargin = 48;
        addView(messageTextView, msgParams);

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(v -> {
            if (screen == SCREEN_FULLSCREEN) {
                gotoNormalScreen();
            } else {
                gotoFullscreen();
            }
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, Gravity.BOTTOM));
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        titleTextView.setText(title);
    }

    @Override
    protected void onStateNormal() {
        if (startButton != null) {
            startButton.setVisibility(View.VISIBLE);
            messageTextView.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    @Override
    protected void onStateError() {
        messageTextView.setText("当前设备无法播放该视频");
        messageTextView.setVisibility(View.VISIBLE);
    }
}
