// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a message as the in-process IM service stores it (an offline push
// is not sent: no device is reached from here).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private final int elemType;
    private final V2TIMCustomElem customElem;
    private final V2TIMTextElem textElem;
    private String msgID;
    private String sender;
    private String nickName;
    private String userID;
    private String groupID;
    private long timestamp;
    private boolean self;
    private String cloudCustomData;

    V2TIMMessage(V2TIMCustomElem customElem) {
        this.elemType = V2TIM_ELEM_TYPE_CUSTOM;
        this.customElem = customElem;
        this.textElem = null;
    }

    V2TIMMessage(V2TIMTextElem textElem) {
        this.elemType = V2TIM_ELEM_TYPE_TEXT;
        this.customElem = null;
        this.textElem = textElem;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's nickname when the message was sent; null where the sender had set none. */
    public String getNickName() {
        return nickName;
    }

    /** The other user of a one-to-one message, seen from the holder of this copy; null in a group. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    void sent(String msgID, String sender, String nickName, String userID, String groupID, long timestamp) {
        this.msgID = msgID;
        this.sender = sender;
        this.nickName = nickName;
        this.userID = userID;
        this.groupID = groupID;
        this.timestamp = timestamp;
        this.self = true;
    }

    /** The copy a receiver holds: in one-to-one chats its other user is the sender. */
    V2TIMMessage receivedCopy() {
        V2TIMMessage m = textElem != null ? new V2TIMMessage(textElem) : new V2TIMMessage(customElem);
        m.msgID = msgID;
        m.sender = sender;
        m.nickName = nickName;
        m.userID = groupID == null ? sender : null;
        m.groupID = groupID;
        m.timestamp = timestamp;
        m.cloudCustomData = cloudCustomData;
        return m;
    }
}
