/*
 * Pairs a seat's booking data with an outline Path. path stays null until pointToPath is called
 * with the seat's points.
 */
package com.alrovio.android.valvavan.entity

import android.graphics.Path
import android.graphics.PointF

/**
 * A table (卡座) on a club's seat map: its prices and status, and its outline on the map image as
 * points, from which [pointToPath] builds the closed [path] the map draws and hit-tests.
 */
class ClubSeats {
    var id: String? = null
    var seatName: String? = null

    /** 0 可预订, otherwise taken */
    var seatStatus: Int = 0

    /** 底价 */
    var seatMinCostPrice: String? = null

    /** 预定价 */
    var seatBookPrice: String? = null
    var seatLocation: List<PointF>? = null

    @Transient
    var path: Path? = null

    fun pointToPath(points: List<PointF>?) {
        if (points.isNullOrEmpty()) {
            path = null
            return
        }
        path = Path().apply {
            moveTo(points[0].x, points[0].y)
            for (i in 1 until points.size) {
                lineTo(points[i].x, points[i].y)
            }
            // close() joins the last point back to the first, so three points give a triangle. A
            // null or empty list leaves path null.
            close()
        }
    }
}
