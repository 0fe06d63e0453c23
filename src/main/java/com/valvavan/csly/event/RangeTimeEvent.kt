/*
 * Holds optional start and end times in milliseconds, and since both are var, its hash changes
 * when either is reassigned.
 */
package com.valvavan.csly.event

data class RangeTimeEvent(
        var startInMillis: Long?,
        var endInMillis: Long?
)
