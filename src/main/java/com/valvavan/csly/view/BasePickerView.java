/*
 * Builds the whole view tree in code in the constructor. A vertical root holds a 44 dp title bar
 * (cancel, title, submit), a one-pixel divider, and a horizontal row that subclasses fill through
 * addWheel and setItems. Both title buttons run their action and then dismiss; submit's action is
 * the abstract onSubmit. The Dialog is made on the first show and reused. The style fields are
 * read only when a wheel is created or the dialog is shown, not applied to views that already
 * exist.
 */
package com.valvavan.csly.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A picker shown at the bottom of the screen: a title bar with cancel and submit, over a row of wheels
 * (platform NumberPickers). getView gives the picker's view to a caller that shows it in its own dialog.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout rootView;
    protected final LinearLayout wheels;
    private final View divider;
    private final TextView btnCancel;
    private final TextView btnSubmit;
    private final TextView tvTitle;
    private final LinearLayout titleBar;
    private View.OnClickListener cancelListener;
    private boolean outSideCancelable = true;
    private int textColorCenter = Color.BLACK;
    private int contentTextSize = 18;
    private Dialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        btnCancel = titleText("取消", 0);
        tvTitle = titleText("", 1);
        btnSubmit = titleText("确定", 0);
        // The cancel listener runs before dismiss. dismiss does nothing when the picker was never
        // shown as its own dialog.
        btnCancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onClick(v);
            dismiss();
        });
        // onSubmit runs first, while the wheels still hold the chosen values, and the dialog
        // closes afterwards unless onSubmit throws.
        btnSubmit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        // dp truncates, so on a density of 2.625 the bar is 115 px rather than 115.5.
        rootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // The height 1 is in pixels, not dp, so the line stays one pixel thick on every density.
        rootView.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        rootView.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Weight 0 makes the view as wide as its text. Weight 1 with zero width gives the title all
     * the space between the buttons. Each view is added to titleBar here, so the order of the
     * calls puts cancel on the left and submit on the right.
     */
    private TextView titleText(String text, int weight) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), 0, dp(16), 0);
        titleBar.addView(view, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    protected int dp(int value) {
        // The cast truncates toward zero: 5 dp at density 1.5 gives 7 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** Called by the submit button, with it as the view. */
    protected abstract void onSubmit(View v);

    /** A new wheel in the row, styled as set on the picker. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The ends do not wrap: scrolling past the last item stops there instead of jumping back
        // to the first.
        wheel.setWrapSelectorWheel(false);
        // The text colour and size setters exist only from Android 10. Before that, the wheels
        // keep the platform style and both setters have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(textColorCenter);
            // NumberPicker.setTextSize takes pixels, so the sp value is converted with the display
            // metrics first.
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        // Zero width with weight 1 splits the row equally among the wheels.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows items on wheel (their picker text, else their string) and selects the first. */
    protected static void setItems(NumberPicker wheel, List<?> items) {
        int count = items == null ? 0 : items.size();
        // At least one slot, because the range needs a value. An empty or null list leaves one
        // blank item at index 0.
        String[] texts = new String[Math.max(1, count)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // Clearing the texts first lets the range change without the picker reading the old array.
        // Growing from 3 to 10 items while 3 texts are still set would index past them.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // Always resets to the first item, so an earlier choice on this wheel is lost.
        wheel.setValue(0);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setTitleBgColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setCancelColor(int color) {
        btnCancel.setTextColor(color);
    }

    public void setSubmitColor(int color) {
        btnSubmit.setTextColor(color);
    }

    /** The line between the title bar and the wheels. */
    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /** Colour and size (sp) of the wheels' text; set before the wheels are made. */
    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setContentTextSize(int sp) {
        contentTextSize = sp;
    }

    public void setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * The same rootView that show puts into the dialog. A view can have only one parent at a time.
     */
    public View getView() {
        return rootView;
    }

    public void show() {
        if (dialog == null) {
            // Made once and kept, because rootView can belong to only one parent and a second
            // dialog could not take it.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // Read on every show, so a change takes effect the next time the picker opens.
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when show was never called, for example when the view is shown through
        // getView in another container.
        if (dialog != null) dialog.dismiss();
    }
}
