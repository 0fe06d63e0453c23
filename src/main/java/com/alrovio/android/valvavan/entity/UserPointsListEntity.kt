/*
 * Wraps the page's rows in list, which is null when none were set.
 */
package com.alrovio.android.valvavan.entity

/**
 * One page of the points ranking.
 */
class UserPointsListEntity {
    var list: List<UserPointsEntity>? = null
}
