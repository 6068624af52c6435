// Stand-in for the GSYVideoPlayer library (not served by any registry here): only the members this app calls.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The shared playback state. Players here play nothing, so no position is ever playing (-1) and
 * the play tag is empty; full-screen is the copy StandardGSYVideoPlayer.startWindowFullscreen adds.
 */
public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private int playPosition = -1;
    private String playTag = "";
    private boolean needMute;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setNeedMute(boolean needMute) {
        // Only stored in this stub, while GSYVideoManager mutes the playing video with it.
        this.needMute = needMute;
    }

    public static boolean isFullState(Activity activity) {
        return findFullPlayer(activity) != null;
    }

    /**
     * Leaves full-screen if the activity shows it; true when it did.
     */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer fullPlayer = findFullPlayer(context);
        if (fullPlayer == null) {
            return false;
        }
        fullPlayer.clearFullscreenLayout();
        return true;
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        manager.playPosition = -1;
        manager.playTag = "";
    }

    /** Nothing plays, so there is nothing to pause. */
    public static void onPause() {
    }

    /** Nothing was paused, so there is nothing to resume. */
    public static void onResume() {
    }

    private static StandardGSYVideoPlayer findFullPlayer(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) child).isIfCurrentIsFullscreen()) {
                return (StandardGSYVideoPlayer) child;
            }
        }
        return null;
    }
}
