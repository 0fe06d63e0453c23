// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the listener of messages that reach the logged-in user.
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
    /** A one-to-one custom message from sender; customData is the message's payload as sent. */
    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
    }
}
