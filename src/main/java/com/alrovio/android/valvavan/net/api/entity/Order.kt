/*
 * Wraps the single bill identifier read from an order response's bll_id key.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class Order(
        @SerializedName("bll_id") val billID: String
)
