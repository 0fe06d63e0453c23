/*
 * Shows a bottom-anchored dialog with an unbind action and a cancel action, both handled by the
 * dialog's own onClick. Unbind first runs the optional listener set through setLoginOutListener
 * and then dismisses. Cancel only dismisses. Tapping outside also closes it.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valvavan.csly.view.dialog.BaseDialogFragment;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.utils.Utils;

public class UnbindBankCardDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mUnbind;

    private View.OnClickListener mUnbindListener;

    private TextView mCancel;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.unbind_bank_card_dialog, null, false);
        initialView(view);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Bottom gravity makes lp.y below an offset up from the screen's bottom edge rather than
        // from the top.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 85% of the screen width, so a 1080 px wide display gives 918 px.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        // Lifts the dialog 38 dp above the bottom edge, converted to pixels for the current
        // display.
        lp.y = Utils.INSTANCE.dp2px(getActivity(),38f);
        window.setAttributes(lp);
        return dialog;
    }


    private void initialView(View view) {
        mUnbind = view.findViewById(R.id.tv_unbind);
        mCancel = view.findViewById(R.id.tv_cancel);
        mUnbind.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    /**
     * The listener may stay null; unbind then only closes the dialog.
     */
    public void setLoginOutListener(View.OnClickListener loginOutListener) {
        mUnbindListener = loginOutListener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_unbind) {
            if (mUnbindListener != null) {
                // The tapped unbind view is passed through to the listener.
                mUnbindListener.onClick(v);
            }
            // Allowing state loss keeps dismissal from throwing when it happens after the host's
            // state has been saved.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        }
    }
}
