/*
 * Runs follow and group-membership requests through UserLoader, sending each success to
 * parseVoidResp along with the caller's onResponse. Any stream error becomes code 4004 with an
 * empty payload. Each subscription is registered through addDispose, and a null loader result
 * means no callback fires.
 */
package com.alrovio.android.valvavan.net.model

import com.valvavan.csly.net.BaseModel
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader

/**
 * 用户关联操作，关注、加群等
 */
object UserActionModel : BaseModel() {

    /**
     * Fans are keyed by a numeric user ID, while groups below use string IDs. deleteFans mirrors
     * this call.
     */
    fun addFans(userID: Long, onResponse: (Any?, Int, String) -> Unit) {
        UserLoader.addFans(userID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    fun deleteFans(userID: Long, onResponse: (Any?, Int, String) -> Unit) {
        UserLoader.deleteFans(userID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * Only groupID reaches UserLoader here and in deleteGroup.
     */
    fun addGroup(token: String, groupID: String, onResponse: (Any?, Int, String) -> Unit) {
        UserLoader.addGroup(groupID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    fun deleteGroup(token: String, groupID: String, onResponse: (Any?, Int, String) -> Unit) {
        UserLoader.deleteGroup(groupID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }


}
