/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here: only the members this app calls. The player is a device/renderer: this stand-in decodes nothing, it keeps the url/title/options and the play state and reports the callbacks. */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Map;

/**
 * Video player view: cover picture, title, start/pause button and fullscreen button over the
 * (here empty) video surface. startPlayLogic makes it the shared playback of GSYVideoManager and
 * reports onStartPrepared and then onPrepared; the start button pauses and resumes; the
 * fullscreen button opens the same video in a player over the whole window and back.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private ImageView thumbImageView;
    private TextView titleTextView;
    private ImageView startButton;
    private ImageView fullscreenButton;

    private String url;
    private String title = "";
    private boolean cacheWithPlay;
    private int currentState = CURRENT_STATE_NORMAL;
    private String playTag = "";
    private int playPosition = -1;
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean showFullAnimation = true;
    private boolean needLockFull;
    private boolean looping;
    private boolean needShowWifiTip;
    private boolean fullHideActionBar;
    private boolean fullHideStatusBar;
    private boolean autoFullWithSize;
    private Map<String, String> mapHeadData;
    private VideoAllCallBack videoAllCallBack;

    private boolean ifCurrentIsFullscreen;
    private StandardGSYVideoPlayer fullPlayer;
    private StandardGSYVideoPlayer smallPlayer;
    private boolean hidActionBar;
    private boolean hidStatusBar;
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTextView.setSingleLine(true);
        titleTextView.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        addView(fullscreenButton, new LayoutParams(40 * dp, 40 * dp, Gravity.BOTTOM | Gravity.END));
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifCurrentIsFullscreen) {
                    if (smallPlayer != null) {
                        smallPlayer.clearFullscreen();
                    }
                } else {
                    startWindowFullscreen(getContext(), fullHideActionBar, fullHideStatusBar);
                }
            }
        });
    }

    /**
     * Sets the video to play; the player goes back to its start state.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (GSYVideoManager.instance().getPlayPosition() >= 0 && GSYVideoManager.instance().getPlayPosition() == playPosition
                && isCurrentPlayer() && TextUtils.equals(this.url, url)) {
            // the same video keeps playing in this (recycled) view
            this.title = title == null ? "" : title;
            titleTextView.setText(this.title);
            return false;
        }
        if (isCurrentPlayer()) {
            GSYVideoManager.releaseAllVideos();
        }
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * Starts the video: it becomes the one shared playback, any other player is reset.
     */
    public void startPlayLogic() {
        // An empty or null url is the only error this stub reports; the library also calls
        // onPlayError when its media engine fails to play the stream.
        if (TextUtils.isEmpty(url)) {
            setState(CURRENT_STATE_ERROR);
            if (videoAllCallBack != null) {
                videoAllCallBack.onPlayError(url, title, this);
            }
            return;
        }
        GSYVideoManager.instance().setCurrentPlayer(this);
        setState(CURRENT_STATE_PREPAREING);
        if (videoAllCallBack != null) {
            videoAllCallBack.onStartPrepared(url, title, this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // no media engine here: the stream counts as ready at once
                if (currentState == CURRENT_STATE_PREPAREING && isCurrentPlayer()) {
                    setState(CURRENT_STATE_PLAYING);
                    if (videoAllCallBack != null) {
                        videoAllCallBack.onPrepared(url, title, StandardGSYVideoPlayer.this);
                    }
                }
            }
        });
    }

    private boolean isCurrentPlayer() {
        return GSYVideoManager.instance().getCurrentPlayer() == this;
    }

    private void clickStartIcon() {
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
            startPlayLogic();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (videoAllCallBack != null) {
                videoAllCallBack.onClickStop(url, title, this);
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
            if (videoAllCallBack != null) {
                videoAllCallBack.onClickResume(url, title, this);
            }
        }
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PREPAREING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * This stub ignores the seek argument; in the library, true resumes by seeking back to the
     * saved position.
     */
    public void onVideoResume(boolean seek) {
        if (currentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Back to the start state (cover and start button), e.g. when another video starts.
     */
    public void onVideoReset() {
        setState(CURRENT_STATE_NORMAL);
        if (fullPlayer != null) {
            fullPlayer.setState(CURRENT_STATE_NORMAL);
        }
    }

    private void setState(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == CURRENT_STATE_PREPAREING ? INVISIBLE : VISIBLE);
    }

    /**
     * Opens this video in a player over the whole window, optionally hiding the action bar and
     * the status bar; onEnterFullscreen reports the new player.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (activity == null || fullPlayer != null) {
            return fullPlayer;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = newPlayer(activity);
        full.copyOptionsFrom(this);
        full.ifCurrentIsFullscreen = true;
        full.smallPlayer = this;
        full.thumbImageView.setImageDrawable(thumbImageView.getDrawable());
        full.setState(currentState);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullPlayer = full;
        GSYVideoManager.instance().switchPlayer(this, full);

        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                hidActionBar = true;
            }
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hidStatusBar = true;
        }
        if (lockLand) {
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterFullscreen(url, title, full);
        }
        return full;
    }

    /**
     * Closes the fullscreen player and goes on in this one; onQuitFullscreen reports it.
     */
    private void clearFullscreen() {
        StandardGSYVideoPlayer full = fullPlayer;
        if (full == null) {
            return;
        }
        fullPlayer = null;
        Activity activity = findActivity(getContext());
        if (full.getParent() instanceof ViewGroup) {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        setState(full.currentState);
        GSYVideoManager.instance().switchPlayer(full, this);
        if (activity != null) {
            if (hidActionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
            if (hidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (lockLand) {
                activity.setRequestedOrientation(savedOrientation);
            }
        }
        hidActionBar = false;
        hidStatusBar = false;
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(url, title, this);
        }
    }

    /**
     * A player of the same kind for the fullscreen window.
     */
    private StandardGSYVideoPlayer newPlayer(Context context) {
        try {
            return getClass().getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            return new StandardGSYVideoPlayer(context);
        }
    }

    private void copyOptionsFrom(StandardGSYVideoPlayer other) {
        url = other.url;
        title = other.title;
        titleTextView.setText(title);
        cacheWithPlay = other.cacheWithPlay;
        playTag = other.playTag;
        playPosition = other.playPosition;
        isTouchWiget = other.isTouchWiget;
        rotateViewAuto = other.rotateViewAuto;
        lockLand = other.lockLand;
        showFullAnimation = other.showFullAnimation;
        needLockFull = other.needLockFull;
        looping = other.looping;
        needShowWifiTip = other.needShowWifiTip;
        fullHideActionBar = other.fullHideActionBar;
        fullHideStatusBar = other.fullHideStatusBar;
        autoFullWithSize = other.autoFullWithSize;
        mapHeadData = other.mapHeadData;
        videoAllCallBack = other.videoAllCallBack;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The player showing the video now: the fullscreen one while it is open, else this one.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * The cover picture shown over the video surface.
     */
    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    /**
     * This stub only stores the flag and copies it to the fullscreen player; in the library it
     * turns on swipe gestures for progress, volume and brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    /**
     * This stub only stores the flag; in the library it lets the screen rotation follow the
     * device.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    /**
     * This stub only stores the flag: startWindowFullscreen adds the fullscreen player without any
     * animation, unlike the library.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    /**
     * This stub only stores the flag and copies it: nothing ever ends here, so nothing restarts,
     * while the library plays the video again from the start when it ends.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Whether to warn before playing over mobile data (this stand-in never shows the warning).
     */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setFullHideActionBar(boolean fullHideActionBar) {
        this.fullHideActionBar = fullHideActionBar;
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
        this.fullHideStatusBar = fullHideStatusBar;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    /**
     * This stub only stores these entries and copies them to the fullscreen player: it makes no
     * request, while the library sends them as HTTP headers when it loads the stream.
     */
    public void setMapHeadData(Map<String, String> mapHeadData) {
        this.mapHeadData = mapHeadData;
    }
}
