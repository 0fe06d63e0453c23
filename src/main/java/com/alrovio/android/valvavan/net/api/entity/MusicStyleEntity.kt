package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

//音乐风格
data class MusicStyleEntity(
    @SerializedName("id")
    val id:String,
    @SerializedName("name")
    val name:String,
    @SerializedName("cover")
    val cover:String,
    @SerializedName("info")
    val info:String,
    @SerializedName("sort")
    val sort:Int,
    @SerializedName("is_hot")
    val idHot:Int,
    @SerializedName("is_del")
    val idDel:Int
)
