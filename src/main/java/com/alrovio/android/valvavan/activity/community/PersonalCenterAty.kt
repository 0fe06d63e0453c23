/*
 * Opens a user's profile page from an id of any type, compared as a string: the signed-in user,
 * matched on the stored id or IM id, goes to MyInfoActivity, and anyone else is first looked up
 * through the Tencent IM SDK before UserInfoActivity opens. Both pages get the id as a string
 * under EXTRA_DATA.
 */
package com.alrovio.android.valvavan.activity.community

import android.content.Context
import android.content.Intent

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.alrovio.android.valvavan.utils.SharePreferenceUtil

class PersonalCenterAty {
    companion object {
        private const val EXTRA_DATA = "extra_user_id"
        const val TAG = "PersonalCenterAty"
        fun toOpenPage(context: Context,  userID:Any?){
            // The current user's own page opens MyInfoActivity; other users are looked up in IM first
            if("$userID"!="${SharePreferenceUtil.getCurrentUserInfo()?.id}"&&"$userID"!=SharePreferenceUtil.getCurrentUserInfo()?.imId ){
                // A null id renders as "null" in the check above, so it gets here only when a
                // stored user's ids differ from "null", and then nothing opens.
                if (userID == null) return
                val ids:ArrayList<String> = ArrayList()
                ids.add("$userID")
                // The lookup is asynchronous, so the page opens from the callback after this
                // method has returned; a failed lookup still opens UserInfoActivity, while an
                // empty result opens nothing.
                V2TIMManager.getInstance().getUsersInfo(ids,object:V2TIMValueCallback<List<V2TIMUserFullInfo>>{
                    override fun onError(code: Int, desc: String) {
                        context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra(
                            EXTRA_DATA,"$userID"))
                    }

                    override fun onSuccess(v2TIMUserFullInfos: List<V2TIMUserFullInfo>) {
                        // No page is opened for users with role 1
                        if (v2TIMUserFullInfos.isNotEmpty() && v2TIMUserFullInfos[0].role != 1) {
                            context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra(
                                EXTRA_DATA,"$userID"))
                        }
                    }
                })
            }else{
                context.startActivity(Intent(context, MyInfoActivity::class.java).putExtra(
                    EXTRA_DATA,"$userID"))
            }
        }
    }
}
