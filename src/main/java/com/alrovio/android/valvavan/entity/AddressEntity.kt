/*
 * A plain mutable record of an address. Province, city and county each carry both a name and a
 * numeric code, followed by the street line.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

/**
 * A delivery address of the user. A new one is built by the edit screen and sent as the body of
 * the add / update request. Serializable so the edit screen can receive it in an Intent.
 */
class AddressEntity : Serializable {
    var id: Long = 0
    var contact: String? = null
    var contactPhone: String? = null
    var province: String? = null
    /**
     * Each region code defaults to 0 when the server or the edit screen sets none.
     */
    var provinceCode: Int = 0
    var city: String? = null
    var cityCode: Int = 0
    var county: String? = null
    var countyCode: Int = 0

    /** street and number */
    var address: String? = null

    /** province, city, county and address as one line, filled by the server */
    var fullAddress: String? = null
    var isDefault: Boolean = false
}
