/*
 * Reports which dialog button was pressed: onConfirm or onCancel.
 */
package com.valvavan.csly.listener;

public interface DialogClickListener {
    void onConfirm();
    void onCancel();
}
