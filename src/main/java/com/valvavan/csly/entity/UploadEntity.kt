/*
 * Pairs a local file path with the content type, extension, file URL and upload URL that Gson maps
 * from JSON keys.
 */
package com.valvavan.csly.entity

import com.google.gson.annotations.SerializedName

data class UploadEntity(
    var filePath:String,

    @SerializedName("contentType")
    val contentType: String, // image/jpeg

    @SerializedName("fileExt")
    val fileExt: String, // jpg

    @SerializedName("fileUrl")
    val fileUrl: String,

    @SerializedName("uploadUrl")
    val uploadUrl: String
)
