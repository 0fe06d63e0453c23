/*
 * Room entity for the locally stored city list. @JvmField exposes every column as a plain Java
 * field with no accessors. hot_key is the only nullable column.
 */
package com.alrovio.android.valvavan.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the city table, filled from the server's city list on start (id is the city code).
 * The picker also uses it for its "history"/"hot" header rows (fChar "0" and "1").
 */
@Entity(tableName = "city")
class City {
    /**
     * Because id is the key, an inserted city with an existing id replaces the stored row through
     * CityDao's REPLACE insert.
     */
    @PrimaryKey
    @JvmField
    var id: Int = 0
    @JvmField
    var name: String = ""
    @JvmField
    var fChar: String = ""
    @JvmField
    var isHot: Int = 0
    @JvmField
    var isDel: Int = 0
    @JvmField
    var sort: Int = 0
    @JvmField
    var hot_key: String? = null
}

/** The Room entity of the city table is the city row itself. */
typealias CityEntity = City
