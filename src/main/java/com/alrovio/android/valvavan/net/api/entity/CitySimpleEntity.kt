/*
 * A mutable code-and-name pair whose name defaults to an empty string rather than null.
 */
package com.alrovio.android.valvavan.net.api.entity

/** A province or city of the region picker: its code and name. */
class CitySimpleEntity {
    var id: Long = 0
    var name: String = ""
}
