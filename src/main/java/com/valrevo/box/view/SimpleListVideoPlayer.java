package com.valrevo.box.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表中使用的视频播放器，在标准播放器上增加封面图加载
 */
public class SimpleListVideoPlayer extends StandardGSYVideoPlayer {

    public SimpleListVideoPlayer(Context context) {
        super(context);
    }

    /**
     * This attribute-set constructor is the one used when the player is inflated from a layout
     * file. Both constructors only pass through to the standard player.
     */
    public SimpleListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载封面
     *
     * @param url 封面地址
     * @param res 加载中和加载失败时显示的默认图
     */
    public void loadCoverImage(String url, int res) {
        // The application context keeps the request from being tied to a list row's activity
        // lifecycle; the full-screen copy takes whatever drawable the cover holds when it opens.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .apply(new RequestOptions().placeholder(res).error(res).centerCrop())
                .into(getCoverView());
    }
}
