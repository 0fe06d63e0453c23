package com.alrovio.android.valvavan.entity

/** A reason that can be picked when reporting a post or user. */
class ReportTagsEntity {
    var id: Long? = null
    var name: String? = null

    /** the reason asks the user for a description */
    var isNeedContent: Boolean? = false
}
