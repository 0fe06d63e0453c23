/*
 * Gson reads the "group_id" JSON field into groupID as a string.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class CreateGroupResp(
    @SerializedName("group_id")
    var groupID : String
)
