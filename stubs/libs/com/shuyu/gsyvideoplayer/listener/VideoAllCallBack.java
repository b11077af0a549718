/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here: only the members this app calls. The player is a device/renderer: this stand-in decodes nothing, it keeps the url/title/options and the play state and reports the callbacks. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Player events. objects[0] is the video title, objects[1] the player the event happened on.
 */
public interface VideoAllCallBack {

    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
