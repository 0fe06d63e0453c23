/*
 * Completion handler for posting a comment from the detail screen: it closes the input dialog, and
 * on success reloads the screen and returns the input to its empty top-level state; on failure it
 * shows the server's message.
 */
package com.alrovio.android.valvavan.activity.community

import android.app.Dialog
import com.valvavan.csly.view.MaxEmsEditText
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.utils.ToastUtils

internal class CommentCallback(private val dialog : Dialog,private val aty : CommunityDetailAty) : (Any?, Int, String) -> Unit{
    override fun invoke(t: Any?, code: Int, msg: String) {
        // The dialog is closed whether or not the comment succeeded.
        if(dialog.isShowing){
            dialog.dismiss()
        }
        if(BaseResponse.isSuccessful(code)){
            // The reload brings the new comment into the list.
            aty.onRefresh()
            val toastMsg = aty.getString(R.string.toast_comment_success)
            ToastUtils.showMsg(aty, toastMsg)
            // Resetting pID makes the next comment a top-level one rather than a reply, and the
            // input is cleared to match.
            aty.pID = 0
            aty.findViewById<MaxEmsEditText>(R.id.contentEt)?.setText("")
            aty.findViewById<MaxEmsEditText>(R.id.contentEt)?.hint = "有爱评论，说点儿好听的 ~"
        }else{
            ToastUtils.showMsg(aty, msg)
        }
    }
}
