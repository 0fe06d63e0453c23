// Stand-in for TUIKit's conversation manager (com.tencent.uikit.modules.conversation, a local Tencent UI module no
// registry serves): loads the signed-in user's conversations from the IM service (the in-process stand-in in
// com.tencent.imsdk.v2) and counts their unread messages.
package com.tencent.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.uikit.base.IUIKitCallBack;
import com.tencent.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final String MODULE = "ConversationManagerKit";
    private static final int PAGE = 100;
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private int mUnreadTotal;

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Reports a ConversationProvider holding every conversation, page after page. */
    public void loadConversation(IUIKitCallBack callBack) {
        loadPage(0, new ArrayList<>(), callBack);
    }

    private void loadPage(long seq, final List<ConversationInfo> loaded, final IUIKitCallBack callBack) {
        V2TIMManager.getConversationManager().getConversationList(seq, PAGE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation conversation : result.getConversationList()) {
                    loaded.add(new ConversationInfo(conversation));
                }
                if (!result.isFinished()) {
                    loadPage(result.getNextSeq(), loaded, callBack);
                    return;
                }
                int unread = 0;
                for (ConversationInfo info : loaded) unread += info.getUnRead();
                mUnreadTotal = unread;
                if (callBack != null) callBack.onSuccess(new ConversationProvider(loaded));
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(MODULE, code, desc);
            }
        });
    }

    /** Unread messages over all conversations; 0 when signed out. */
    public int getUnreadTotal() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long total) {
                mUnreadTotal = total.intValue();
            }

            @Override
            public void onError(int code, String desc) {
                mUnreadTotal = 0;
            }
        });
        return mUnreadTotal;
    }
}
