// Stand-in for TUIKit's offline-push envelope (com.tencent.uikit.modules.chat.base, a local Tencent UI module no registry
// serves): the JSON object the push extension holds.
package com.tencent.uikit.modules.chat.base;

public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
