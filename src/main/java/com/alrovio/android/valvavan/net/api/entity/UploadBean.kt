package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * 文件上传bean
 */
data class UploadBean(
        var filePath: String,
        @SerializedName("contentType")
        val contentType : String,
        @SerializedName("fileExt")
        val fileExt : String,
        @SerializedName("fileUrl")
        val fileUrl : String,
        @SerializedName("uploadUrl")
        val uploadUrl : String)
