// Stand-in for TUIKit's general configuration (com.tencent.uikit.config, a local Tencent UI module no registry serves):
// the signed-in IM account and the profile shown with what it sends.
package com.tencent.uikit.config;

public class GeneralConfig {
    private String userId;
    private String userSig;
    private String userNickname;
    private String userFaceUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserFaceUrl() {
        return userFaceUrl;
    }

    public void setUserFaceUrl(String userFaceUrl) {
        this.userFaceUrl = userFaceUrl;
    }
}
