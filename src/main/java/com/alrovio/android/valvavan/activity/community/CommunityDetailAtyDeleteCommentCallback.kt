package com.alrovio.android.valvavan.activity.community

import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.utils.ToastUtils

internal class CommunityDetailAtyDeleteCommentCallback(private val aty : CommunityDetailAty) : (Any?, Int, String) -> Unit{
    override fun invoke(t: Any?, code: Int, msg: String) {
        if(BaseResponse.isSuccessful(code)){
            // On success no toast is shown; the comment list is loaded again.
            aty.onRefresh()
        }else{
            ToastUtils.showMsg(aty, msg)
        }
    }
}
