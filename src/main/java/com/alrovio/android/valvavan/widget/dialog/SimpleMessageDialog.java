/*
 * Shows a message dialog whose text and gravity are kept in the fragment's argument bundle.
 * Keeping them there lets the values be read again whenever the content view is built. Each setter
 * writes its value to the bundle and also updates the text view if it already exists, so calls
 * before and after the view is built both take effect.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrovio.android.valvavan.R;

public class SimpleMessageDialog extends BaseDialog {

    private static final String ARG_MESSAGE = "message";

    private static final String ARG_CONTENT_TEXT_GRAVITY = "gravity";

    private TextView mMessage;

    @Override
    protected View getContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_message_dialog_layout, null);
        mMessage = contentView.findViewById(R.id.content_message);
        // Scrolling movement lets long messages scroll inside the fixed-size text view.
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        String message = getArguments().getString(ARG_MESSAGE);
        // An empty or missing message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }
        // A value of -1 marks "no gravity stored", leaving the layout's gravity unchanged.
        int gravity = getArguments().getInt(ARG_CONTENT_TEXT_GRAVITY, -1);
        if (gravity != -1) {
            mMessage.setGravity(gravity);
        }
        return contentView;
    }

    public void setMessage(String message) {
        getSafeArgument().putString(ARG_MESSAGE, message);
        // The view is null until getContentView runs; the bundle value covers that case.
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }

    public void setMessageGravity(int gravity) {
        getSafeArgument().putInt(ARG_CONTENT_TEXT_GRAVITY, gravity);
        if (mMessage != null) {
            mMessage.setGravity(gravity);
        }
    }

}
