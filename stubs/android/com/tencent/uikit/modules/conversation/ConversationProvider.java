// Stand-in for TUIKit's conversation data source (com.tencent.uikit.modules.conversation, a local Tencent UI module no
// registry serves): the conversations ConversationManagerKit loaded, newest first.
package com.tencent.uikit.modules.conversation;

import com.tencent.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();

    ConversationProvider(List<ConversationInfo> conversations) {
        dataSource.addAll(conversations);
    }

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }
}
