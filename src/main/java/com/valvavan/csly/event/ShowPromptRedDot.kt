/*
 * Wraps one flag saying whether a red dot should show, and compares it by value.
 */
package com.valvavan.csly.event

data class ShowPromptRedDot(val showRedDot: Boolean)
