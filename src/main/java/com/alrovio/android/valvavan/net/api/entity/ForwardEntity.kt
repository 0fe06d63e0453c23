/*
 * Holds one page of forwarded items read by Gson from JSON: the overall total, the count in this
 * response, and the rows.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class ForwardEntity(
        /**
         * 总数量
         */
        @SerializedName("total_size")
        val totalSize: Int,
        /**
         * 当前列表数目
         */
        @SerializedName("rows_size")
        val currentSize: Int,
        @SerializedName("rows")
        val rows: List<ForwardItemEntity>
)
