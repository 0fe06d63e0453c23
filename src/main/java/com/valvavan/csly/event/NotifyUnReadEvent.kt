/*
 * Wraps a single integer count and, as a plain class, compares by identity rather than value.
 */
package com.valvavan.csly.event

class NotifyUnReadEvent(
        val num: Int
)
