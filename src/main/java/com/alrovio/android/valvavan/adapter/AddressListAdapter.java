/*
 * Declares only a nested one-method listener; the enclosing class has no members of its own.
 */
package com.alrovio.android.valvavan.adapter;

/**
 * Row callbacks of the address and pay-type lists.
 */
public class AddressListAdapter {

    /** A tap on the row at position. */
    public interface OnClickItemListener {
        void onClick(int position);
    }
}
