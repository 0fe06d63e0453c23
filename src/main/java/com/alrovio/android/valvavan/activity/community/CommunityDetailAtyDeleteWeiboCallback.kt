/*
 * Reports a delete response to the detail screen: on success it shows a toast, passes a result
 * back and closes the screen; on failure it shows the server's message.
 */
package com.alrovio.android.valvavan.activity.community

import android.app.Activity
import android.content.Intent
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.utils.ToastUtils
import java.io.Serializable

internal class CommunityDetailAtyDeleteWeiboCallback(private val aty : CommunityDetailAty) : (Any?, Int, String) -> Unit{
    override fun invoke(t: Any?, code: Int, msg: String) {
        if(BaseResponse.isSuccessful(code)){
            ToastUtils.showMsg(aty, "删除成功")
            val i = Intent().putExtra("status", 1)
                .putExtra("position", aty.mPosition as Serializable?)
            // setResult runs before finish, so the opening screen gets RESULT_OK with status 1 and
            // this screen's position.
            aty.setResult(Activity.RESULT_OK,i)
            aty.finish()
        }else{
            ToastUtils.showMsg(aty, msg)
        }
    }
}
