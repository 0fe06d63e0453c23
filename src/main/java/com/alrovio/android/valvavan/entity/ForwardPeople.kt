/*
 * Immutable value for one forward-target person, where only title may be null.
 */
package com.alrovio.android.valvavan.entity

data class ForwardPeople(val url: String, val title: String?, val desc: String, val isMale: Int,val content:String)
