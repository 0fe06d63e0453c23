// Stand-in for Aliyun real-person verification (com.alibaba.security.realidentity, a local AAR no registry serves; it
// needs native code, the camera and Aliyun's service): no verification can run here, so every one answers not verified.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {
    private static final String CODE_NOT_VERIFIED = "-1";

    public static void start(Context context, String token, RPEventListener listener) {
        notVerified(listener);
    }

    public static void startByNative(Context context, String token, RPEventListener listener) {
        notVerified(listener);
    }

    private static void notVerified(final RPEventListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFinish(RPResult.AUDIT_NOT, CODE_NOT_VERIFIED, "real-person verification is not available"));
    }
}
