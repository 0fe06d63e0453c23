/*
 * Shows a bottom-anchored confirmation dialog with a log-out action and a cancel action. A log-out
 * tap goes to the optional listener set by setLoginOutListener before the dialog closes, while
 * cancel only closes it.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvavan.csly.view.dialog.BaseDialogFragment;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.utils.Utils;

public class LoginOutDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView mLoginOut;
    private TextView mCancel;
    private View.OnClickListener mLoginOutListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.login_out_dialog, null, false);
        initialView(view);

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 85% of the screen: on a 1080-pixel-wide display, (int)(1080 * 0.85) gives 918
        // pixels.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        // 距离底部的偏移值
        lp.y = Utils.INSTANCE.dp2px(getActivity(), 38);
        // With bottom gravity, the y offset set above lifts the dialog 38dp up from the bottom
        // edge of the window.
        window.setAttributes(lp);
        return dialog;
    }

    private void initialView(View view) {
        mLoginOut = (TextView) view.findViewById(R.id.tv_login_out);
        mCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mLoginOut.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public void setLoginOutListener(View.OnClickListener loginOutListener) {
        this.mLoginOutListener = loginOutListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_out) {
            if (mLoginOutListener != null) {
                // The listener runs before dismissal and receives the tapped log-out view; with no
                // listener, the tap only closes the dialog.
                mLoginOutListener.onClick(v);
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        }
    }
}
