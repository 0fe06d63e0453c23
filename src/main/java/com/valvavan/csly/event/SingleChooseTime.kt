/*
 * Wraps one optional timestamp t, and two instances holding null compare equal.
 */
package com.valvavan.csly.event

data class SingleChooseTime(
        val t: Long?
)
