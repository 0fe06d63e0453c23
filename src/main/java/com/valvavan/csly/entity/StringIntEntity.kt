package com.valvavan.csly.entity

/**
 * A label with a drawable resource id, for the rows of the bottom dialogs.
 */
data class StringIntEntity(val key: String, val value: Int)
