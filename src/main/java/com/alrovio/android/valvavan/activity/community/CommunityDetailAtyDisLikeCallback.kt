/*
 * Reports a block response from the detail screen as a toast, showing a fixed success text or the
 * server's message on failure; the screen itself is not changed.
 */
package com.alrovio.android.valvavan.activity.community

import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.utils.ToastUtils

internal class CommunityDetailAtyDisLikeCallback(private val aty: CommunityDetailAty) : (Any?, Int, String) -> Unit{
    override fun invoke(t: Any?, code: Int, msg: String) {
        if(BaseResponse.isSuccessful(code)){
            ToastUtils.showMsg(aty, "屏蔽成功")
        }else{
            ToastUtils.showMsg(aty, msg)
        }
    }
}
