/*
 * Handles a tap in the detail screen's bottom option sheet by reading and changing the screen's
 * post data directly: the author gets favourite and delete, everyone else chat, favourite, follow,
 * shield, dislike and report. Toggles flip the local flag, rebuild the option list so labels
 * change, and then send the request through UIUtils; deletion and dislike report back through
 * callbacks on the screen.
 */
package com.alrovio.android.valvavan.activity.community

import android.content.Intent
import android.widget.CheckBox
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.UIUtils
import java.io.Serializable

class BottomItemClickListener(private val aty : CommunityDetailAty) : OnItemClickListener{
    override fun onItemClick(position: Int, data: Any?) {
        // Rapid repeat taps are dropped so a toggle or request is not fired twice.
        if(BaseClickUtils.isFastClick()){
            return
        }
        val userId = aty.userID
        // With no stored user the viewer is treated as another user and gets that option list.
        val u = SharePreferenceUtil.getCurrentUserInfo()
        // The author of the post gets a different option list than other users
        if(u != null && userId == u.id){
            // The author's list has two options: 0 toggles favourite, 1 deletes the post.
            when(position){
                0 ->{
                    // The rebuild has to follow the flip, since the option labels are made from
                    // the flag.
                    aty.mContentData.isCollection = !aty.mContentData.isCollection
                    aty.initBottomListData()
                    aty.mAdapter.setData(aty.mListData)
                    // The listener is detached before setting isChecked, otherwise the
                    // programmatic change would fire it and send a second collection request.
                    aty.findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener(null)
                    aty.findViewById<CheckBox>(R.id.icon_favorite).isChecked = aty.mContentData.isCollection
                    // The re-attached listener sends requests for taps on the favourite box
                    // itself; its last argument 2 is passed the same way by every collection call
                    // here.
                    aty.findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener { _, isChecked ->
                        aty.mWid?.let {
                            UIUtils.collection(aty, isChecked, it, 2)
                        }
                    }
                    // The request uses the already toggled flag, so the server receives the new
                    // state.
                    aty.mWid?.let {
                        UIUtils.collection(aty, aty.mContentData.isCollection, it, 2)
                    }
                }
                1 ->{
                    aty.mWid?.let {
                        // The delete callback finishes this screen on success.
                        CircleModel.deleteWeibo(it, CommunityDetailAtyDeleteWeiboCallback(aty))
                    }
                }
                else ->{}
            }
        }else{
            // Other users' positions run 0 chat, 1 favourite, 2 follow, 3 shield, 4 dislike, 5
            // report, which must match the order built by initBottomListData.
            when(position){
                5 ->{
                    // The post id goes along as a Serializable extra under "id"; it is null when
                    // the screen has no post id.
                    aty.startActivity(Intent(aty, ReportActivity::class.java).putExtra("id", aty.mWid as Serializable?))
                }
                4 ->{
                    // Disliking is sent only when withAuth returns true.
                    if(UIUtils.withAuth(aty)){
                        aty.mWid?.let {
                            // The callback object receives the server's answer and acts on the
                            // screen.
                            CircleModel.disLike(it, CommunityDetailAtyDisLikeCallback(aty))
                        }
                    }

                }
                3 ->{
                    UIUtils.shield(aty, true, aty.userID, "0")
                }
                2 ->{
                    // The flag is flipped locally first so the option list redraws with the new
                    // label before the request goes out.
                    aty.mContentData.isFollow = !aty.mContentData.isFollow
                    aty.initBottomListData()
                    aty.mAdapter.setData(aty.mListData)
                    // The flipped flag is sent, so a user already followed is unfollowed.
                    UIUtils.follow(aty, aty.mContentData.isFollow, aty.userID)
                }
                1 ->{
                    // Same toggle as the author's position 0, including the detached listener
                    // while isChecked is set.
                    aty.mContentData.isCollection = !aty.mContentData.isCollection
                    aty.initBottomListData()
                    aty.mAdapter.setData(aty.mListData)
                    aty.findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener(null)
                    aty.findViewById<CheckBox>(R.id.icon_favorite).isChecked = aty.mContentData.isCollection
                    aty.findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener { _, isChecked ->
                        aty.mWid?.let {
                            UIUtils.collection(aty, isChecked, it, 2)
                        }
                    }
                    aty.mWid?.let {
                        UIUtils.collection(aty, aty.mContentData.isCollection, it, 2)
                    }
                }
                0 ->{
                    // Chat needs a complete profile; otherwise the dialog is shown and nothing
                    // else happens.
                    if(!UIUtils.userInfoIsComplete()){
                        DialogUtils.showCompleteInfoDialog(aty)
                        return
                    }
                    // The chat is opened with the author's IM id as text and their nickname, or an
                    // empty name when none is known.
                    IMUtils.startChat(aty.mContentData.imId.toString(), aty.mContentData.nickname ?: "")
                }
                else ->{}
            }
        }
    }
}
