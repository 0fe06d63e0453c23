// Stand-in for TUIKit's offline-push payload (com.tencent.uikit.modules.chat.base, a local Tencent UI module no registry
// serves): what a push shows of a message, serialised to JSON with Gson.
package com.tencent.uikit.modules.chat.base;

public class OfflineMessageBean {
    public String content;
    public String sender;
    public String nickname;
    public String faceUrl;
}
