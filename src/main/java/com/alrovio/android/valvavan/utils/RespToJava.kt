/*
 * Unwraps network response objects into plain data for Java callers. Each converter returns null
 * unless BaseResponse.isSuccessful accepts statusCode and the object is the expected wrapper type.
 * If both hold, the payload is cast to the type the caller asks for.
 */
package com.alrovio.android.valvavan.utils

import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import com.alrovio.android.valvavan.net.BaseResponse

/**
 * 用于kotlin中与java交互中返回值的处理
 */
object RespToJava {


    /**
     * Ignores statusCode and returns any itself when it is a VoidResp, otherwise null.
     */
    fun convertToVoidResp(any: Any?,statusCode: Int?): VoidResp?{
        return (any as? VoidResp)
    }

    /**
     * T is erased at runtime, so as? T does not check the payload's type; a mismatch shows up as a
     * ClassCastException where the caller uses the value.
     */
    fun  <T> converterToBaseResp(any: Any,statusCode: Int?): T ?{
        return if (BaseResponse.isSuccessful(statusCode) && any is BaseResp<*>){
            val data = any.data
            (data as? T)
        }else{
            null
        }
    }

    fun  <T> converterToBaseListResp(any: Any,statusCode: Int?): List<T> ?{
        return if (BaseResponse.isSuccessful(statusCode) && any is BaseListResp<*>){
            val data = any.data
            (data as List<T>)
        }else{
            null
        }
    }



    fun  <T> converterToBaseDataListResp(any: Any,statusCode: Int?): List<T>?{
        return if (BaseResponse.isSuccessful(statusCode) && any is BaseDataListResp<*>){
            // Reads the list nested inside data rather than data itself.
            val list = any.data.list
            (list as List<T>)
        }else{
            null
        }
    }


    fun converterToBaseListRespKotlin(any: Any,statusCode: Int?): List<CommonAudienceEntity> ?{
        return if (BaseResponse.isSuccessful(statusCode) && any is BaseListResp<*>){
            val data = any.data
            (data as List<CommonAudienceEntity>)
        }else{
            null
        }
    }

    fun  <T> converterToBaseMutableListResp(any: Any,statusCode: Int?): MutableList<T> ?{
        return if (BaseResponse.isSuccessful(statusCode) && any is BaseListResp<*>){
            val data = any.data
            (data as MutableList<T>)
        }else{
            null
        }
    }
}
