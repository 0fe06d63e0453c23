/*
 * One InputFilter, set in the constructor, checks each edit against MAX_LENGTH and lets through
 * only as many new characters as fit. setFilters replaces the whole filter array, so a length
 * filter set up from XML by the super constructor is dropped.
 */
package com.valvavan.csly.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that takes at most MAX_LENGTH characters: input beyond it is cut off. The limit
 * is read at each edit, so it may be set through the field or setMAX_LENGTH at any time.
 */
public class MaxEmsEditText extends AppCompatEditText {

    public int MAX_LENGTH = Integer.MAX_VALUE;

    public MaxEmsEditText(Context context) {
        this(context, null);
    }

    public MaxEmsEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public MaxEmsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is how many new characters fit once the replaced range is removed. With
                // MAX_LENGTH 10, 8 characters present and 2 of them selected, a 5-character paste
                // has room for 4 and keeps the first 4.
                int keep = MAX_LENGTH - (dest.length() - (dend - dstart));
                if (keep >= end - start) {
                    return null;
                }
                if (keep <= 0) {
                    // An empty result rejects the inserted text, while the replaced range is still
                    // removed.
                    return "";
                }
                return source.subSequence(start, start + keep);
            }
        }});
    }

    public void setMAX_LENGTH(int maxLength) {
        MAX_LENGTH = maxLength;
    }
}
