/*
 * Gson maps groupName to the "group_name" key and members to a "members" string array.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class CreateGroupParams(
    @SerializedName("group_name")
    var groupName : String,
    @SerializedName("members")
    var members : List<String>
)
