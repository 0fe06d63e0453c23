// Stand-in for TUIKit's screen helper (com.tencent.uikit.utils.ScreenUtil, a local Tencent UI module no registry serves).
package com.tencent.uikit.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {
    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxByDp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
