// Stand-in for the GSYVideoPlayer library (not served by any registry here): only the members this app calls.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Player events for the app to override. The stand-in never prepares a video, so only the
 * full-screen events are reported (objects: title, player).
 */
public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
