/*
 * Holds one bill order as Gson decodes it from JSON. Each property is bound to its wire key
 * through @SerializedName, so Kotlin names may differ from keys such as bll_status. Dates stay
 * strings and flags such as can_cancel stay Int, with no parsing here.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

 /**
  * As a data class, its equals, hashCode and copy cover all 24 properties. The amount fields are
  * Int, so Gson rejects a fractional JSON value such as 12.5 with a parse error.
  */
 data class BillOrderDetail (
        @SerializedName("pay_amount") val payAmount: Int,
        @SerializedName("amount") val amount: Int,
        @SerializedName("bll_cover") val billCover: String,
        @SerializedName("bll_date") val billDate: String,
        @SerializedName("bll_id") val billID: String,
        @SerializedName("bll_no") val billNo: String,
        @SerializedName("bll_status") val bllStatus: Int,
        @SerializedName("bll_title") val billTitle: String,
        @SerializedName("bll_type") val billType: Int,
        @SerializedName("can_cancel") val canCancel: Int,
        @SerializedName("can_upload") val canUpload: Int,
        @SerializedName("id") val id: String,
        @SerializedName("is_del") val isDel: Int,
        @SerializedName("items_count") val ItemsCount: Int,
        @SerializedName("memo") val memo: String,
        @SerializedName("pay_back_date") val payBackDate: String,
        @SerializedName("pay_date") val payDate: String,
        @SerializedName("pay_no") val payNo: String,
        @SerializedName("pay_status") val payStatus: Int,
        @SerializedName("pay_type") val payType: Int,
        @SerializedName("sub_title") val subTitle: String,
        @SerializedName("user_name") val userName: String,
        @SerializedName("telephone") val telephone: String,
        @SerializedName("user_id") val userID: String
 )
