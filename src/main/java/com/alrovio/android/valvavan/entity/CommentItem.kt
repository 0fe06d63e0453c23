/*
 * Immutable value holding one comment row; title, otherTotal and otherRespect may be null, and
 * every other field is required.
 */
package com.alrovio.android.valvavan.entity

data class CommentItem(val url: String,
                       val title: String?,
                       val desc: String,
                       val isMale: Int,
                       val content:String,
                       val state: Boolean,
                       val count: Int,
                       val otherTotal: Int?,
                       val otherRespect: String?)
