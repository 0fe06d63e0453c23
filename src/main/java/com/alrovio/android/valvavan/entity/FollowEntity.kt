/*
 * Immutable value for one follow list row, where only title may be null.
 */
package com.alrovio.android.valvavan.entity

data class FollowEntity(val url: String, val title: String?, val desc: String, val isFollow: Boolean)
