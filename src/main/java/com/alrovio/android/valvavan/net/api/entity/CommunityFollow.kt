/*
 * Gson fills this holder from one JSON object, reading the "rows" array into follows and the
 * "recommend_user" array into recommends.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.valvavan.csly.entity.BasicUserEntity
import com.alrovio.android.valvavan.entity.PersonalPublishEntity

data class CommunityFollow(
    @SerializedName("rows")
    val follows : List<BasicUserEntity>,
    @SerializedName("recommend_user")
    val recommends : List<PersonalPublishEntity>
)
