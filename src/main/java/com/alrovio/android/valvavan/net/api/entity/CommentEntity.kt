/*
 * Holds one page of comments parsed by Gson: a total count, the page size and the comment rows.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class CommentEntity (

    @SerializedName("total")
    val totalSize: Int,

    @SerializedName("size")
    val currentSize: Int,

    @SerializedName("rows")
    val rows: List<CommentItemEntity>


)
