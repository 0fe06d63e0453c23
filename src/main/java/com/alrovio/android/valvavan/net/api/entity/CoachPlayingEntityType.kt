/*
 * Gson fills this immutable data class from one JSON classification record, binding each property
 * to the snake_case key named in its SerializedName annotation.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Key classify_title fills parentClassifyTitle, and has_child arrives as a String.
 */
data class CoachPlayingEntityType(
    @SerializedName("id")
    val id:String,
    @SerializedName("parent_classify_id")
    val parentClassifyID:String,
    @SerializedName("classify_title")
    val parentClassifyTitle:String,
    @SerializedName("classify_sort")
    val classifySort:Int,
    @SerializedName("has_child")
    val hasChild:String,
    @SerializedName("classify_type")
    val classifyType:Int

)
