/*
 * Holds an id, a type and an optional url that defaults to null; not a data class, so instances
 * compare by identity.
 */
package com.valvavan.csly.event

class BannerEvent constructor(val id: Long, val type: Int, val url: String? = null)
