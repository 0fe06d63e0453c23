/*
 * Builds a two-button dialog around content supplied by the subclass. onCreateDialog inflates the
 * shared frame, places getContentView() in it at full width and wraps it in a Dialog with the
 * BaseDialog style. The listeners stored by the setters are read at click time, so they may be set
 * before or after the dialog is shown.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.utils.ComponentUtils;

/**
 * A confirm dialog: the subclass gives the content view, the base adds the cancel and confirm
 * buttons under it. Either button runs its listener (if set) and closes the dialog.
 */
public abstract class BaseDialog extends DialogFragment {

    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    protected abstract View getContentView();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the Dialog becomes its container through
        // setContentView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_base, null, false);
        FrameLayout content = view.findViewById(R.id.content);
        content.addView(getContentView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener runs before the dismissal; dismissAllowingStateLoss still closes the dialog
        // after the fragment state has been saved.
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (mPositiveListener != null) {
                mPositiveListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        dialog.setContentView(view);
        // A touch outside closes the dialog without calling either listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        mPositiveListener = listener;
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        mNegativeListener = listener;
    }

    protected Bundle getSafeArgument() {
        return ComponentUtils.getSafeArguments(this);
    }
}
