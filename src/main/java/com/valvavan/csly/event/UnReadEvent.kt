/*
 * Wraps an integer count like NotifyUnReadEvent, but as a data class it compares by value.
 */
package com.valvavan.csly.event

data class UnReadEvent(
        val num: Int
)
