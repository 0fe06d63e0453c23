/*
 * The seat and region lists default to empty, so a map with neither can be iterated without null
 * checks.
 */
package com.alrovio.android.valvavan.entity

/**
 * A club's seat map: its tables with their outlines and the regions that group them.
 */
class NightPathEntity {
    var id: String? = null
    var clubName: String? = null
    var pic: String? = null
    var clubSeats: List<ClubSeats> = emptyList()
    var clubRegions: List<ClubRegions> = emptyList()
}
