/*
 * Chat screen built on the IM SDK. onCreate reads the ChatInfo extra and sets up the action bar,
 * list and send button. loadHistory then fills two parallel lists: messages holds the SDK objects
 * and lines holds their display text, which the ArrayAdapter shows. send appends to both once the
 * SDK confirms the send, and a tap reads messages at the same position to find a shared card.
 * Every SDK call branches on isGroup, which picks its group or one-to-one variant.
 */
package com.valvavan.timsdk.chat

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.uikit.modules.chat.base.ChatInfo
import com.tencent.uikit.utils.ToastUtil
import com.valvavan.csly.event.ChatSetEvent
import com.valvavan.csly.event.CloseChatAty
import com.google.gson.Gson
import com.valvavan.csly.entity.ShareEntity
import com.valvavan.csly.event.ShareEvent
import com.valvavan.timsdk.BaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.widget.CommonActionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The chat that IMUtils.startChat / startGroupChat open with a "chatInfo" extra (one user or one group): the
 * conversation's messages, oldest first, each with its sender's nickname, and a box that sends text; an optional
 * "content" extra fills the box. A shared card shows its title, and a tap on it posts ShareEvent. A group chat opened
 * without a name shows the group's. Cleared history (ChatSetActivity's CloseChatAty) closes the chat.
 */
class ChatActivityIM : BaseActivity() {
    /**
     * Set once in onCreate from the extra; isGroup and every SDK call read its type and id.
     */
    private lateinit var chatInfo: ChatInfo
    /**
     * lines and messages are kept index for index, so row n shows lines[n] for messages[n]; the
     * item click relies on this.
     */
    private val lines = ArrayList<String>()
    private val messages = ArrayList<V2TIMMessage>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_im)
        // The extra must be present and a ChatInfo, or the cast throws and the screen does not
        // open.
        chatInfo = intent.getSerializableExtra("chatInfo") as ChatInfo
        val title = findViewById<CommonActionBar>(R.id.title_bar)
        title.onBack { button -> button.setOnClickListener { onBackPressed() } }
        // Until a name is known, the title falls back to the conversation id.
        title.onTitle(chatInfo.chatName ?: chatInfo.id) { }
        if (isGroup() && chatInfo.chatName.isNullOrEmpty()) V2TIMManager.getGroupManager().getGroupsInfo(listOf(chatInfo.id),
            object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                override fun onSuccess(results: List<V2TIMGroupInfoResult>) {
                    // Only the first result is used, and only if it carries a name; an error keeps
                    // the id as the title.
                    results.firstOrNull()?.groupInfo?.groupName?.let { title.onTitle(it) { } }
                }

                override fun onError(code: Int, desc: String) {}
            })
        // a one-to-one chat's icon opens its settings (MainActivity hears ChatSetEvent)
        if (isGroup()) title.hideIcon() else title.onIcon { icon ->
            icon.setImageResource(R.drawable.more)
            icon.setOnClickListener { EventBus.getDefault().post(ChatSetEvent(chatInfo.id)) }
        }
        // The adapter is bound to the lines list itself, so edits to that list show after
        // notifyDataSetChanged.
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, lines)
        findViewById<ListView>(R.id.chat_message_list).adapter = adapter
        // A shared card (ShareEntity JSON in a custom message) opens what it shows: MainActivity handles ShareEvent.
        findViewById<ListView>(R.id.chat_message_list).setOnItemClickListener { _, _, position, _ ->
            val share = shareOf(messages[position])
            share?.id?.let { EventBus.getDefault().post(ShareEvent(it, share.shareType, share.invitationCode)) }
        }
        val input = findViewById<EditText>(R.id.chat_input)
        intent.getStringExtra("content")?.let { input.setText(it) }
        findViewById<Button>(R.id.chat_send).setOnClickListener { send(input) }
        loadHistory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClose(event: CloseChatAty) = finish()

    private fun isGroup() = chatInfo.type == V2TIMConversation.V2TIM_GROUP

    private fun loadHistory() {
        val callback = object : V2TIMValueCallback<List<V2TIMMessage>> {
            // Both lists are cleared and rebuilt in reversed SDK order, so a reload replaces
            // rather than appends and the two stay aligned.
            override fun onSuccess(messages: List<V2TIMMessage>) {
                lines.clear()
                this@ChatActivityIM.messages.clear()
                this@ChatActivityIM.messages.addAll(messages.asReversed())
                messages.asReversed().forEach { lines.add(lineOf(it)) }
                adapter.notifyDataSetChanged()
            }

            override fun onError(code: Int, desc: String) {
                ToastUtil.toastShortMessage(desc)
            }
        }
        val manager = V2TIMManager.getMessageManager()
        if (isGroup()) {
            // With no last message given, the page starts from the latest; at most HISTORY_COUNT
            // (100) messages are loaded.
            manager.getGroupHistoryMessageList(chatInfo.id, HISTORY_COUNT, null, callback)
        } else {
            manager.getC2CHistoryMessageList(chatInfo.id, HISTORY_COUNT, null, callback)
        }
    }

    private fun send(input: EditText) {
        val text = input.text.toString().trim()
        // The text is trimmed first, so blank or whitespace-only input sends nothing.
        if (text.isEmpty()) return
        val manager = V2TIMManager.getMessageManager()
        // Exactly one of the receiver and group id arguments is set, chosen by isGroup; the
        // message goes at default priority.
        manager.sendMessage(manager.createTextMessage(text), if (isGroup()) null else chatInfo.id,
            if (isGroup()) chatInfo.id else null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage) {
                    // The box is cleared only on success, so a failed send keeps the text for
                    // another try.
                    input.setText("")
                    messages.add(message)
                    lines.add(lineOf(message))
                    adapter.notifyDataSetChanged()
                }

                override fun onError(code: Int, desc: String) {
                    ToastUtil.toastShortMessage(desc)
                }

                override fun onProgress(progress: Int) {}
            })
    }

    private fun shareOf(message: V2TIMMessage) = message.customElem?.let {
        // The custom data bytes are read as UTF-8 JSON; anything Gson cannot parse becomes null
        // instead of throwing.
        runCatching { Gson().fromJson(String(it.data), ShareEntity::class.java) }.getOrNull()
    }

    private fun lineOf(message: V2TIMMessage): String {
        // The body falls back in order: text, then share card title, then raw custom data, then an
        // empty string.
        val body = message.textElem?.text ?: shareOf(message)?.title ?: message.customElem?.data?.let { String(it) } ?: ""
        val sender = if (message.nickName.isNullOrEmpty()) message.sender else message.nickName
        // Example: a message from user u42 with nickname Lin shows as "Lin: hi"; with no nickname
        // it shows "u42: hi"; the user's own messages use the chat_me string as the name.
        return (if (message.isSelf) getString(R.string.chat_me) else sender) + ": " + body
    }

    companion object {
        private const val HISTORY_COUNT = 100
    }
}
