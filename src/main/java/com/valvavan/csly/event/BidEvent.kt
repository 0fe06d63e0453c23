/*
 * Holds two mutable Ints, range and lowest; equals and hashCode use both.
 */
package com.valvavan.csly.event

data class BidEvent(var range:Int,var lowest:Int)
