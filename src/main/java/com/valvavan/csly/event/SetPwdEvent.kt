/*
 * Has the same shape as ResetPwdEvent but is a distinct type, so the two never compare equal.
 */
package com.valvavan.csly.event

data class SetPwdEvent(val phone: String)
