// Stand-in for TUIKit's callback (com.tencent.uikit.base.IUIKitCallBack, a local Tencent UI module no registry serves).
package com.tencent.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
