// Stand-in for TUIKit's entry point (com.tencent.uikit.TUIKit, a local Tencent UI module no registry serves): signs the
// user in to the IM service (the in-process stand-in in com.tencent.imsdk.v2) and keeps the account in the configs.
package com.tencent.uikit;

import android.app.ActivityThread;
import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.uikit.base.IUIKitCallBack;
import com.tencent.uikit.config.GeneralConfig;
import com.tencent.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static final String MODULE = "TUIKit";

    public static void login(final String userid, final String usersig, final IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                GeneralConfig config = TUIKitConfigs.getConfigs().getGeneralConfig();
                config.setUserId(userid);
                config.setUserSig(usersig);
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE, code, desc);
            }
        });
    }

    /** The app never calls TUIKit's init, so the context is the running application's. */
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
