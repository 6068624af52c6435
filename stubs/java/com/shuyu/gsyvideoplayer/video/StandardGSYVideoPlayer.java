// Stand-in for the GSYVideoPlayer library (not served by any registry here): only the members this app calls.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;

/**
 * A player that plays nothing: it keeps what it is given (url, title, play tag and position,
 * callback) and shows the cover, a title, a back and a full-screen button, all built in code.
 * Full-screen is a copy of the player laid over the activity until back is pressed.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    protected ImageView mCoverImageView;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    protected String mUrl;
    protected String mTitle;
    protected boolean mCacheWithPlay;
    protected File mCachePath;
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected GSYSampleCallBack mVideoAllCallBack;

    protected boolean mIfCurrentIsFullscreen;
    /** The full-screen copy while it is shown (on the list player). */
    private StandardGSYVideoPlayer mFullPlayer;
    /** The list player a full-screen copy was made from (on the copy). */
    private StandardGSYVideoPlayer mSourcePlayer;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        initViews();
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        int padding = dp(8);

        mCoverImageView = new ImageView(getContext());
        mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCoverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(getContext());
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(padding, padding, padding, padding);
        mBackButton = new ImageView(getContext());
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(mBackButton, new LinearLayout.LayoutParams(dp(36), dp(36)));
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setPadding(padding, 0, padding, 0);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mFullscreenButton = new ImageView(getContext());
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        LayoutParams fullLp = new LayoutParams(dp(36), dp(36), Gravity.BOTTOM | Gravity.END);
        fullLp.setMargins(padding, padding, padding, padding);
        addView(mFullscreenButton, fullLp);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected ImageView getCoverView() {
        return mCoverImageView;
    }

    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        mTitleTextView.setText(title);
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * The full-screen copy while it is shown, otherwise this player.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Lays a full-screen copy of this player (title, cover) over the activity; its back button or
     * the back key (GSYVideoManager.backFromWindowFull) removes it. The bars are left as they are.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (activity == null || mIfCurrentIsFullscreen) {
            return this;
        }
        if (mFullPlayer != null) {
            return mFullPlayer;
        }
        StandardGSYVideoPlayer fullPlayer = new StandardGSYVideoPlayer(activity);
        fullPlayer.mIfCurrentIsFullscreen = true;
        fullPlayer.mSourcePlayer = this;
        fullPlayer.setUp(mUrl, mCacheWithPlay, mCachePath, mTitle);
        fullPlayer.mPlayTag = mPlayTag;
        fullPlayer.mPlayPosition = mPlayPosition;
        fullPlayer.mVideoAllCallBack = mVideoAllCallBack;
        fullPlayer.mCoverImageView.setImageDrawable(mCoverImageView.getDrawable());
        fullPlayer.mFullscreenButton.setVisibility(GONE);
        fullPlayer.mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullPlayer.clearFullscreenLayout();
            }
        });
        fullPlayer.setClickable(true);

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(fullPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullPlayer = fullPlayer;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, fullPlayer);
        }
        return fullPlayer;
    }

    /**
     * Called on the full-screen copy: removes it.
     */
    public void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen || mSourcePlayer == null) {
            return;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        StandardGSYVideoPlayer source = mSourcePlayer;
        mSourcePlayer = null;
        source.mFullPlayer = null;
        if (source.mVideoAllCallBack != null) {
            source.mVideoAllCallBack.onQuitFullscreen(source.mUrl, source.mTitle, source);
        }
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
}
