/*
 * Callback that receives a single picked time as epoch milliseconds.
 */
package com.alrovio.android.valvavan.listener

interface OnTimePickerListener {

    fun onSingleTimePicker(timeInMillis: Long)

}
