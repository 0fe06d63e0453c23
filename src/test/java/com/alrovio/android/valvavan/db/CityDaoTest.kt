/*
 * Runs the city queries of the Room DAO on three cities: two hot and one not, inserted out of sort
 * order. It checks the full list, the hot list in sort order, exact and partial name lookups, and
 * lookup by code. Clearing the table at the start and end keeps the count checks independent of
 * other data in the shared database.
 */
package com.alrovio.android.valvavan.db

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CityDaoTest {

    private fun city(id: Int, name: String, fChar: String, hot: Int, sort: Int) = City().apply {
        this.id = id; this.name = name; this.fChar = fChar; isHot = hot; this.sort = sort
    }

    @Test
    fun citySelectionQueries() {
        // getInstance gives the app's database, so rows from earlier runs may be present;
        // clearCity first makes the count of 3 exact.
        val dao = AppDatabaseDao.getInstance(RuntimeEnvironment.getApplication()).cityDao()
        dao.clearCity()
        dao.insertAll(
            listOf(
                city(510100, "成都市", "C", 1, 2),
                city(110100, "北京市", "B", 1, 1),
                city(530100, "昆明市", "K", 0, 3)
            )
        ).blockingAwait()

        assertEquals(3, dao.getAll().size)
        // Only the isHot = 1 rows come back, in sort order: 北京市 (sort 1) comes before 成都市 (sort 2)
        // even though it was inserted second.
        assertEquals(listOf("北京市", "成都市"), dao.findCityByHot().map { it.name })
        assertEquals(510100, dao.getCityByName("成都市")?.id)
        // getCityByName needs the whole name, so "成都" finds nothing, while getCityDimByName below
        // matches the same text as part of a name.
        assertNull(dao.getCityByName("成都"))
        assertEquals(listOf("成都市"), dao.getCityDimByName("成都").map { it.name })
        // The city code is passed as a string and matched against the integer id 530100.
        assertEquals("昆明市", dao.getCityDimByCityCode("530100")?.name)

        dao.clearCity()
        assertEquals(0, dao.getAll().size)
    }
}
