/*
 * Shows a centered update prompt with the version's content text and confirm and cancel buttons.
 * The listener and version entity come from the constructor. When the entity marks the upgrade as
 * forced, the cancel button is hidden and outside touches and cancel are switched off. Either
 * button reports its choice with the entity's URL and dismisses.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valvavan.csly.view.dialog.BaseDialogFragment;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.VersionEntity;

public class UpdateAppDialog extends BaseDialogFragment {

    private AddSetUpListener mListener;

    private VersionEntity mEntity;

    /**
     * Both arguments must be non-null, because onCreateDialog and the click handlers use them
     * without checks.
     */
    public UpdateAppDialog(AddSetUpListener listener, VersionEntity entity) {
        this.mListener = listener;
        this.mEntity = entity;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_update_app, null, false);
        initialView(view);
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(view);
        // A forced upgrade turns off both outside-touch and programmatic cancel, so only the
        // confirm button can close the dialog.
        dialog.setCanceledOnTouchOutside(!mEntity.getForceUpgrade());
        dialog.setCancelable(!mEntity.getForceUpgrade());
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        window.setAttributes(lp);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true only for the back key's down event, consuming it before the
                // dialog's own key handling; other keys and events pass on.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }


    private void initialView(View view) {
        TextView mTvConfirm = view.findViewById(R.id.confirm);
        TextView mTvCancel = view.findViewById(R.id.cancel);
        if (mEntity.getForceUpgrade()) {
            mTvCancel.setVisibility(View.GONE);
        }
        TextView mTvContent = view.findViewById(R.id.content);
        mTvContent.setText(mEntity.getContent());
        // Scrolling lets long release notes fit inside the content view.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvConfirm.setOnClickListener(view1 -> {
            // Id 0 reports confirm, and the cancel handler below reports 1; both pass the entity's
            // URL.
            mListener.onSelect(0,mEntity.getUrl());
            this.dismiss();
        });

        mTvCancel.setOnClickListener(view12 -> {
            mListener.onSelect(1,mEntity.getUrl());
            this.dismiss();
        });
    }

    /**
     * Receives 0 for confirm or 1 for cancel, along with the update URL.
     */
    public interface AddSetUpListener {
        void onSelect(int id, String address);
    }

}
