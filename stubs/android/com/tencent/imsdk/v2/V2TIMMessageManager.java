// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): messages of the in-process IM service (see V2TIMManager).
// A sent message goes into the sender's conversation and, as an unread copy, into each receiver's.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    private final V2TIMManager im;

    V2TIMMessageManager(V2TIMManager im) {
        this.im = im;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(new V2TIMCustomElem(data));
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text));
    }

    /** The logged-in user's last count messages with userID, newest first; reading them clears the unread count. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // lastMsg is not read, so each call returns the newest count messages again. The Tencent
        // IM SDK instead takes lastMsg as the page anchor: it returns the messages older than it,
        // or the newest ones when it is null.
        history(V2TIMConversation.V2TIM_C2C, userID, count, callback);
    }

    /** As getC2CHistoryMessageList, for a group's conversation. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // lastMsg is ignored here too, unlike the SDK, where it marks where the page starts.
        history(V2TIMConversation.V2TIM_GROUP, groupID, count, callback);
    }

    private void history(int type, String id, int count, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> list = new ArrayList<>();
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation conversation = im.conversationsOf(self).get(V2TIMConversation.idOf(type, id));
            if (conversation != null) {
                for (int i = conversation.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                    list.add(conversation.messages.get(i));
                }
                conversation.clearUnread();
            }
        }
        V2TIMManager.done(callback, list);
    }

    /**
     * Exactly one of receiver (a userID) and groupID names where the message goes. Returns the message's id, or null
     * when it was not sent.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are never read, so every sent message is
        // stored in each receiver's conversation, whereas the Tencent IM SDK acts on them.
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return null;
            }
            if (message == null || TextUtils.isEmpty(receiver) == TextUtils.isEmpty(groupID)) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "one of receiver and groupID is needed");
                return null;
            }
            List<String> receivers = new ArrayList<>();
            if (groupID != null) {
                im.syncGroup(groupID);
                V2TIMGroupInfo group = im.groups.get(groupID);
                if (group == null || !group.members.containsKey(self)) {
                    V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
                    return null;
                }
                receivers.addAll(group.members.keySet());
                receivers.remove(self);
            } else {
                if (V2TIMManager.setOf(im.blackLists, receiver).contains(self)) {
                    V2TIMManager.fail(callback, V2TIMManager.ERR_BLOCKED_BY_RECEIVER, "blocked by the receiver");
                    return null;
                }
                if (!receiver.equals(self)) receivers.add(receiver);
            }
            String msgID = im.nextMsgID();
            message.sent(msgID, self, im.profile(self).getNickname(), receiver, groupID, System.currentTimeMillis() / 1000);
            int type = groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
            im.conversation(self, type, groupID != null ? groupID : receiver).add(message, false);
            for (String user : receivers) {
                // a one-to-one message goes to the receiver's conversation with the sender
                im.conversation(user, type, groupID != null ? groupID : self).add(message.receivedCopy(), true);
            }
            V2TIMConversation mine = im.conversation(self, type, groupID != null ? groupID : receiver);
            V2TIMConversationListener l = V2TIMManager.getConversationManager().listener;
            if (l != null) V2TIMManager.run(() -> l.onConversationChanged(java.util.Collections.singletonList(mine)));
            V2TIMManager.done(callback, message);
            return msgID;
        }
    }

    /** Empties the logged-in user's one-to-one conversation with userID; the other user keeps theirs. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (TextUtils.isEmpty(userID)) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userID is empty");
                return;
            }
            V2TIMConversation conversation = im.conversationsOf(self).get(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID));
            if (conversation != null) conversation.clear();
        }
        V2TIMManager.done(callback);
    }
}
