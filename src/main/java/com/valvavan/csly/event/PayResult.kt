/*
 * Is a data class holding one integer state, so instances with equal states compare equal.
 */
package com.valvavan.csly.event

data class PayResult(val state: Int)
