/*
 * Carries one chosen address id as a Long in an immutable event.
 */
package com.valvavan.csly.event

data class ChooseAddressEvent(val addId: Long)
