/*
 * Drives the app's community screens under Robolectric as a user would, against one in-process
 * backend that the whole class shares, and checks both what the screens show and what the backend
 * stored. The companion starts that backend once on a free port before the first test and stops it
 * after the last. Tests run in name order, so a later job can rely on rows an earlier one wrote;
 * job 47, for example, reads the post saved in job 39. Helpers find visible views by type or by
 * text, tap them through Start and let the looper settle, then catch the activity the app started
 * and build it from the app's own intent. Private backend methods, reached by reflection, read its
 * store, check marks and issue tokens, while raw HTTP posts play other users' phones.
 */
package com.alrovio.android.valvavan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.valvavan.csly.utils.BaseClickUtils
import com.google.gson.JsonObject
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.activity.community.CommunityPublishAty
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.activity.community.ReportActivity
import com.alrovio.android.valvavan.activity.community.ShowTextActivity
import com.alrovio.android.valvavan.activity.community.UserInfoActivity
import com.valvavan.timsdk.widget.CommonActionBar
import com.valvavan.timsdk.chat.ChatActivityIM
import com.valvavan.timsdk.notification.collection.ui.CollectionNotificationActivityIM
import com.valvavan.timsdk.notification.social.ui.SocialNotificationActivityIM
import com.valvavan.timsdk.notification.group.GroupNotificationActivityIM
import com.alrovio.android.valvavan.activity.common.ChatSetActivity
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.utils.IMUtils
import com.tencent.uikit.TUIKit
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.uikit.base.IUIKitCallBack
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.activity.settings.MyFavoriteAty
import com.alrovio.android.valvavan.activity.settings.MyFollowAty
import com.alrovio.android.valvavan.activity.settings.MyInvitationActivity
import com.alrovio.android.valvavan.widget.HeartGoodView
import com.google.android.material.navigation.NavigationView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths

/** Jobs 35–51 (issue 15): the community feed, posts, comments, profiles, follows, reports, chats and notices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone, as Start uses
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one backend for the class: later jobs see what earlier ones stored
class CommunityJobsTest {
    companion object {
        /**
         * Assigned only in startBackend, so every helper that touches it needs the class setup to
         * have run first.
         */
        private lateinit var server: BackendServer
        /**
         * Stays 0 until the backend binds; every URL and Start.startApp call reads it afterwards.
         */
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The seed path is resolved against the test's working directory, so the tests must
            // run from the module root.
            server = BackendServer(Paths.get("stubs/server/seed.json"))
            // Passing 0 lets the system choose any free port; start returns the port actually
            // bound.
            port = server.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()
    }

    /** The app starts as a new process: its click guard holds no tap of an earlier test's clock. */
    @Before
    fun freshClickGuard() {
        // Statics outlive a single test in this JVM, so the guard's last tap time is overwritten
        // by reflection before each test; a time of -500 ms places it before any clock reading
        // this test can make.
        BaseClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -500L)
    }

    // ---- as a user: views by id or by text, taps, the screens the app starts

    private fun <T : View> views(root: View, cls: Class<T>): List<T> {
        // Filled depth-first in pre-order, so firstOrNull over the result prefers the match that
        // comes first in the view tree.
        val out = ArrayList<T>()
        fun walk(v: View) {
            // Returning here before descending means a hidden container hides its whole subtree,
            // so text inside a gone or invisible parent never counts as shown.
            if (v.visibility != View.VISIBLE) return
            if (cls.isInstance(v)) out.add(cls.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Searches from the window's decor view, so dialogs in other windows are not included.
     */
    private fun text(a: Activity, part: String): TextView? = text(a.window.decorView, part)

    /**
     * The match is by substring, so "Bo" also matches any longer text that contains it; the first
     * hit in tree order wins.
     */
    private fun text(root: View, part: String): TextView? =
        views(root, TextView::class.java).firstOrNull { it.text.toString().contains(part) }

    /** The profile's bottom sheet of actions (BlackOrRemoveFollowDialog). */
    private fun sheet(profile: UserInfoActivity): View {
        // The sheet appears only after the more button's tap has settled, which is why the
        // fragment is looked up afterwards.
        tap(profile, R.id.group_info_more)
        // The non-null assertion fails the test at once if no fragment with that tag was added.
        return profile.supportFragmentManager.findFragmentByTag("userinfo")!!.requireView()
    }

    /**
     * Used as assertion messages, so a failed check prints every visible text on the screen,
     * separated by " | ".
     */
    private fun texts(a: Activity) = views(a.window.decorView, TextView::class.java).joinToString(" | ") { it.text }

    private fun tap(v: View?, settle: Long = 1500) {
        // A missing view fails with a readable message rather than a null pointer inside Start.
        assertNotNull("nothing to tap", v)
        Start.tap(v!!)
        // The default 1500 ms gives backend replies and posted UI work time to land before the
        // next check.
        Start.settle(settle)
    }

    /**
     * findViewById yields null for an id absent from the layout, and tap then reports it as
     * "nothing to tap".
     */
    private fun tap(a: Activity, id: Int, settle: Long = 1500) = tap(a.findViewById<View>(id), settle)

    /** A finger's tap on a view that reads touches rather than clicks (the library's SwitchButton). */
    private fun touch(v: View) {
        // A touch event rather than a click is used because that switch ignores performClick; the
        // longer settle covers the backend call its toggle makes.
        Start.touch(v)
        Start.settle(2500)
    }

    /** The screen the app started last, built and shown. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(cls: Class<T>): T {
        // Holds the first started intent whose class matches; it stays null if none arrives within
        // the time limit.
        var intent: Intent? = null
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Five seconds of wall time, not looper time, because backend replies arrive on real
        // threads.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            // Each intent read here is removed from the queue, so any other screen started in the
            // meantime is dropped and cannot be caught later.
            app.nextStartedActivity?.let { if (it.component?.className == cls.name) intent = it }
            if (intent != null) break
            Start.settle(100)
        }
        // With no matching intent the test fails here, naming the screen it waited for.
        assertNotNull("${cls.simpleName} was not started", intent)
        // Building from the app's own intent passes along its extras, and setup runs create, start
        // and resume before the view is shown.
        val a = Robolectric.buildActivity(cls, intent).setup().visible().get()
        Start.settle(1500)
        return a
    }

    /** The row (or other enclosing view) [id] that holds [v]. */
    private fun up(v: View, id: Int): View = if (v.id == id) v else up(v.parent as View, id)

    private fun type(e: EditText, s: String) {
        // Focus comes first, as a finger's tap would give it, so focus listeners see the same
        // order as on a device.
        e.requestFocus()
        e.setText(s)
        // Moves the cursor to the end, where it would sit after typing.
        e.setSelection(s.length)
    }

    /** The rows the backend stand-in holds in [name] (its store is package-private). */
    @Suppress("UNCHECKED_CAST")
    private fun stored(name: String): List<JsonObject> = BackendServer::class.java.getDeclaredMethod("col", String::class.java)
        .apply { isAccessible = true }.invoke(server, name) as List<JsonObject>

    /**
     * getDeclaredMethod needs the exact parameter types: a boxed Long for the user and a primitive
     * long for the target, matching the backend's signature.
     */
    private fun marked(kind: String, uid: Long, target: Long) = BackendServer::class.java
        .getDeclaredMethod("marked", String::class.java, java.lang.Long::class.java, Long::class.javaPrimitiveType)
        .apply { isAccessible = true }.invoke(server, kind, uid, target) as Boolean

    private fun circle(main: Activity): FragmentActivity {
        // The community feed is a tab inside the main screen, so no new activity starts and the
        // same activity is returned.
        tap(main, R.id.navigation_circle, 3000)
        return main as FragmentActivity
    }

    private fun postDetail(id: Long): CommunityDetailAty {
        // Opens the post by its id in the "extra_data" extra, skipping the feed entirely.
        val intent = Intent(RuntimeEnvironment.getApplication(), CommunityDetailAty::class.java).putExtra("extra_data", id)
        val a = Robolectric.buildActivity(CommunityDetailAty::class.java, intent).setup().visible().get()
        Start.settle(2000)
        return a
    }

    /** A profile as a post's author name opens it, from the screen [from]. */
    private fun userPage(from: Activity, id: Long): UserInfoActivity {
        // Starts the profile the same way a tap on an author name does; next then catches and
        // builds it.
        PersonalCenterAty.toOpenPage(from, id)
        return next(UserInfoActivity::class.java)
    }

    private fun drawer(main: Activity): View = Start.drawer(main)

    /** A session for seed user [uid], as that user's own phone would hold it. */
    private fun token(uid: Long) = BackendServer::class.java.getDeclaredMethod("issueToken", Long::class.javaPrimitiveType)
        .apply { isAccessible = true }.invoke(server, uid) as String

    /** What another user's app sends. */
    private fun post(path: String, json: String, token: String) {
        // Speaks to the backend directly on loopback, with the same Jwt-Token header the app
        // sends, so the write comes from another account.
        val c = java.net.URL("http://127.0.0.1:$port$path").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("Jwt-Token", token)
        c.outputStream.use { it.write(json.toByteArray()) }
        // Reading inputStream throws on an error status before the assertion runs; on success the
        // response body serves as the failure message.
        assertTrue(c.inputStream.bufferedReader().readText(), c.responseCode == 200)
    }

    /**
     * Any login error is thrown from the callback with its code and message.
     */
    private fun imLogin(user: String) = TUIKit.login(user, "sig", object : IUIKitCallBack {
        override fun onSuccess(data: Any?) {}
        override fun onError(module: String?, errCode: Int, errMsg: String?) = error("$errCode $errMsg")
    })

    // ---- the jobs

    @Test
    fun job35_feedShowsPosts() {
        val main = circle(Start.startApp(port))
        // The newest seed post is expected on top of the feed.
        assertNotNull(texts(main), text(main, "Lumen rooftop opens again")) // the newest post, on top
    }

    @Test
    fun job36_followFeedOpensAPost() {
        val main = circle(Start.startApp(port))
        // Picks the clickable label, the feed's tab, so that no other view showing the same text
        // is tapped.
        tap(views(main.window.decorView, TextView::class.java).first { it.text.toString() == "关注" && it.isClickable })
        // Aria follows Bo: his post is in her follow feed, and its text opens it
        val post = text(main, "Best closing set at Echo last night")
        tap(post)
        val detail = next(CommunityDetailAty::class.java)
        assertNotNull(texts(detail), text(detail, "Best closing set at Echo last night"))
    }
    @Test
    fun job37_publishWithAFriendSeenInTheFeed() {
        val main = circle(Start.startApp(port))
        main.findViewById<View>(R.id.jump_publish).performLongClick() // a text post: no photo picked
        Start.settle(1000)
        val publish = next(CommunityPublishAty::class.java)
        tap(publish, R.id.publish) // nothing typed: refused, the screen stays
        // Checks that the refused attempt left no empty post by user 1 in the store.
        assertTrue(stored("posts").none { it.get("userId").asLong == 1L && it.get("content")?.asString == "" })
        type(publish.findViewById(R.id.text_content), "Rooftop tonight ")
        tap(publish, R.id.notice_persons)
        tap(up(text(publish, "Bo")!!, R.id.item_layout)) // the one friend who follows back
        // The picker's action-bar button confirms the chosen friend.
        tap(publish, com.valvavan.timsdk.R.id.tv_right)
        // Once confirmed, the picker fragment must be gone rather than reopened by the inserted
        // "@".
        assertNull("the @-picker opened again", publish.supportFragmentManager.findFragmentByTag("AtUserFrag"))
        assertEquals("Rooftop tonight @Bo ", publish.findViewById<EditText>(R.id.text_content).text.toString())
        tap(publish, R.id.publish, 3000)
        // Publishing closes the screen once the backend has accepted the post.
        assertTrue("still publishing", publish.isFinishing)
        // The post just published is expected as the store's last row.
        val post = stored("posts").last()
        assertEquals("Rooftop tonight @Bo ", post.get("content").asString)
        // The mentioned friend's id, 2, must appear in the stored row.
        assertTrue(post.toString(), post.toString().contains("2"))
        Start.settle(2000)
        // The feed behind the closed screen must have refreshed to show the new post.
        assertNotNull(texts(main), text(main, "Rooftop tonight"))
    }

    @Test
    fun job38_commentAndReply() {
        // Started only to log in and point the app at the backend; the detail screen is then built
        // directly.
        Start.startApp(port)
        val detail = postDetail(2)
        // Tapping the placeholder opens the real input, contentEt.
        tap(detail, R.id.content_et)
        val input = detail.findViewById<EditText>(R.id.contentEt)
        input.onEditorAction(EditorInfo.IME_ACTION_SEND) // empty: nothing sent
        type(input, "See you there")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND) // the soft keyboard's send
        Start.settle(2000)
        assertNotNull(texts(detail), text(detail, "See you there"))
        // A successful send clears the input, ready for the next line.
        assertEquals("", input.text.toString())
        // Taps the reply link of the first comment row in the list, which sets the next send as a
        // reply to that comment.
        tap(views(detail.findViewById(R.id.list), TextView::class.java).first { it.id == R.id.reply })
        type(input, "Bring earplugs")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Start.settle(2000)
        // the reply row: "<replier>回复<the one replied to>:<content>", under its comment only
        assertNotNull(texts(detail), text(detail, "Aria回复Aria:Bring earplugs"))
        // One comment plus its one reply gives the title's count of 2.
        assertEquals(texts(detail), "共 2 条评论", detail.findViewById<TextView>(R.id.title_tv).text.toString())
    }

    @Test
    fun job40_deleteMyComment() {
        Start.startApp(port)
        val detail = postDetail(1)
        // The elvis branch fails with the whole screen's text when the comment is not shown.
        val mine = text(detail, "Agreed, what a night") ?: error(texts(detail))
        var row: View = mine
        // Climbs to the list's direct child, the row that holds the long-click listener; it stops
        // at the root if the list is never met.
        while (row.parent != detail.findViewById(R.id.list) && row.parent is View) row = row.parent as View
        row.performLongClick()
        Start.settle(500)
        // The long press shows a popup window, not a dialog, so it is read from the application's
        // shadow.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        ((popup.contentView as ViewGroup).getChildAt(0)).performClick() // 删除
        Start.settle(2000)
        assertNull(texts(detail), text(detail, "Agreed, what a night"))
        // The comment must also be gone from the backend store, not just from the screen.
        assertTrue(stored("comments").none { it.get("content").asString == "Agreed, what a night" })
    }

    @Test
    fun job41_reportAUser() {
        val main = Start.startApp(port)
        // Opens seed user 3's profile.
        val profile = userPage(main, 3)
        tap(text(sheet(profile), "举报"))
        // Consumes the report screen's intent, so the loop below sees only intents started after
        // it.
        val report = next(ReportActivity::class.java)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The sequence stops at the first null and drains every other started intent, checking
        // that the notice screen was not opened automatically on entry.
        generateSequence { app.nextStartedActivity }.forEach {
            assertTrue("举报须知 opened by itself", it.component?.className != ShowTextActivity::class.java.name)
        }
        // Submitting with no reason chosen must send nothing; the store is checked only after the
        // real submit.
        tap(report, R.id.submit) // no reason picked: nothing sent
        tap(text(report, "Other"))
        type(report.findViewById(R.id.edit), "Sells fake tickets")
        tap(report, R.id.submit, 3000)
        // The report just sent is expected as the last stored row.
        val sent = stored("reports").last()
        assertEquals("Sells fake tickets", sent.get("remark").asString)
        assertTrue(report.isFinishing)
        // The action bar's right title opens the notice screen on demand, which next then
        // requires.
        tap(report.findViewById<com.valvavan.csly.view.CommonActionBar>(R.id.tool_bar).mRightTitle)
        next(ShowTextActivity::class.java)
    }
    @Test
    fun job39_likeAndSave() {
        Start.startApp(port)
        val detail = postDetail(2)
        // Taps the heart icon inside the like view, since the view itself does not take the tap.
        tap(detail.findViewById<HeartGoodView>(R.id.like_count).iconHeart)
        tap(detail, R.id.icon_favorite)
        // Marks are keyed by kind, user and target: here user 1 liked and saved post 2.
        assertTrue(marked("like_1", 1, 2))
        assertTrue(marked("collect_1", 1, 2))
    }

    @Test
    fun job42_drawerFollowCountAfterAFollow() {
        val main = Start.startApp(port)
        // The count view is read from the drawer now and again later, so both readings come from
        // the same view.
        val count = drawer(main).findViewById<TextView>(R.id.drawer_concerned)
        val before = count.text.toString().toInt()
        // Opens seed user 3's profile.
        val profile = userPage(main, 3) // Chen follows Aria; she does not follow back yet
        tap(profile, R.id.focus)
        // The follow must reach the backend before the count is checked.
        assertTrue(marked("follow", 1, 3))
        // A pause followed by a resume stands for returning to the main screen, whose resume
        // refreshes the drawer count.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main) // back on the main screen
        // Exactly one more followed user than before: a count of 4 must become 5.
        assertEquals(before + 1, count.text.toString().toInt())
    }

    @Test
    fun job43_anotherUsersPage() {
        val main = Start.startApp(port)
        val profile = userPage(main, 2)
        // Opens seed user 2's profile, whose name and own post must show.
        assertEquals("Bo", profile.findViewById<TextView>(R.id.name).text.toString())
        assertNotNull(texts(profile), text(profile, "Best closing set at Echo last night"))
    }

    @Test
    fun job44_followStateFromMyFollowList() {
        val main = Start.startApp(port)
        // Opens the follow list from the drawer.
        tap(drawer(main).findViewById<View>(R.id.follow_layout))
        val follows = next(MyFollowAty::class.java)
        assertNotNull(texts(follows), text(follows, "互相关注")) // Aria and Bo follow each other
        // Taps the whole row around the user's name, since the row owns the click.
        tap(up(text(follows, "Bo")!!, R.id.item_layout))
        val profile = next(UserInfoActivity::class.java)
        val focus = profile.findViewById<TextView>(R.id.focus)
        // The label must reflect the existing mutual follow when the profile opens.
        assertEquals("已关注", focus.text.toString())
        tap(focus) // unfollow
        assertEquals("关注", focus.text.toString())
        // An unfollow removes the follow mark for user 1 and target 2.
        assertTrue(!marked("follow", 1, 2))
        // The longer settle gives the second request time to finish before its label and mark are
        // read.
        tap(focus, 2500) // and follow again
        assertEquals("已关注", focus.text.toString())
        assertTrue(marked("follow", 1, 2))
    }

    @Test
    fun job45_blockFromAProfile() {
        val main = Start.startApp(port)
        val profile = userPage(main, 3)
        // Blocking from the profile's sheet marks user 3 as blocked by user 1.
        tap(text(sheet(profile), "拉黑"), 2500)
        assertTrue(marked("black", 1, 3))
    }

    @Test
    fun job46_peopleIInvited() {
        val main = Start.startApp(port)
        // Issues a session for seed user 3 so that the invitation is sent from that user's
        // account.
        val chen = token(3) // Chen enters Aria's code
        post("/api/basic/app/user/invitation", """{"invitationCode":"ARIA01"}""", chen)
        // The invited list must then show the user who entered the code.
        tap(drawer(main).findViewById<View>(R.id.nav_common_invitation_layout))
        val invited = next(MyInvitationActivity::class.java)
        assertNotNull(texts(invited), text(invited, "Chen"))
    }

    @Test
    fun job47_myFavouritePosts() {
        val main = Start.startApp(port)
        // Opens the favourites screen from the drawer.
        tap(drawer(main).findViewById<View>(R.id.heard_five))
        val favourites = next(MyFavoriteAty::class.java)
        // Switches to the posts tab by its exact label.
        tap(views(favourites.window.decorView, TextView::class.java).first { it.text.toString() == "帖子" }, 2500)
        assertNotNull(texts(favourites), text(favourites, "Who else has Summer Sound tickets?")) // saved in job 39
    }
    @Test
    fun job48_messagesTabAndItsBadge() {
        val main = Start.startApp(port)
        // The unread badge on the main screen is read before and after the incoming message.
        val badge = main.findViewById<TextView>(R.id.main_unread)
        assertEquals(View.VISIBLE, badge.visibility) // the seed's unread notices, on the home tab
        val before = badge.text.toString().toInt()
        imLogin("im2") // Bo writes to Aria from his phone
        val im = V2TIMManager.getMessageManager()
        // Sends to user "im1" with no group, priority 0, not online-only and no offline push info;
        // a send error throws from its callback.
        im.sendMessage(im.createTextMessage("Coming tonight?"), "im1", null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage> {
            override fun onSuccess(message: V2TIMMessage) {}
            override fun onError(code: Int, desc: String) = error(desc)
            override fun onProgress(progress: Int) {}
        })
        // Logs back in as the app's own user so the new message counts toward its unread total.
        imLogin("im1")
        Start.settle(1000)
        // The one new message raises the badge by exactly one.
        assertEquals(before + 1, badge.text.toString().toInt())
        tap(main, R.id.navigation_message, 2500)
        assertNotNull(texts(main), text(main, "followed you"))
        // The sender's conversation appears under its IM id, as no name is set for it.
        assertNotNull(texts(main), text(main, "im2")) // Bo's conversation
    }

    @Test
    fun job49a_chatSettingsFromAChat() {
        val main = Start.startApp(port)
        val profile = userPage(main, 2)
        // Opens a one-to-one chat with seed user 2 from the profile.
        tap(profile, R.id.chat)
        val chat = next(ChatActivityIM::class.java)
        // The chat's title-bar icon opens its settings.
        tap(chat, com.valvavan.timsdk.R.id.icon)
        val settings = next(ChatSetActivity::class.java)
        // Starts from no block, so the toggle's effect can be checked both ways.
        assertTrue(!marked("black", 1, 2))
        touch(settings.findViewById(R.id.sw3)) // block Bo
        assertTrue(marked("black", 1, 2))
        touch(settings.findViewById(R.id.sw3))
        // A second touch lifts the block again.
        assertTrue(!marked("black", 1, 2))
        // clearing the history closes the open chat with it
        tap(settings, R.id.layout1)
        // Confirms the clear-history dialog through its confirm button.
        tap(views(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).first { it.text == "确定" })
        // The chat opened earlier must be finishing, not only its history emptied.
        assertTrue(chat.isFinishing)
    }

    @Test
    fun job49b_groupChatLineReachesAnotherMember() {
        val main = Start.startApp(port)
        // Opens the group detail for group 1 directly by its id extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), NightGroupDetailActivity::class.java).putExtra("id", 1L)
        val group = Robolectric.buildActivity(NightGroupDetailActivity::class.java, intent).setup().visible().get()
        Start.settle(2000)
        // Entering the group's chat starts the IM chat screen.
        tap(group, R.id.group_enter_chat)
        val chat = next(ChatActivityIM::class.java)
        tap(chat, com.valvavan.timsdk.R.id.chat_send) // empty: nothing sent
        type(chat.findViewById(com.valvavan.timsdk.R.id.chat_input), "Table is booked")
        tap(chat, com.valvavan.timsdk.R.id.chat_send)
        // The sent line must show in the sender's own chat.
        assertNotNull(texts(chat), text(chat, "Table is booked"))
        tap(main, R.id.navigation_message, 2500) // the group's chat in the conversation list, by the group's name
        // Looks only inside the conversation list, so the name cannot match elsewhere on the tab.
        assertNotNull(texts(main), text(main.findViewById<View>(R.id.im_conversation_list), "Echo Saturday table"))
        imLogin("im2") // Bo, an approved member, on his phone
        // Opens the same group chat as the second member, by group id and title.
        IMUtils.startGroupChat("group1", "Echo Saturday table")
        val his = next(ChatActivityIM::class.java)
        // The other member sees the line prefixed with its sender's name.
        assertNotNull(texts(his), text(his, "Aria: Table is booked"))
    }

    @Test
    fun job50_51_notificationListsAndWhatANoticeOpens() {
        val main = Start.startApp(port)
        // Each notice list opens from the messages tab of the main screen.
        tap(main, R.id.navigation_message, 2500)
        tap(main, R.id.im_notice_collection)
        val collected = next(CollectionNotificationActivityIM::class.java)
        assertNotNull(texts(collected), text(collected, "collected your post"))
        tap(main, R.id.im_notice_social)
        val social = next(SocialNotificationActivityIM::class.java)
        assertNotNull(texts(social), text(social, "liked your post"))
        // A social notice shows the post it refers to as well as the action.
        assertNotNull(texts(social), text(social, "Lumen rooftop opens again")) // the post it is about
        var row: View = text(social, "liked your post")!!
        // Climbs to the row that is a direct child of the RecyclerView, since the row carries the
        // click.
        while (row.parent !is RecyclerView) row = row.parent as View
        tap(row)
        // A like notice opens the liked post's detail.
        val post = next(CommunityDetailAty::class.java)
        assertNotNull(texts(post), text(post, "Lumen rooftop opens again"))
        // a group notice opens the group's chat, titled with the group's name
        tap(main, R.id.im_notice_group)
        val groups = next(GroupNotificationActivityIM::class.java)
        row = text(groups, "invited you to the chat")!!
        // Same climb for a group invitation's row.
        while (row.parent !is RecyclerView) row = row.parent as View
        tap(row)
        val chat = next(ChatActivityIM::class.java)
        // The chat's title shows the group's name.
        assertNotNull(texts(chat), text(chat, "Lumen rooftop table"))
    }
}
