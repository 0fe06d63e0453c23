// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): what the in-process IM service (see V2TIMManager) tells of the
// logged-in user's conversations: synced at login, and changed when a message comes into one of them.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onSyncServerStart() {}

    public void onSyncServerFinish() {}

    public void onSyncServerFailed() {}

    public void onNewConversation(List<V2TIMConversation> conversationList) {}

    public void onConversationChanged(List<V2TIMConversation> conversationList) {}
}
