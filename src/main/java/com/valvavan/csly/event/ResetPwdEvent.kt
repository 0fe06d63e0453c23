/*
 * Holds a single non-null phone string and compares it by value.
 */
package com.valvavan.csly.event

data class ResetPwdEvent(val phone: String)
