/*
 * Pairs a phone string and a code string, both non-null, and compares them by value.
 */
package com.valvavan.csly.event

data class PwdLoginEvent(val phone: String, val code: String)
