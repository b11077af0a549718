/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here: only the members this app calls. The player is a device/renderer: this stand-in decodes nothing, it keeps the url/title/options and the play state and reports the callbacks. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * VideoAllCallBack that ignores every event; override the ones of interest.
 */
public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
