/*
 * Fixes id and the integer type, while the nullable code can be reassigned later.
 */
package com.valvavan.csly.event

class ShareEvent(
        val id: String,
        val type: Int,
        var code: String?
)
