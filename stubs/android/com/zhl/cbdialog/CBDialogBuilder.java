// Stand-in for com.zhl.cbdialog.CBDialogBuilder (CBDialog, JitPack only, not served by Maven Central):
// builds a platform Dialog with a title, a message and a confirm and a cancel button. A button tap calls
// onDialogbtnClick with 0 for confirm and 1 for cancel, and closes the dialog when asked to.
package com.zhl.cbdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CBDialogBuilder {
    public static final int DIALOG_STYLE_NORMAL = 0;
    public static final int DIALOG_ANIM_NORMAL = 0;
    public static final int DIALOG_ANIM_SLID_BOTTOM = 1;

    public interface onDialogbtnClickListener {
        void onDialogbtnClick(Context context, Dialog dialog, int btnIndex);
    }

    private final Context context;
    private final Dialog dialog;
    private final boolean fullWidth;
    private final LinearLayout root;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final TextView confirm;
    private final TextView cancel;
    private onDialogbtnClickListener listener;
    private boolean autoDismiss = true;

    /** style: DIALOG_STYLE_NORMAL; fullWidth: the dialog spans the screen's width. */
    public CBDialogBuilder(Context context, int style, boolean fullWidth) {
        this.context = context;
        this.fullWidth = fullWidth;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);
        icon = new ImageView(context);
        icon.setImageResource(context.getApplicationInfo().icon);
        icon.setVisibility(View.GONE);
        root.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        title = text(18, Color.BLACK);
        message = text(15, Color.DKGRAY);
        root.addView(title);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        cancel = button(buttons, "取消", 1);
        confirm = button(buttons, "确定", 0);
        cancel.setVisibility(View.GONE);
        root.addView(buttons);
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, dp(12));
        return view;
    }

    private TextView button(LinearLayout row, String label, int index) {
        TextView view = text(16, Color.BLACK);
        view.setText(label);
        view.setPadding(0, dp(12), 0, dp(12));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onDialogbtnClick(context, dialog, index);
            if (autoDismiss) dialog.dismiss();
        });
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public CBDialogBuilder setTouchOutSideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CBDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** The app's icon above the title. */
    public CBDialogBuilder showIcon(boolean show) {
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CBDialogBuilder showCancelButton(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CBDialogBuilder showConfirmButton(boolean show) {
        confirm.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CBDialogBuilder setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CBDialogBuilder setTitleTextSize(int sp) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public CBDialogBuilder setTitleTextColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public CBDialogBuilder setMessage(String text) {
        message.setText(text);
        return this;
    }

    public CBDialogBuilder setMessageTextSize(int sp) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public CBDialogBuilder setMessageTextColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public CBDialogBuilder setMessageGravity(int gravity) {
        message.setGravity(gravity | Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public CBDialogBuilder setDialogBackground(int resId) {
        root.setBackgroundResource(resId);
        return this;
    }

    public CBDialogBuilder setConfirmButtonText(String text) {
        confirm.setText(text);
        return this;
    }

    public CBDialogBuilder setConfirmButtonTextColor(int color) {
        confirm.setTextColor(color);
        return this;
    }

    public CBDialogBuilder setConfirmBackgroundResouce(int resId) {
        confirm.setBackgroundResource(resId);
        return this;
    }

    public CBDialogBuilder setCancelButtonText(String text) {
        cancel.setText(text);
        return this;
    }

    public CBDialogBuilder setCancelButtonTextColor(int color) {
        cancel.setTextColor(color);
        return this;
    }

    public CBDialogBuilder setCancelBackgroundResouce(int resId) {
        cancel.setBackgroundResource(resId);
        return this;
    }

    /** autoDismiss: a button tap also closes the dialog. */
    public CBDialogBuilder setButtonClickListener(boolean autoDismiss, onDialogbtnClickListener listener) {
        this.autoDismiss = autoDismiss;
        this.listener = listener;
        return this;
    }

    /** DIALOG_ANIM_SLID_BOTTOM: the dialog slides in from the bottom of the screen. */
    public CBDialogBuilder setDialogAnimation(int animation) {
        Window window = dialog.getWindow();
        if (window != null && animation == DIALOG_ANIM_SLID_BOTTOM) {
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        return this;
    }

    public Dialog create() {
        title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
        message.setVisibility(TextUtils.isEmpty(message.getText()) ? View.GONE : View.VISIBLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            window.setLayout(fullWidth ? width : width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
