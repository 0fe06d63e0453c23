/*
 * Makes a RelativeLayout checkable: it keeps a boolean flag, and while that flag is true the
 * view's drawable state includes Android's checked state, so a state-list background can change
 * with it.
 */
package com.alrovio.android.valvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CKRelativelayout extends RelativeLayout implements Checkable {
    private static final int[] CHECK_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked = false;

    public CKRelativelayout(Context context) {
        super(context);
    }

    public CKRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CKRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // refreshDrawableState makes Android call onCreateDrawableState again, so the change shows
        // at once.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot gives mergeDrawableStates room to add the checked state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked()) mergeDrawableStates(drawableState, CHECK_STATE_SET);
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
