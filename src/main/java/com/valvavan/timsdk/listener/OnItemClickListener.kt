/*
 * Callback contract for reporting a tapped list row's position and data.
 */
package com.valvavan.timsdk.listener

interface OnItemClickListener {
    fun onItemClick(position: Int, data: Any?)
}
