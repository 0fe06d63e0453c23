// Stand-in for TUIKit's chat description (com.tencent.uikit.modules.chat.base, a local Tencent UI module no registry
// serves): which chat a chat screen opens, passed in an Intent.
package com.tencent.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    /** V2TIMConversation.V2TIM_C2C or V2TIM_GROUP */
    private int type;
    /** the other user's or the group's IM id */
    private String id;
    private String chatName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
