/*
 * Shows three kinds of dialog and builds, without showing, a bottom sheet. showProgressDialog
 * returns a full-screen loading dialog; its show step runs on the UI thread and is skipped when
 * the owning activity is finishing or destroyed. showAuthentication and showIMOfflineDialog
 * configure CBDialogBuilder dialogs with the same background colours and route button index 0 or
 * any other index either to a DialogClickListener or to EventBus events. newBottomWindow wraps a
 * view in a BottomSheetDialog with transparent backgrounds and returns it for the caller to show.
 * No method keeps state between calls.
 */
package com.valvavan.csly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvavan.csly.R;
import com.valvavan.csly.event.CloseChatAty;
import com.valvavan.csly.event.ToLoginEvent;
import com.valvavan.csly.listener.DialogClickListener;
import com.zhl.cbdialog.CBDialogBuilder;

import org.greenrobot.eventbus.EventBus;

public class BaseDialogUtils {

    public static Dialog showProgressDialog(final Activity activity, boolean cancelable) {
        final Dialog progressDialog = new Dialog(activity, R.style.ProgressDialog);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        // Posting through runOnUiThread lets this be called from any thread. When the caller is
        // already on the UI thread, the Runnable runs at once, so show happens before the content
        // view below is set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity ownerActivity = progressDialog.getOwnerActivity();
                // Showing a dialog for a finishing or destroyed activity can fail with a
                // BadTokenException. The check therefore skips show, and the dialog is still
                // returned, unshown.
                boolean useable = ownerActivity != null && !ownerActivity.isFinishing();
                // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1). Because the test is
                // greater-than, it runs on API 18 and up, and API 17 relies on isFinishing alone.
                if (useable && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                    useable = !ownerActivity.isDestroyed();
                }
                if (useable) {
                    progressDialog.show();
                }
            }
        });
        LayoutInflater mInflater = activity.getLayoutInflater();
        View v = mInflater.inflate(R.layout.loading_dialog_layout, null);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The LayoutParams request the full display width and height in pixels, so the loading
        // layout is sized to the whole screen.
        progressDialog.setContentView(v, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
        return progressDialog;
    }

    /**
     * Shows a two-button prompt with the given title and message. Button index 0 calls
     * listener.onConfirm, index 1 calls onCancel, and any other index does nothing. listener must
     * be non-null, or a click throws NullPointerException. Resources.getColor(int, Theme) requires
     * API 23 or later.
     */
    public static void showAuthentication(Context context, String title, String content, final DialogClickListener listener) {
        new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, false)
                .setTouchOutSideCancelable(true)
                .showIcon(false)
                .showCancelButton(true)
                .setTitle(title)
                .setTitleTextSize(16)
                .setTitleTextColor(context.getResources().getColor(R.color.t1, null))
                .setMessage(content)
                .setMessageTextColor(context.getResources().getColor(R.color.t2, null))
                .setMessageTextSize(14)
                .setDialogBackground(R.color.bg2)
                .setCancelBackgroundResouce(R.color.bg2)
                .setConfirmBackgroundResouce(R.color.bg2)
                .setMessageGravity(Gravity.BOTTOM)
                .setConfirmButtonText("认证")
                .setConfirmButtonTextColor(context.getResources().getColor(R.color.t9, null))
                .setCancelButtonTextColor(context.getResources().getColor(R.color.t1, null))
                .setCancelButtonText("取消")
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int btnIndex) {
                        switch (btnIndex) {
                            case 0:
                                listener.onConfirm();
                                break;
                            case 1:
                                listener.onCancel();
                                break;
                        }
                    }
                })
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM)
                .create().show();
    }

    /**
     * findViewById on a dialog before its content is set can return null, hence the null check.
     * After setContentView, the parent of v is made transparent. A missing parent or one that is
     * not a ViewGroup throws inside the try and is only logged. The sheet is returned unshown.
     */
    public static BottomSheetDialog newBottomWindow(Context mContext, View v) {
        BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
        dialog.setContentView(v);
        try {
            ViewGroup parent = (ViewGroup) v.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Builds a non-cancelable prompt that neither the back key nor an outside touch closes, so the
     * user has to pick a button. Index 0, the re-login button, posts ToLoginEvent on the default
     * EventBus, and every other index posts CloseChatAty. The dialog itself does nothing more.
     */
    public static void showIMOfflineDialog(Context context) {
        CBDialogBuilder builder = new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, false)
                .setTouchOutSideCancelable(false)
                .setCancelable(false)
                .showIcon(false)
                .showCancelButton(true)
                .setDialogBackground(R.color.bg2)
                .setConfirmBackgroundResouce(R.color.bg2)
                .setCancelBackgroundResouce(R.color.bg2)
                .setConfirmButtonTextColor(context.getResources().getColor(R.color.t1, null))
                .setCancelButtonTextColor(context.getResources().getColor(R.color.t9, null))
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int btnIndex) {
                        if (btnIndex == 0) {
                            EventBus.getDefault().post(new ToLoginEvent());
                        } else {
                            EventBus.getDefault().post(new CloseChatAty());
                        }
                    }
                })
                .setCancelButtonText("取消")
                .setConfirmButtonText("重新登录")
                .setTitle("提示")
                .setMessage("您的聊天信号已经飞出了地球表面失去联系，是否要重新登录建立与地球的联系?");
        builder.create().show();

    }

}
