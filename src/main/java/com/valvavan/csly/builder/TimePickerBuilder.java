/*
 * Configures a time picker in fluent style. The constructor creates the view, each setter forwards
 * one setting and returns the builder, and build() runs the view's init() before returning it.
 * Every setter call earlier in the chain therefore reaches the view before init() runs.
 */
package com.valvavan.csly.builder;

import android.content.Context;
import android.view.View;

import com.valvavan.csly.listener.OnTimeSelectListener;
import com.valvavan.csly.view.TimePickerView;

import java.util.Calendar;

/**
 * Sets up a TimePickerView: the fields shown, the range of dates, the title bar.
 */
public class TimePickerBuilder {
    private final TimePickerView pickerView;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        // Created right away, so each setter acts on the view that build() returns.
        pickerView = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setTitleText(String text) {
        pickerView.setTitleText(text);
        return this;
    }

    /** Which of year, month, day, hours, minutes, seconds have a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        pickerView.setType(type);
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        pickerView.setRangDate(startDate, endDate);
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        pickerView.setTitleBgColor(color);
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        pickerView.setCancelColor(color);
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        pickerView.setSubmitColor(color);
        return this;
    }

    public TimePickerBuilder setContentTextSize(int sp) {
        pickerView.setContentTextSize(sp);
        return this;
    }

    /** Called when cancel is tapped, before the picker closes. */
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        pickerView.setOnCancelClickListener(listener);
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        pickerView.setOutSideCancelable(cancelable);
        return this;
    }

    public TimePickerView build() {
        // Every call runs init() again on the same view before returning it.
        pickerView.init();
        return pickerView;
    }
}
