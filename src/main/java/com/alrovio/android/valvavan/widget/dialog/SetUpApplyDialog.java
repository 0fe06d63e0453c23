/*
 * Shows a fixed-width centered dialog where the user types a reason and submits it to a listener
 * set with SetListener. Submit passes the trimmed text only when something remains, and it leaves
 * the dialog open. The close icon dismisses the dialog, and the clear icon empties the field,
 * which in turn hides that icon through the text watcher.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavan.csly.view.MaxEmsEditText;
import com.valvavan.csly.view.dialog.BaseDialogFragment;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.utils.Utils;

public class SetUpApplyDialog extends BaseDialogFragment {

    private ApplySetUpListener mListener;

    /**
     * 设置提交申请的监听回调
     *
     * @param listener ApplySetUpListener
     */
    public void SetListener(ApplySetUpListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.view_apply_setup, null, false);

        initialView(view);

        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);

        dialog.setContentView(view);
        // Outside touches do not close it; the cancelable flag is left unchanged, so back keeps
        // the dialog's default behavior.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 222dp converted to pixels, whatever the screen width.
        lp.width = Utils.INSTANCE.dp2px(getContext(), 222);
        window.setAttributes(lp);
        return dialog;
    }

    private void initialView(View view) {
        TextView confirm = view.findViewById(R.id.confirm);
        MaxEmsEditText reason = view.findViewById(R.id.reason);
        // Hands 400 to the edit widget's own length setter.
        reason.setMAX_LENGTH(400);
        ImageView closeImg = view.findViewById(R.id.close);
        ImageView clearImg = view.findViewById(R.id.clear);
        confirm.setOnClickListener((view1) -> {
            // Trimming means "  abc " submits "abc", and a field of only spaces submits nothing.
            String reasonContent = reason.getText().toString().trim();
            if (!TextUtils.isEmpty(reasonContent)) {
                // The dialog stays open after submitting, so closing it is left to the caller.
                mListener.onSelect(reasonContent);
            }
        });
        closeImg.setOnClickListener((view1) -> dismiss());
        // Setting an empty string fires afterTextChanged, which hides this icon again.
        clearImg.setOnClickListener((view1) -> reason.setText(""));
        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field holds text, including text made only
                // of spaces.
                if (null == editable || TextUtils.isEmpty(editable.toString())) {
                    clearImg.setVisibility(View.GONE);
                } else {
                    clearImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public interface ApplySetUpListener{
        void onSelect(String content);
    }

    /**
     * The listener under its other name: the submitted reason goes to PublicReuslt.
     */
    public interface ResultPublic extends ApplySetUpListener {
        void PublicReuslt(String msg);

        @Override
        default void onSelect(String content) {
            PublicReuslt(content);
        }
    }
}
