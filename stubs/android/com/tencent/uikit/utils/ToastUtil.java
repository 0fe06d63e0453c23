// Stand-in for TUIKit's toast helper (com.tencent.uikit.utils.ToastUtil, a local Tencent UI module no registry serves):
// shows the message as a platform Toast, from any thread.
package com.tencent.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.uikit.TUIKit;

public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        MAIN.post(() -> Toast.makeText(TUIKit.getAppContext(), message, duration).show());
    }
}
