/*
 * Runs a chat between two users in one process. IMUtils.startChat starts ChatActivityIM, and open
 * builds the activity from the intent Robolectric recorded. The first user's draft "hello" is
 * prefilled, sent, and shown as the sender's own line. After logging in as the other user, the
 * same message appears under the first user's id. lines reads the chat list through its adapter's
 * items' toString.
 */
package com.valvavan.timsdk.chat

import android.widget.EditText
import android.widget.ListView
import com.alrovio.android.valvavan.utils.IMUtils
import com.tencent.uikit.TUIKit
import com.tencent.uikit.base.IUIKitCallBack
import com.valvavan.timsdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: start a chat with a user (IMUtils.startChat), send a line, and the other user finds it in the chat. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityIMTest {
    /**
     * A failed login throws, so the test stops there instead of going on with no user.
     */
    private fun login(user: String) = TUIKit.login(user, "sig", object : IUIKitCallBack {
        override fun onSuccess(data: Any?) {}
        override fun onError(module: String?, errCode: Int, errMsg: String?) = error("$errCode $errMsg")
    })

    private fun open(): ChatActivityIM {
        // startChat starts the activity from the application, so the intent is taken from the
        // application's shadow.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(ChatActivityIM::class.java, started).setup().get()
    }

    private fun lines(chat: ChatActivityIM): List<String> {
        val list = chat.findViewById<ListView>(R.id.chat_message_list)
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun sentLineShowsForBothUsers() {
        login("im1")
        IMUtils.startChat("im2", "Bob", "hello")
        val chat = open()
        // The third argument of startChat is put into the input box as a draft.
        assertEquals("hello", chat.findViewById<EditText>(R.id.chat_input).text.toString())
        chat.findViewById<android.view.View>(R.id.chat_send).performClick()
        // Sending adds the line with the sender shown as "我" and clears the input.
        assertEquals(listOf("我: hello"), lines(chat))
        assertEquals("", chat.findViewById<EditText>(R.id.chat_input).text.toString())

        login("im2")
        // With no draft argument, the input is left alone; only the message list is checked.
        IMUtils.startChat("im1", "Ann")
        // The second user sees the same message under the sender's id, "im1".
        assertEquals(listOf("im1: hello"), lines(open()))
    }
}
