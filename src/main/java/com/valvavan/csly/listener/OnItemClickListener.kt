/*
 * A single-method callback, so a Kotlin lambda can serve as the listener.
 */
package com.valvavan.csly.listener

fun interface OnItemClickListener {
    fun onItemClick(position: Int, data: Any?)
}
