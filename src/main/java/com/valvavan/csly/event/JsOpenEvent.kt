/*
 * Pairs an Int type with an optional String id that defaults to null.
 */
package com.valvavan.csly.event

data class JsOpenEvent(val type:Int, val id: String? = null)
