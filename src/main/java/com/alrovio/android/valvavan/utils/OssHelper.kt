/*
 * Builds a video-snapshot URL by appending an x-oss-process query; the defaults take a fast JPEG
 * frame at 1000 ms, 720 by 540.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context

//缩略图或者粗粒度图
open class OssHelper(context: Context) {

    fun defaultSnapshotVideo(url:String):String{
        return snapshotVideo(url)
    }
    fun snapshotVideo(url:String,itemInMillis:Int = 1000,width:Int= 720,height:Int= 540):String{
        return "$url?x-oss-process=video/snapshot,t_${itemInMillis},f_jpg,w_${width},h_${height},m_fast,ar_auto"
    }

}
