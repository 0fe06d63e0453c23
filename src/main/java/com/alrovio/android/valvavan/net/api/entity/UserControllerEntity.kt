/*
 * Holds login response data in a nested type that Gson reads. Most JSON keys match the property
 * names directly, so user_id and user_type keep snake_case in Kotlin.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

class UserControllerEntity {
    /**
     * user_id and imId are the only nullable Strings here. videoDurationLimit is both nullable and
     * reassignable.
     */
    data class LoginEntity(val user_id:String?,
                           val imId:String?,
                           val isnew:Int,
                           val refreshToken:String,
                           val jwtToken:String,
                           val mobile:String,
                           val user_type:String,
                           //视屏时长限制
                           @SerializedName("videoDurationLimit")
                           var videoDurationLimit:Int?,
                           //完善信息的阶段
                           val completeInfoStep:Int,
                           val imSignature:String,
                           val selfInvitationCode:String)

}
