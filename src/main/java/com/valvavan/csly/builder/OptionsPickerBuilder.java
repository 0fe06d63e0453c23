/*
 * Configures an options picker in fluent style. The constructor creates the view, each setter
 * forwards one setting to it and returns the builder, and build() hands back that same view.
 * build() runs no setup step of its own; it only retypes the view, so calling it twice returns one
 * object.
 */
package com.valvavan.csly.builder;

import android.content.Context;

import com.valvavan.csly.listener.LocationListener;
import com.valvavan.csly.listener.OnOptionsSelectListener;
import com.valvavan.csly.view.OptionsPickerView;

/**
 * Sets up an OptionsPickerView; the options are given to the built view with setPicker.
 */
public class OptionsPickerBuilder {
    private final OptionsPickerView<Object> pickerView;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        // The two-argument form passes a null LocationListener.
        this(context, listener, null);
    }

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener, LocationListener locationListener) {
        // Created right away, so every setter call acts directly on the view that build() later
        // returns.
        pickerView = new OptionsPickerView<>(context, listener, locationListener);
    }

    public OptionsPickerBuilder setTitleText(String text) {
        pickerView.setTitleText(text);
        return this;
    }

    /** A row with a button that asks the LocationListener to locate again. */
    public OptionsPickerBuilder setLocationShow(boolean show) {
        pickerView.setLocationShow(show);
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        pickerView.setTitleBgColor(color);
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        pickerView.setCancelColor(color);
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        pickerView.setSubmitColor(color);
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        pickerView.setDividerColor(color);
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        pickerView.setTextColorCenter(color);
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sp) {
        pickerView.setContentTextSize(sp);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> OptionsPickerView<T> build() {
        // The double cast through the wildcard retypes the stored OptionsPickerView<Object> to the
        // caller's item type; generics are erased, so nothing is checked at run time, and each
        // call returns the same view.
        return (OptionsPickerView<T>) (OptionsPickerView<?>) pickerView;
    }
}
