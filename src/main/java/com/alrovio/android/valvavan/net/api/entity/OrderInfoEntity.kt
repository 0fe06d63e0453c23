/*
 * Carries the flat fields of one order; Gson reads the tel, ticket_price and freight_fee keys into
 * properties named telephone, price and fee.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * This is the type of the info field in OrderDetailEntity, so changing a key here also changes how
 * that response is parsed.
 */
data class OrderInfoEntity(
    @SerializedName("address") val address: String,
    @SerializedName("amount") val amount: Int,
    @SerializedName("tel") val telephone: String,
    @SerializedName("date_name") val dateName: String,
    @SerializedName("festival_name") val festivalName: String,
    @SerializedName("id") val id: String,
    @SerializedName("qty") val qty: Int,
    @SerializedName("ticket_price") val price: Int,
    @SerializedName("freight_fee") val fee: Int,
    @SerializedName("ticket_address") val ticketAddress: String,
    @SerializedName("type_name") val typeName: String
)
