// Stand-in for TUIKit's conversation row helpers (com.tencent.uikit.modules.conversation.holder, a local Tencent UI
// module no registry serves).
package com.tencent.uikit.modules.conversation.holder;

public class ConversationCommonHolder {
    /** Prepares text for Html.fromHtml: each emoji outside the Basic Multilingual Plane becomes a numeric entity. */
    public static String emojiJudge(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp)) {
                sb.append("&#").append(cp).append(';');
            } else {
                sb.append((char) cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
