// Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (GSYVideoPlayer, not served by any
// registry): the player's standard controls over the stand-in GSYVideoView: a cover (thumb), a start
// button, the title, a back button and a full-screen button, and the switches callers set. No video is
// decoded; the start button only moves the play state.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends GSYVideoView {
    protected FrameLayout mThumbImageViewLayout;
    protected TextView mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    private boolean mNeedShowWifiTip = true;
    private boolean mAutoFullWithSize;
    private boolean mReleaseWhenLossAudio = true;
    private boolean mShowFullAnimation = true;
    private boolean mIsTouchWiget = true;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The controls are built in code and added directly here, whereas GSYVideoPlayer inflates them
     * from the layout that getLayoutId names.
     */
    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setOnClickListener(v -> quitFullscreen());
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mFullscreenButton.setOnClickListener(v -> startWindowFullscreen(getContext(), true, true));
        mStartButton = new TextView(context);
        mStartButton.setTextColor(Color.WHITE);
        mStartButton.setTextSize(32);
        mStartButton.setOnClickListener(v -> clickStart());
        addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        titleParams.leftMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(mTitleTextView, titleParams);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** The cover shown while the video is not playing. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (mStartButton == null) return;
        boolean playing = state == CURRENT_STATE_PLAYING;
        mStartButton.setText(playing ? "❚❚" : "▶");
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE
                || state == CURRENT_STATE_ERROR ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        boolean set = super.setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
        mTitleTextView.setText(title);
        return set;
    }

    /** Keeps the video to play once started; nothing is loaded before. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
    }

    private void clickStart() {
        if (mUrl == null || mUrl.isEmpty()) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                break;
            default:
                if (mNeedShowWifiTip && !NetworkUtils.isWifiConnected(getContext())) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                            .setPositiveButton("继续播放", (d, w) -> startFromThumb())
                            .setNegativeButton("停止播放", null)
                            .show();
                } else {
                    startFromThumb();
                }
        }
    }

    private void startFromThumb() {
        if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartThumb(mUrl, mTitle, this);
        startPlayLogic();
    }

    /**
     * Opens a full-screen copy of this player over the activity's content; it takes over the play state
     * until GSYVideoManager.backFromWindowFull or its back button closes it.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            full = new StandardGSYVideoPlayer(context);
        }
        full.setUp(mUrl, false, null, null, mTitle);
        full.mPlayPosition = mPlayPosition;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mSmallPlayer = this;
        full.mFullscreenButton.setVisibility(GONE);
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        GSYVideoManager.instance().clearListener(this);
        if (playing) GSYVideoManager.instance().setListener(full);
        full.setStateAndUi(mCurrentState);
        if (statusBar && context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && context instanceof Activity && ((Activity) context).getActionBar() != null) {
            ((Activity) context).getActionBar().hide();
        }
        GSYVideoManager.showFullscreen(context, full);
        if (mShowFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).start();
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    @Override
    public void quitFullscreen() {
        Context context = getContext();
        if (mSmallPlayer != null && context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (((Activity) context).getActionBar() != null) ((Activity) context).getActionBar().show();
        }
        super.quitFullscreen();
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

    /** Whether starting on a mobile network first asks the user. */
    public boolean isNeedShowWifiTip() {
        return mNeedShowWifiTip;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    /**
     * Only stored, and nothing in this stub reads it; in GSYVideoPlayer it makes full screen
     * follow the video's size, so a portrait video stays portrait.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    /**
     * Only stored, and this stub has no audio focus at all; in GSYVideoPlayer it decides whether
     * losing audio focus releases the video.
     */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** Whether the full-screen player fades in. */
    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public boolean isTouchWiget() {
        return mIsTouchWiget;
    }

    /**
     * Only stored, and this stub has no gestures; in GSYVideoPlayer it turns swiping for progress,
     * volume and brightness on or off outside full screen.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }
}
