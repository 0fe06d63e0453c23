/*
 * Wraps showing dialogs, dialog fragments and popup windows so that a failure to attach the window
 * is logged under the "ComponentCompat" tag instead of crashing, and gives fragments a non-null
 * argument bundle. Each show helper does nothing when its target or anchor is null. Each catches
 * only the one exception type in its catch clause, so any other exception still propagates.
 */
package com.alrovio.android.valvavan.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 兼容: BadTokenException
 */
public class ComponentUtils {
    private static final String TAG = "ComponentCompat";

    private ComponentUtils() {
    }

    /**
     * 获取Fragment的参数
     */
    public static Bundle getSafeArguments(Fragment fragment) {
        // The new Bundle is attached to the fragment before it is returned, so later puts into the
        // returned bundle are seen through getArguments().
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        return arguments;
    }

    /**
     * A null dialog is ignored; WindowManager.BadTokenException is thrown when the window's token
     * is no longer valid, for example once the owning activity is gone.
     */
    public static void show(Dialog dialog) {
        if (dialog != null){
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                LogUtils.INSTANCE.e(TAG, e.toString());
            }
        }
    }

    public static void show(DialogFragment fragment, FragmentManager manager, String tag) {
        if (fragment != null && manager != null){
            try {
                // DialogFragment.show commits a fragment transaction, and committing after the
                // host has saved its state throws IllegalStateException, which is the case caught
                // here.
                fragment.show(manager, tag);
            } catch (IllegalStateException e) {
                LogUtils.INSTANCE.e(TAG, e.toString());
            }
        }
    }

    public static void showAsDropDown(PopupWindow window, View anchor, int xOff, int yOff) {
        if (window != null && anchor != null){
            try {
                window.showAsDropDown(anchor, xOff, yOff);
            } catch (WindowManager.BadTokenException e) {
                LogUtils.INSTANCE.e(TAG, e.toString());
            }
        }
    }

    public static void showAsDropDown(PopupWindow window, View anchor, int xOff, int yOff, int gravity) {
        if (window != null && anchor != null){
            try {
                window.showAsDropDown(anchor, xOff, yOff, gravity);
            } catch (WindowManager.BadTokenException e) {
                LogUtils.INSTANCE.e(TAG, e.toString());
            }
        }
    }

    public static void showAsDropDown(PopupWindow window, View anchor) {
        if (window != null && anchor != null){
            try {
                window.showAsDropDown(anchor);
            } catch (WindowManager.BadTokenException e) {
                LogUtils.INSTANCE.e(TAG, e.toString());
            }
        }
    }

}
