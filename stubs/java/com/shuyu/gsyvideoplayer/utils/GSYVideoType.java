// Stand-in for the GSYVideoPlayer library (not served by any registry here): only the members this app calls.
package com.shuyu.gsyvideoplayer.utils;

/**
 * How the video picture is scaled in the player.
 */
public class GSYVideoType {

    /** Keeps the video's own aspect ratio. */
    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int type) {
        // Only stored in this stub, while the library scales each video's picture by it.
        sShowType = type;
    }
}
