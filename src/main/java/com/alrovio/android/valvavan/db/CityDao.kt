/*
 * Room queries over the city table: the whole table, hot cities, exact and partial name lookups,
 * lookup by code, clearing, and bulk insert. All but insertAll run on the calling thread.
 * insertAll defers the insert until its Completable is subscribed.
 */
package com.alrovio.android.valvavan.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable

@Dao
abstract class CityDao {
    @Query("SELECT * FROM city")
    abstract fun getAll(): List<City>

    /**
     * Hot cities are those with isHot 1, returned in ascending sort order.
     */
    @Query("SELECT * FROM city WHERE isHot = 1 ORDER BY sort")
    abstract fun findCityByHot(): List<City>

    @Query("SELECT * FROM city WHERE name = :name LIMIT 1")
    abstract fun getCityByName(name: String?): City?

    /** Cities whose name contains the given text. */
    @Query("SELECT * FROM city WHERE name LIKE '%' || :name || '%'")
    abstract fun getCityDimByName(name: String?): List<City>

    /**
     * The text cityCode is compared against the integer id column. SQLite gives the bound value
     * numeric affinity, so "42" finds the row with id 42.
     */
    @Query("SELECT * FROM city WHERE id = :cityCode LIMIT 1")
    abstract fun getCityDimByCityCode(cityCode: String?): City?

    @Query("DELETE FROM city")
    abstract fun clearCity()

    /**
     * A duplicate id replaces the old row, so refilling the table keeps one row per city code.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCities(list: List<City>)

    /** Room's RxJava adapter is not on the class path, so the insert is wrapped here. */
    fun insertAll(list: List<City>): Completable = Completable.fromAction { insertCities(list) }
}
