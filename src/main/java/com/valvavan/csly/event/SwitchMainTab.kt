/*
 * Holds one integer index, and nothing here limits its range or sign.
 */
package com.valvavan.csly.event

data class SwitchMainTab(
        val index: Int
)
