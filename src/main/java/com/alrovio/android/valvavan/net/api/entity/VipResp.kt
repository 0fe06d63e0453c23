/*
 * Wraps a VIP response: user details from user_info and plans from vip_list.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.alrovio.android.valvavan.entity.UserInfoEntity

data class VipResp(
    @SerializedName("user_info")
    val userInfo: UserInfoEntity,

    @SerializedName("vip_list")
    val list: List<VipEntity>
)
