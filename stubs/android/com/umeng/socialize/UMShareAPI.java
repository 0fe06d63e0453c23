// Stand-in for Umeng share and auth (com.umeng.socialize, not served; its remote service can't be reached): no platform
// app is installed here, so isInstall answers false and a sign-in reports through its callback that the app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfigInternal;

/**
 * isInstall always answers false and getPlatformInfo never signs in, unlike Umeng's UMShareAPI,
 * which checks the device for the app and starts the sign-in there.
 */
public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (context != null) DeviceConfigInternal.context = context.getApplicationContext();
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable(notInstalled(platform)));
        });
    }

    /** No platform app hands a result back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static String notInstalled(SHARE_MEDIA platform) {
        return "the " + platform + " app is not installed";
    }
}
