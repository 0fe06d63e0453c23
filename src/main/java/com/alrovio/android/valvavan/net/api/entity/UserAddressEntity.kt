/*
 * Holds one user address that Gson reads from JSON. The @SerializedName keys map snake_case fields
 * such as area_id onto camelCase properties. Fields without an annotation, like address, code and
 * memo, use their own names as keys.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * isDefault is an Int flag, not a Boolean. Each region level (pro, city, county, area) comes as a
 * numeric ID with a matching name string.
 */
data class UserAddressEntity(
        val address: String,
        @SerializedName("area_id")
        val areaID: Int,
        @SerializedName("area_name")
        val areaName: String,
        @SerializedName("city_id")
        val cityID: Int,
        @SerializedName("city_name")
        val cityName: String,
        val code: String,
        val contacts: String,
        @SerializedName("contacts_phone")
        val contactsPhone: String,
        @SerializedName("county_id")
        val countryID: Int,
        @SerializedName("county_name")
        val countryName: String,
        @SerializedName("full_address")
        val fullAddress: String,
        val id: String,
        @SerializedName("is_default")
        val isDefault: Int,
        val memo: String,
        @SerializedName("pro_id")
        val proID: Int,
        @SerializedName("pro_name")
        val proName: String,
        @SerializedName("update_date")
        val updateDate: String,
        @SerializedName("user_id")
        val userID: String,
        @SerializedName("user_name")
        val userName: String,
)
