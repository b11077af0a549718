/* Stand-in for the Jiaozi video player variant (com.hanya.hlj.jzvd), not served by any registry here: only the members this app calls. A video player is a device/renderer: this is a plain view that keeps url, title, state and screen mode and answers the static calls; it decodes nothing. */
package com.hanya.hlj.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Jzvd extends FrameLayout {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    /** No decoder in this stand-in: a start request ends here. */
    public static final int STATE_ERROR = 2;

    /** The player that was last started; the static calls act on it. */
    public static Jzvd CURRENT_JZVD;

    public String url;
    public String title;
    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the source and title and returns the player to its normal (not started) state. */
    public void setUp(String url, String title, int screen) {
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
        this.url = url;
        this.title = title;
        this.screen = screen;
        this.state = STATE_NORMAL;
        onStateNormal();
    }

    /** Start request: makes this the current player, releasing another one; no decoding. */
    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        state = STATE_ERROR;
        onStateError();
    }

    public void gotoFullscreen() {
        screen = SCREEN_FULLSCREEN;
        onScreenChanged();
    }

    public void gotoNormalScreen() {
        screen = SCREEN_NORMAL;
        onScreenChanged();
    }

    public void reset() {
        state = STATE_NORMAL;
        if (screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
        onStateNormal();
    }

    /** Leaves full screen if the current player is in it; true when back was handled here. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoNormalScreen();
            return true;
        }
        return false;
    }

    /** Stops the current player (returns it to its normal state) and forgets it. */
    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    protected void onStateNormal() {
    }

    protected void onStateError() {
    }

    protected void onScreenChanged() {
    }
}
