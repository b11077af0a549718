/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here: only the members this app calls. The player is a device/renderer: this stand-in decodes nothing, it keeps the url/title/options and the play state and reports the callbacks. */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The one shared playback: which player plays (its play tag and list position), mute, and the
 * pause / resume / release of that player.
 */
public class GSYVideoManager {

    private static GSYVideoManager instance;

    private StandardGSYVideoPlayer currentPlayer;
    private int playPosition = -1;
    private String playTag = "";
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    /**
     * List position of the playing player, -1 when nothing plays.
     */
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Play tag of the playing player, "" when nothing plays.
     */
    public String getPlayTag() {
        return playTag;
    }

    /**
     * Stops and resets the playing player.
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        StandardGSYVideoPlayer player = manager.currentPlayer;
        manager.currentPlayer = null;
        manager.playPosition = -1;
        manager.playTag = "";
        if (player != null) {
            player.onVideoReset();
        }
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = instance().currentPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume(boolean seek) {
        StandardGSYVideoPlayer player = instance().currentPlayer;
        if (player != null) {
            player.onVideoResume(seek);
        }
    }

    /**
     * A player starts: the one playing before is reset.
     */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        if (currentPlayer != null && currentPlayer != player) {
            StandardGSYVideoPlayer previous = currentPlayer;
            currentPlayer = null;
            previous.onVideoReset();
        }
        currentPlayer = player;
        playTag = player.getPlayTag() == null ? "" : player.getPlayTag();
        playPosition = player.getPlayPosition();
    }

    /**
     * The playback moves to another view of the same video (entering or leaving fullscreen).
     */
    public void switchPlayer(StandardGSYVideoPlayer from, StandardGSYVideoPlayer to) {
        if (currentPlayer == from) {
            currentPlayer = to;
        }
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }
}
