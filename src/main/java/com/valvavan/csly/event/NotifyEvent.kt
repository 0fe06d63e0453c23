/*
 * Bundles an id, an integer type and a nullable url, and compares by identity.
 */
package com.valvavan.csly.event

class NotifyEvent(
        val id: String,
        val type: Int,
        val url: String?
)
