// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one user's conversation with another user or a group, with
// its messages and unread count, as the in-process IM service keeps it.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final int type;
    private final String userID;
    private final String groupID;
    private String showName;
    private String faceUrl;
    private int unreadCount;
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(int type, String id) {
        this.type = type;
        this.userID = type == V2TIM_C2C ? id : null;
        this.groupID = type == V2TIM_GROUP ? id : null;
    }

    static String idOf(int type, String id) {
        return (type == V2TIM_C2C ? "c2c_" : "group_") + id;
    }

    public String getConversationID() {
        return idOf(type, type == V2TIM_C2C ? userID : groupID);
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    void add(V2TIMMessage message, boolean unread) {
        messages.add(message);
        if (unread) unreadCount++;
    }

    void clearUnread() {
        unreadCount = 0;
    }

    void clear() {
        messages.clear();
        unreadCount = 0;
    }

    /** Name and face as the holder sees them now: the other user's profile, or the group's. */
    V2TIMConversation shown(String name, String face) {
        showName = name;
        faceUrl = face;
        return this;
    }
}
