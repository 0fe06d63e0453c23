/*
 * Callback reporting a clicked item's position along with its nullable, untyped data.
 */
package com.alrovio.android.valvavan.listener

interface OnItemClickListener {
    fun onItemClick(position: Int, data: Any?)
}
