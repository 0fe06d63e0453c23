package com.alrovio.android.valvavan.activity.community

import com.valvavan.csly.event.RefreshPage
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

internal class CommunityDetailAtyDeleteCommentCallback(private val aty : CommunityDetailAty) : (Any?, Int, String) -> Unit{
    override fun invoke(t: Any?, code: Int, msg: String) {
        if(BaseResponse.isSuccessful(code)){
            // On success no toast is shown; the RefreshPage event lets subscribers reload the
            // comment list.
            EventBus.getDefault().post(RefreshPage())
        }else{
            ToastUtils.showMsg(aty, msg)
        }
    }
}
