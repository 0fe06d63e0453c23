/*
 * Lets the user pick one of their conversations and sends the ShareEntity from the launching
 * intent to it as a custom IM message. onCreate must run first to set mData. getData fills the
 * joined-group list and then the conversation provider. The click listener installed in setAdapter
 * serializes mData to JSON, sends it with offline-push details and closes the screen.
 */
package com.tencent.uikit.base

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valvavan.csly.entity.ShareEntity
import com.valvavan.csly.view.BaseListActivity
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.uikit.config.TUIKitConfigs
import com.tencent.uikit.modules.chat.base.OfflineMessageBean
import com.tencent.uikit.modules.chat.base.OfflineMessageContainerBean
import com.tencent.uikit.modules.conversation.ConversationListAdapter
import com.tencent.uikit.modules.conversation.ConversationManagerKit
import com.tencent.uikit.modules.conversation.ConversationProvider
import com.tencent.uikit.utils.ToastUtil

class SelectConversationActivity : BaseListActivity() {

    /**
     * Set only in onCreate from the "data" extra. The cast throws if that extra is missing or is
     * not a ShareEntity, so launchers such as ShareUtil.showShareDialog must supply it.
     */
    private lateinit var mData: ShareEntity
    /**
     * This is the same list instance handed to the adapter below, so getData refills it in place
     * rather than replacing it.
     */
    private var groups: MutableList<V2TIMGroupInfo> = mutableListOf()
    internal var conversationListAdapter = ConversationListAdapter(groups)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mData = intent.getSerializableExtra("data") as ShareEntity
    }

    override fun getData() {
        // Conversations are loaded only inside the group-list success callback, so the provider is
        // set only after the group query succeeds.
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo?>?> {
            override fun onSuccess(v2TIMGroupInfos: List<V2TIMGroupInfo?>?) {
                // A null result keeps the previous groups, while a non-null one replaces them
                // wholesale.
                if (v2TIMGroupInfos != null) {
                    groups.clear()
                    @Suppress("UNCHECKED_CAST")
                    groups.addAll(v2TIMGroupInfos as MutableList<V2TIMGroupInfo>)
                }
                ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
                    override fun onSuccess(data: Any) {
                        val result = data as ConversationProvider
                        conversationListAdapter.setDataProvider(result)
                        conversationListAdapter.notifyDataSetChanged()
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {
                        ToastUtil.toastLongMessage(errMsg)
                    }
                })
            }

            override fun onError(code: Int, desc: String) {

            }
        })
    }



    override fun getMTitle()  =  "选择"




    override fun setAdapter(): RecyclerView.Adapter<*> {
        // Each tap sends one message to the tapped conversation and then closes the activity.
        conversationListAdapter.setOnItemClickListener { adapter, view, info ->
            val message = V2TIMManager.getMessageManager().createCustomMessage(Gson().toJson(mData).toByteArray())
            // Exactly one of groupID and userID is non-null, which selects whether sendMessage
            // targets a group or a one-to-one chat.
            val groupID = if (info.isGroup) info.id else null
            val userID = if (!info.isGroup) info.id else null
            val offlineMessageContainerBean = OfflineMessageContainerBean()
            val offlineMessageBean = OfflineMessageBean()
            offlineMessageBean.content = message.cloudCustomData
            offlineMessageBean.sender = TUIKitConfigs.getConfigs().generalConfig.userId
            offlineMessageBean.nickname = TUIKitConfigs.getConfigs().generalConfig.userNickname
            offlineMessageBean.faceUrl = TUIKitConfigs.getConfigs().generalConfig.userFaceUrl
            offlineMessageContainerBean.entity = offlineMessageBean
            val v2TIMOfflinePushInfo = V2TIMOfflinePushInfo()
            val ext: ByteArray
            // The push extension carries the sender's configured id, nickname and avatar, wrapped
            // in the container bean and serialized as JSON.
            ext = Gson().toJson(offlineMessageContainerBean).toByteArray()
            v2TIMOfflinePushInfo.ext = ext
            v2TIMOfflinePushInfo.androidOPPOChannelID = "partyhub"
            V2TIMManager.getMessageManager().sendMessage(message, userID, groupID,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, v2TIMOfflinePushInfo, object : V2TIMSendCallback<V2TIMMessage?> {
                    override fun onProgress(progress: Int) {
                    }

                    override fun onError(code: Int, desc: String) {
                    }

                    override fun onSuccess(t: V2TIMMessage?) {
                    }
                })
            // finish runs right after sendMessage is called, without waiting for its callback.
            finish()
        }
        return conversationListAdapter
    }



    /**
     * Returning null gives the list no item decoration.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }
}
