/*
 * Builds the Messages tab from two sources: the backend's latest notifications, one row per type
 * code, and the IM SDK's conversation list. loadData runs both on resume and whenever the hidden
 * fragment is shown again. A NotifyRefresh reloads only the notifications, and an SDK conversation
 * change reloads only the conversations. Each load ends by posting UnReadEvent: loadNotify posts
 * the new notification total, which it also keeps in unReadTotal, and loadConversations posts that
 * stored total. The EventBus subscription and the SDK listener live from onViewCreated to
 * onDestroyView.
 */
package com.valvavan.timsdk.index

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.uikit.base.IUIKitCallBack
import com.tencent.uikit.component.UnreadCountTextView
import com.tencent.uikit.modules.conversation.ConversationListAdapter
import com.tencent.uikit.modules.conversation.ConversationManagerKit
import com.tencent.uikit.modules.conversation.ConversationProvider
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.event.NotifyRefresh
import com.valvavan.csly.event.UnReadEvent
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResponse
import com.valvavan.csly.net.NotifyModel
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.timsdk.R
import com.valvavan.timsdk.login.UserInfo
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.valvavan.timsdk.notification.collection.ui.CollectionNotificationActivityIM
import com.valvavan.timsdk.notification.follow.ui.FollowNotificationActivity
import com.valvavan.timsdk.notification.group.GroupNotificationActivityIM
import com.valvavan.timsdk.notification.official.ui.OfficialNotificationActivityIM
import com.valvavan.timsdk.notification.social.ui.SocialNotificationActivityIM
import com.alrovio.android.valvavan.utils.IMUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Messages tab of MainActivity: the five notification kinds (110 official, 120 follow, 130 social,
 * 140 collection, 150 group) with their latest text and unread count, then the IM conversations.
 * [unReadTotal] holds the unread notifications; MainActivity adds the IM unread count to it.
 */
class IMFragment : Fragment() {

    companion object {
        /**
         * Static, so the last notification total outlives any one fragment instance; it stays 0
         * until showNotify has run.
         */
        var unReadTotal = 0
    }

    /**
     * Refilled with the joined groups before each conversation load; the adapter was built on this
     * same list.
     */
    private val groups: MutableList<V2TIMGroupInfo> = mutableListOf()
    private val conversationListAdapter = ConversationListAdapter(groups)

    /** Row layout id per notice type. */
    private val noticeRows = linkedMapOf(
        110 to R.id.im_notice_official,
        120 to R.id.im_notice_follow,
        130 to R.id.im_notice_social,
        140 to R.id.im_notice_collection,
        150 to R.id.im_notice_group
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_im, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titles = mapOf(110 to "官方通知", 120 to "关注通知", 130 to "社交通知", 140 to "收藏通知", 150 to "群组通知")
        // The type code picks both the row and, on tap, the screen that opens with the current IM
        // user id.
        noticeRows.forEach { (type, rowId) ->
            val row = view.findViewById<View>(rowId)
            row.findViewById<TextView>(R.id.im_notice_title).text = titles[type]
            row.setOnClickListener {
                // The app's fast-click check makes a double tap open one screen.
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                val userId = UserInfo.getInstance().imId
                when (type) {
                    110 -> OfficialNotificationActivityIM.toOpenPage(requireContext(), userId)
                    120 -> FollowNotificationActivity.toOpenPage(requireContext(), userId)
                    130 -> SocialNotificationActivityIM.toOpenPage(requireContext(), userId)
                    140 -> CollectionNotificationActivityIM.toOpenPage(requireContext(), userId)
                    150 -> GroupNotificationActivityIM.toOpenPage(requireContext(), userId)
                }
            }
        }
        conversationListAdapter.setOnItemClickListener { _, _, info ->
            if (BaseClickUtils.isFastClick()) return@setOnItemClickListener
            // Group conversations open the group chat and others the one-to-one chat, with the
            // row's title as the chat name.
            if (info.isGroup) IMUtils.startGroupChat(info.id, info.title) else IMUtils.startChat(info.id, info.title)
        }
        view.findViewById<RecyclerView>(R.id.im_conversation_list).let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter = conversationListAdapter
        }
        // Registered here and unregistered in onDestroyView, so notifyRefresh only runs while the
        // view exists.
        EventBus.getDefault().register(this)
        // a message that comes in changes the conversations and the tab's badge, whichever tab shows
        V2TIMManager.getConversationManager().setConversationListener(object : V2TIMConversationListener() {
            override fun onSyncServerFinish() = loadConversations()
            override fun onConversationChanged(conversationList: List<V2TIMConversation>) = loadConversations()
        })
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment again does not call onResume, so this loads instead; the
        // isResumed check leaves a fragment that is not yet resumed to its own onResume.
        if (!hidden && isResumed) loadData()
    }

    override fun onDestroyView() {
        // The listener is cleared first so SDK callbacks stop reloading into a view that is going
        // away.
        V2TIMManager.getConversationManager().setConversationListener(null)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /** A notification screen marked its kind read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyRefresh(event: NotifyRefresh) {
        loadNotify()
    }

    private fun loadData() {
        loadNotify()
        loadConversations()
    }

    private fun loadNotify() {
        val token = SharePreferenceUtil.token
        // A logged-out user gets empty rows and a total of 0, with no request.
        if (token.isNullOrEmpty()) {
            showNotify(emptyList())
            return
        }
        NotifyModel.getMyNotify(token) { o, code, _ ->
            if (view == null) return@getMyNotify
            // A failed response leaves the rows and the total as they were.
            if (BaseResponse.isSuccessful(code)) {
                @Suppress("UNCHECKED_CAST")
                showNotify((o as BaseListResp<NotifyEntity>?)?.data.orEmpty())
            }
        }
    }

    /** Fills each row with the latest notice of its kind and posts the new unread total. */
    private fun showNotify(latest: List<NotifyEntity>) {
        var total = 0
        noticeRows.forEach { (type, rowId) ->
            val row = requireView().findViewById<View>(rowId)
            // Only the first notice of each type is used; a type with none shows empty text and no
            // badge.
            val notice = latest.firstOrNull { it.type == type }
            val unread = notice?.unreadCount ?: 0
            total += unread
            row.findViewById<TextView>(R.id.im_notice_msg).text = notice?.contentMap?.message ?: ""
            row.findViewById<UnreadCountTextView>(R.id.im_notice_unread).let {
                it.visibility = if (unread > 0) View.VISIBLE else View.GONE
                // Example: 7 unread shows "7" and 150 shows "99+", but the total still adds the
                // full 150.
                it.text = if (unread > 99) "99+" else unread.toString()
            }
        }
        // Stored before posting, so loadConversations can post the same total later.
        unReadTotal = total
        EventBus.getDefault().post(UnReadEvent(total))
    }

    private fun loadConversations() {
        // Groups load first, so the adapter has their info when the conversation list arrives.
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo?>?> {
            override fun onSuccess(v2TIMGroupInfos: List<V2TIMGroupInfo?>?) {
                groups.clear()
                v2TIMGroupInfos?.filterNotNull()?.let { groups.addAll(it) }
                ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        // Each load replaces the adapter's data with the provider from
                        // ConversationManagerKit.
                        conversationListAdapter.setDataProvider(data as ConversationProvider)
                        conversationListAdapter.notifyDataSetChanged()
                        // The notification total is posted again so MainActivity can recompute the
                        // badge with the new IM count.
                        EventBus.getDefault().post(UnReadEvent(unReadTotal))
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {}
                })
            }

            // Errors at either step leave the list as it was.
            override fun onError(code: Int, desc: String) {}
        })
    }
}
