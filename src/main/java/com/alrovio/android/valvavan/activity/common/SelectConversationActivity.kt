/*
 * Lets the user pick a conversation and sends the ShareEntity from the launching intent to it as a
 * custom IM message. getData first loads the joined groups into the shared groups list. It then
 * loads conversations through ConversationManagerKit and gives the provider to the adapter, which
 * was built over that same list. Tapping a row turns the entity into JSON and adds offline-push
 * data built from the current user's configured id, nickname and avatar. It then sends the message
 * to the chosen user or group and closes the screen without waiting for the send result.
 */
package com.alrovio.android.valvavan.activity.common

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valvavan.csly.entity.ShareEntity
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.uikit.base.IUIKitCallBack
import com.tencent.uikit.config.TUIKitConfigs
import com.tencent.uikit.modules.chat.base.OfflineMessageBean
import com.tencent.uikit.modules.chat.base.OfflineMessageContainerBean
import com.tencent.uikit.modules.conversation.ConversationListAdapter
import com.tencent.uikit.modules.conversation.ConversationManagerKit
import com.tencent.uikit.modules.conversation.ConversationProvider
import com.tencent.uikit.modules.conversation.base.ConversationInfo
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseListActivity

class SelectConversationActivity: BaseListActivity() {

    /**
     * This same list instance is handed to the adapter, so getData updates the adapter's groups in
     * place with clear and addAll.
     */
    private val groups: MutableList<V2TIMGroupInfo> = ArrayList()
    val conversationListAdapter = ConversationListAdapter(groups)
    private lateinit var mData: ShareEntity
    /**
     * Returning null means the list gets no item divider.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override val mTitle: String
        get() = "选择"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "data" extra must hold a ShareEntity; if it is missing or of another type, the cast
        // throws and the screen fails in onCreate.
        mData = intent.getSerializableExtra("data") as ShareEntity
    }

    override fun getData() {
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>?>{
            override fun onSuccess(v2TIMGroupInfos: List<V2TIMGroupInfo>?) {
                // A null group list keeps the previous groups, but conversations are still loaded.
                if (v2TIMGroupInfos != null) {
                    groups.clear()
                    groups.addAll(v2TIMGroupInfos)
                }
                // Conversations load only after the group list succeeds; if it fails, the error
                // callback below does nothing and the list stays empty.
                ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack{
                    override fun onSuccess(data: Any) {
                        val provider = data as ConversationProvider?
                        conversationListAdapter.setDataProvider(provider)
                        conversationListAdapter.notifyDataSetChanged()
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {
                        ToastUtil.toastLongMessage(getString(R.string.load_msg_error))
                    }

                })
            }

            override fun onError(code: Int, desc: String) {
            }

        })
    }

    override fun setAdapter(): RecyclerView.Adapter<*> {
        conversationListAdapter.setOnItemClickListener { view: View?, position: Int, conversationInfo: ConversationInfo ->
            val message = V2TIMManager.getMessageManager().createCustomMessage(Gson().toJson(mData).toByteArray())
            // Exactly one receiver is set: a group conversation fills groupId and leaves userId
            // null, and any other conversation does the reverse.
            val groupId = if (conversationInfo.isGroup) conversationInfo.id else null
            val userId = if (conversationInfo.isGroup) null else conversationInfo.id
            // 离线推送信息定制
            val offlineMessageContainerBean = OfflineMessageContainerBean()
            val entity = OfflineMessageBean()
            entity.content = message.cloudCustomData
            entity.sender = TUIKitConfigs.getConfigs().generalConfig.userId
            entity.nickname = TUIKitConfigs.getConfigs().generalConfig.userNickname
            entity.faceUrl = TUIKitConfigs.getConfigs().generalConfig.userFaceUrl
            offlineMessageContainerBean.entity = entity
            val v2TIMOfflinePushInfo = V2TIMOfflinePushInfo()
            // The offline-push extension carries the JSON of the container bean, which holds the
            // sender's id, nickname and avatar URL.
            v2TIMOfflinePushInfo.setExt(Gson().toJson(offlineMessageContainerBean).toByteArray())
            v2TIMOfflinePushInfo.setAndroidOPPOChannelID("valvavan")
            // Sends with priority 0 and onlineUserOnly false. The callbacks are empty, so a failed
            // send is neither shown nor retried.
            V2TIMManager.getMessageManager().sendMessage(
                message,
                userId,
                groupId,
                0,
                false,
                v2TIMOfflinePushInfo,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onProgress(progress: Int) {}
                    override fun onError(code: Int, desc: String?) {}
                    override fun onSuccess(t: V2TIMMessage?) {

                    }

                })
            // The screen closes as soon as the send is started, not in onSuccess, so the user gets
            // no confirmation.
            finish()
        }

        // The click listener is attached here, so each call to setAdapter sets it again on the
        // same adapter instance.
        return conversationListAdapter
    }
}
