/*
 * Adds an inline game video to the recommendation row and keeps the download button inherited from
 * DownloadViewHolder. The constructor looks up the player and creates one option builder that
 * every bind reuses. onBindVideo fills that builder with the item's URL, title, cover and list
 * position, attaches callbacks that unmute playback, and builds it onto the player. In the list,
 * the title and back button are hidden and the fullscreen button is rerouted to resolveFullBtn.
 */
package com.valrevo.box.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valrevo.box.R;
import com.valrevo.box.view.SimpleListVideoPlayer;

/**
 * 首页游戏视频的ViewHolder
 */
public class IndexGameVideoViewHolder extends DownloadViewHolder{

    public static final String TAG = "IndexGameAdapter";
    public SimpleListVideoPlayer gsyVideoPlayer;
    public Context mContext;
    public GSYVideoOptionBuilder gsyVideoOptionBuilder;

    public IndexGameVideoViewHolder(View itemView) {
        super(itemView);
        // A failed lookup leaves the player null, and onBindVideo then returns at once.
        try {
            gsyVideoPlayer = itemView.findViewById(R.id.video_game);
        }catch (Exception e){
            e.printStackTrace();
            gsyVideoPlayer = null;
        }
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
    }

    /**
     * Stores mContext, which resolveFullBtn later uses, so a fullscreen click needs an earlier
     * bind. The same context supplies the external cache directory set on the builder.
     */
    public void onBindVideo(int position, Context mContext, String url, String coverUrl, String title){
        if (gsyVideoPlayer == null)return;
        this.mContext = mContext;
        // A class-level call that is repeated on every bind.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        gsyVideoOptionBuilder
                .setIsTouchWiget(false)
                .setUrl(url)
                .setVideoTitle(title)
                .setCacheWithPlay(false)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(true)
                .setPlayTag(TAG)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setCachePath(mContext.getExternalCacheDir())
                .setPlayPosition(position)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Once the video is prepared, sound is switched on unless the player is
                        // already fullscreen.
                        if (gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                            return;
                        }else {
                            GSYVideoManager.instance().setNeedMute(false);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // Takes the title from the callback's first extra argument and puts it on
                        // the fullscreen player, because the list player's title view is hidden
                        // below.
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String)objects[0]);
                    }
                })
                .build(gsyVideoPlayer);

        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        // Replaces the player's own fullscreen handling with resolveFullBtn.
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(v -> {
            resolveFullBtn(gsyVideoPlayer);
        });
        //增加封面
        gsyVideoPlayer.loadCoverImage(coverUrl, R.drawable.bg_default_video);
    }

    /**
     * Opens this player in window fullscreen, using the context from the last bind.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        //普通模式
        standardGSYVideoPlayer.startWindowFullscreen(mContext, true, true);
    }
}
