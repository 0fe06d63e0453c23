/*
 * Carries a phone number and a code together as one immutable event value.
 */
package com.valvavan.csly.event

data class AuthCodeLoginEvent(val phone: String, val code: String)
