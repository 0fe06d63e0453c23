/*
 * init builds one NumberPicker for each enabled field, and date is the one value the wheels
 * reflect. Every wheel change reads all wheels into date. showDate then clamps date to the range
 * and rewrites each wheel's bounds and value from it. Only the year wheel is bounded by the range.
 * The other wheels offer every value the current month allows, and the clamp pulls a choice
 * outside the range back to the nearer end. Submit passes date as it stands.
 */
package com.valvavan.csly.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.valvavan.csly.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Wheels for the fields the type array turns on, in the order year, month, day, hours, minutes, seconds.
 * The date starts at now and is kept inside the range set (by default 1900 to 2100); submit reports it.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener timeSelectListener;
    /**
     * Indexes follow FIELDS. A shorter array leaves the later fields off.
     */
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Starts at the current time. A field without a wheel keeps that value, and it is included at
     * submit.
     */
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        timeSelectListener = listener;
    }

    public void setType(boolean[] type) {
        this.type = type;
    }

    /** Either end may be null: then 1900-01-01 or 2100-12-31. */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** Makes the wheels; called once the options are set. */
    public void init() {
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (endDate == null) {
            endDate = Calendar.getInstance();
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        wheels.removeAllViews();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < type.length && type[i]) {
                pickers[i] = addWheel();
                // Every wheel shares one handler, so any change rereads all wheels.
                pickers[i].setOnValueChangedListener((p, oldVal, newVal) -> readWheels());
            }
        }
        showDate();
    }

    private void readWheels() {
        // The day is set to 1 first so a change of month or year cannot roll over. From 31
        // January, choosing February would otherwise give 3 March (2 March in a leap year).
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            // The month wheel shows 1 to 12 while Calendar counts 0 to 11, hence the minus one.
            // The day is skipped here and set afterwards.
            if (pickers[i] != null && i != 2) date.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
        }
        if (pickers[2] != null) {
            // The chosen day is clamped to the new month's length: day 31 with April chosen gives
            // 30.
            date.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        showDate();
    }

    /** Puts the date back into the range and shows it on the wheels, each limited to the values that exist. */
    private void showDate() {
        // Compares whole instants, so a date in the start year but before the start day is pulled
        // up to the start, and the wheels then show it.
        if (date.before(startDate)) date.setTimeInMillis(startDate.getTimeInMillis());
        if (date.after(endDate)) date.setTimeInMillis(endDate.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) continue;
            int offset = i == 1 ? 1 : 0;
            // Only the year's bounds come from the range. The other fields use the limits of
            // date's current month and year, so the day runs 1 to 29 in February 2024.
            int min = i == 0 ? startDate.get(Calendar.YEAR) : date.getActualMinimum(FIELDS[i]) + offset;
            int max = i == 0 ? endDate.get(Calendar.YEAR) : date.getActualMaximum(FIELDS[i]) + offset;
            String[] texts = new String[max - min + 1];
            for (int v = min; v <= max; v++) texts[v - min] = v + LABELS[i];
            picker.setDisplayedValues(null);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setDisplayedValues(texts);
            // The month is shown one higher than Calendar stores it.
            picker.setValue(date.get(FIELDS[i]) + offset);
        }
    }

    @Override
    protected void onSubmit(View v) {
        // Calendar.getTime returns a new Date on each call.
        if (timeSelectListener != null) timeSelectListener.onTimeSelect(date.getTime(), v);
    }
}
