// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the logged-in user's conversations in the in-process IM
// service (see V2TIMManager), newest first, with their unread counts.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds each page from the conversations V2TIMManager holds in memory for the logged-in user, not
 * from Tencent's server: nextSeq is a plain index into them sorted by last-message time, and a
 * conversation with no message is left out.
 */
public class V2TIMConversationManager {
    private final V2TIMManager im;

    /** Told on the main thread; null stops telling. */
    V2TIMConversationListener listener;

    V2TIMConversationManager(V2TIMManager im) {
        this.im = im;
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /** nextSeq is where the page starts (0 for the first), count how many it holds at most. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> all = new ArrayList<>();
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMConversation c : im.conversationsOf(self).values()) {
                if (c.getLastMessage() == null) continue;
                if (c.getType() == V2TIMConversation.V2TIM_C2C) {
                    V2TIMUserFullInfo peer = im.profile(c.getUserID());
                    all.add(c.shown(peer.getNickname() != null ? peer.getNickname() : c.getUserID(), peer.getFaceUrl()));
                } else {
                    V2TIMGroupInfo group = im.groups.get(c.getGroupID());
                    all.add(c.shown(group != null && group.getGroupName() != null ? group.getGroupName() : c.getGroupID(), null));
                }
            }
        }
        Collections.sort(all, (a, b) -> Long.compare(b.getLastMessage().getTimestamp(), a.getLastMessage().getTimestamp()));
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), all.size());
        V2TIMManager.done(callback, new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to >= all.size()));
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        long total = 0;
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMConversation c : im.conversationsOf(self).values()) total += c.getUnreadCount();
        }
        V2TIMManager.done(callback, total);
    }
}
