/*
 * Describes one entry in a bidding queue as Gson reads it from JSON.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * The rank comes as a String under rank_no, so any numeric use needs parsing; the user level, card
 * status and VIP status each come as an Int plus a matching picture string.
 */
data class BiddingQueue(
    @SerializedName("id")
    val id :String,
    @SerializedName("card_status")
    val cardStatus:Int,
    @SerializedName("price")
    val price :Int,
    @SerializedName("rank_no")
    val rankNO :String,
    @SerializedName("user_level")
    val userLevel:Int,
    @SerializedName("user_name")
    val userName:String,
    @SerializedName("user_level_pic")
    val levelPic:String,
    @SerializedName("card_status_pic")
    val cardPic :String,
    @SerializedName("vip_status_pic")
    val vipPic:String,
    @SerializedName("vip_status")
    val vipStatus:Int
    )
