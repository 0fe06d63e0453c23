// Stand-in for com.shuyu.gsyvideoplayer.listener.GSYStateUiListener (GSYVideoPlayer, not served by any
// registry): told each time a player's state (GSYVideoView.CURRENT_STATE_*) changes.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYStateUiListener {
    void onStateChanged(int state);
}
