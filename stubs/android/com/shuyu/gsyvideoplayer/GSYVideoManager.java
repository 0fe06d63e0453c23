// Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager (GSYVideoPlayer, not served by any registry):
// keeps the one player that is playing (and its list position) and the full-screen player, so starting
// one video stops the other, and a list can release the player it scrolled away from.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {
    /** Id of the full-screen player in its activity's content view. */
    public static final int FULLSCREEN_ID = View.generateViewId();
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYVideoView current;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The list position of the playing player, or -1 when none plays. */
    public int getPlayPosition() {
        return current == null ? -1 : current.getPlayPosition();
    }

    /** Makes player the playing one, stopping the one that played before. */
    public void setListener(GSYVideoView player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    public void clearListener(GSYVideoView player) {
        if (current == player) current = null;
    }

    public static void releaseAllVideos() {
        GSYVideoView player = INSTANCE.current;
        INSTANCE.current = null;
        if (player != null) player.release();
    }

    private static ViewGroup content(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;
    }

    public static boolean isFullState(Activity activity) {
        ViewGroup content = content(activity);
        return content != null && content.findViewById(FULLSCREEN_ID) != null;
    }

    /** Closes the full-screen player; false when there was none. */
    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = content(context);
        View full = content == null ? null : content.findViewById(FULLSCREEN_ID);
        if (full == null) return false;
        ((GSYVideoView) full).quitFullscreen();
        return true;
    }

    public static void showFullscreen(Context context, View player) {
        ViewGroup content = content(context);
        if (content != null) {
            // This id comes from View.generateViewId in this stub, unlike the library, whose
            // FULLSCREEN_ID is a fixed resource id.
            player.setId(FULLSCREEN_ID);
            content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
