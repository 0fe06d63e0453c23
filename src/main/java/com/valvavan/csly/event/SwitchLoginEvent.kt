/*
 * Carries one LoginModel mode and compares by value with other instances.
 */
package com.valvavan.csly.event

data class SwitchLoginEvent(
        val mode: LoginModel
)
