/*
 * Drives the app under Robolectric through the club, event, booking and group screens against a
 * local stub backend, then checks what each screen shows and what the backend stores afterwards.
 * The companion object starts the server once from a seed file before any test and stops it after
 * all of them. Every test calls start() with that server's port and moves between screens by
 * tapping views. next() takes the intent the app started and builds the target activity from it.
 * The private helpers share one pattern: tap or click, wait a fixed time, then read the visible
 * texts or ask the backend through api() with the stored token.
 */
package com.alrovio.android.valvavan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.alrovio.android.valvavan.activity.night.ClubActionFragment
import com.alrovio.android.valvavan.activity.night.ClubHotFragment
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.activity.night.NightClubListAty
import com.alrovio.android.valvavan.activity.choose.ClubChooseActivity
import com.alrovio.android.valvavan.activity.festival.MusicGroupListActivity
import com.alrovio.android.valvavan.activity.night.CreateNightGroupAty
import com.alrovio.android.valvavan.activity.night.MyLineUpAty
import com.alrovio.android.valvavan.activity.festival.ChooseNightActionDialog
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.activity.night.NightActionListAty
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.activity.night.NightGroupListActivity
import com.alrovio.android.valvavan.activity.night.RecentActionFragment
import com.alrovio.android.valvavan.activity.night.SetUpApplyActivity
import com.alrovio.android.valvavan.activity.settings.MyGroupActivityIM
import com.alrovio.android.valvavan.page.nightclub.MyLineFrag
import com.alrovio.android.valvavan.page.payment.ToPayAty
import com.alrovio.android.valvavan.page.scoreboard.ScoreBoardNightAty
import org.robolectric.shadows.ShadowDialog
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.timsdk.chat.ChatActivityIM
import com.valvavan.timsdk.profile.WebViewActivityIM
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths

/**
 * Jobs 15–22 and 30–34 (club tab, club list and page, seats, queue and bid, events, leaderboards, table orders,
 * groups), each run from the app's start as the first seed user (Aria, in Chengdu, the default city).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ClubJobsTest {
    companion object {
        /**
         * Shared by every test in the class. It is lateinit because only startBackend creates it,
         * and JUnit runs that before any test.
         */
        private lateinit var server: BackendServer
        /**
         * Holds the port returned by server.start(0). start() and api() both read it, so they only
         * work after startBackend has run.
         */
        private var port = 0

        @BeforeClass @JvmStatic
        fun startBackend() {
            // A relative path resolves against the JVM's working directory, so the tests must run
            // from the directory that holds stubs/.
            server = BackendServer(Paths.get("stubs/server/seed.json"))
            port = server.start(0)
        }

        @AfterClass @JvmStatic
        fun stopBackend() = server.stop()
    }

    /** The app starts as a new process: its click guard holds no tap of an earlier test's clock. */
    @Before
    fun freshClickGuard() {
        // getDeclaredField on the class and setLong with a null receiver only work because
        // lastClickTime is a static long field. isAccessible is set in case the field is not
        // public. This runs before each test, not once per class.
        BaseClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -500L)
    }

    /**
     * The cast assumes the first screen is MainActivity. Any other launch screen fails here with a
     * ClassCastException.
     */
    private fun start(): MainActivity = Start.startApp(port) as MainActivity

    /** The screen the last one started, as the system would open it. */
    private fun <T : Activity> next(cls: Class<T>): T {
        // Drains the queue of started intents and skips those for other screens, so earlier
        // intents don't match. The skipped intents are consumed and can't be read again.
        var intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        while (intent != null && intent.component?.className != cls.name)
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // If the queue empties without a match, intent is null and the test fails with the
        // screen's simple name.
        assertTrue("${cls.simpleName} was not started", intent != null)
        // The activity is built from the very intent the app sent, so its extras reach the screen
        // unchanged. setup() runs it through resume, and visible() shows its window so views get
        // laid out.
        val a = Robolectric.buildActivity(cls, intent).setup().visible().get()
        Start.settle(1500)
        return a
    }

    /**
     * Walks the tree depth first and collects every non-empty TextView text. An invisible or gone
     * view stops the walk for its whole subtree, so text in hidden panels never counts. One list
     * is passed down and returned, so texts come in layout order. EditTexts and Buttons are
     * TextViews, so their text is included too.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * Starts from the activity's decor view, so text in separate dialog windows is not included.
     */
    private fun texts(a: Activity) = texts(a.window.decorView)

    private fun click(v: View) {
        // Every UI step goes through here, so each tap gets the same wait before anything is read.
        Start.tap(v)
        Start.settle(1200)
    }

    /** What the backend holds, asked as the app asks it (with the signed-in user's token). */
    private fun api(method: String, path: String): String {
        // Joins path straight after the port, so callers pass it without a leading slash and with
        // any query already attached, as in store/getCommonQueue?id=2.
        val c = URL("http://127.0.0.1:$port/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        // The header is only set when a token is stored. Without one, the request goes out with no
        // Jwt-Token.
        SharePreferenceUtil.token?.let { c.setRequestProperty("Jwt-Token", it) }
        // HttpURLConnection throws from inputStream on a status of 400 or above, so those bodies
        // are read from errorStream. Either way the raw body is returned, and the tests check it
        // by substring.
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    @Test
    fun job15_clubTabShowsTheCitysClubAndEvent() {
        val main = start()
        // Switches to the club tab. The wait lets its content load before the texts are read.
        main.findViewById<View>(R.id.navigation_night).performClick()
        Start.settle(2000)
        val shown = texts(main)
        // Each message carries the whole visible-text list, so a failure shows what was on screen.
        assertTrue("$shown", shown.contains("Lumen"))
        assertTrue("$shown", shown.contains("Lumen Sunset"))
    }

    /** The club tab's events "全部" opens the club list on its events tab. */
    private fun clubList(main: MainActivity): FragmentActivity {
        main.findViewById<View>(R.id.navigation_night).performClick()
        Start.settle(2000)
        // Several sections hold an all button with the same id, so the lookup is scoped to
        // night_club_activity first to reach the events section's one.
        click(main.findViewById<View>(R.id.night_club_activity).findViewById(R.id.all))
        return next(NightClubListAty::class.java)
    }

    @Test
    fun job16_clubListTabsShowTheClubsOfTheirKind() {
        val list = clubList(start())
        val pager = list.findViewById<ViewPager>(R.id.list_smart_viewpager)
        // Index 1 is the events tab, which the list opens on because it was reached from the
        // events section.
        assertEquals(1, pager.currentItem)
        // Lumen has an event to come and is not a hot club
        assertTrue(texts(list).toString(), texts(list).contains("Lumen"))
        pager.currentItem = 0
        Start.settle(2000)
        // Reads only the ClubHotFragment's own view, not the whole screen. The pager keeps the
        // neighbouring events page attached, so its Lumen row would otherwise be counted.
        val hot = texts(pager.getChildAt(0).let { list.supportFragmentManager.fragments.first { f -> f is ClubHotFragment }.requireView() })
        assertFalse("$hot", hot.contains("Lumen"))
    }

    @Test
    fun job17_clubPageOpensItsFansGroup() {
        val list = clubList(start())
        // first{} throws NoSuchElementException if no events fragment is attached yet, which also
        // fails the test.
        val row = list.supportFragmentManager.fragments.first { it is ClubActionFragment }.requireView()
        click(row.findViewById(R.id.item))
        val club = next(NightClubDetailAty::class.java)
        assertTrue(texts(club).toString(), texts(club).contains("Lumen"))
        // a finger on the header's plain middle, with 订座 scrolled under it, stays on the header
        val header = club.findViewById<View>(R.id.detail_top_background)
        // Scrolls until the order_seat view's top offset reaches the scroll view's top, which puts
        // it under the header before the touch.
        club.findViewById<View>(R.id.detail_scrollview).scrollTo(0, club.findViewById<View>(R.id.order_seat).top)
        Start.settle(300)
        // Clears the intents started so far, so the null check below only sees what the touch
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        Start.touch(header)
        Start.settle(1200)
        // A null result means the touch on the header started no screen, so the booking view under
        // it got no tap.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Echo Club has a fans group
        NightClubDetailAty.toOpenNewPage(club, 1)
        val echo = next(NightClubDetailAty::class.java)
        click(echo.findViewById(R.id.join_fans_group))
        // Read straight from the queue rather than through next(), because the chat screen only
        // has to be started, not built.
        val chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChatActivityIM::class.java.name, chat?.component?.className)
    }

    /** Taps the view showing [text] under [root] (dialog buttons, list rows). */
    private fun tap(root: View, text: String) {
        // Returns the first visible TextView whose whole text equals text exactly, in depth-first
        // order. A partial match or a hidden copy never counts, and among duplicates the earliest
        // in layout wins.
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // a finger on a label that takes no taps lands on the row that holds it
        var v: View = find(root) ?: error("no \"$text\" in ${texts(root)}")
        // Climbs until it reaches a clickable view. If none is clickable, it stops at the topmost
        // View parent and taps that.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        click(v)
    }

    /** Lumen's page, from the club list's events tab. */
    private fun lumen(): NightClubDetailAty {
        val list = clubList(start())
        click(list.supportFragmentManager.fragments.first { it is ClubActionFragment }.requireView().findViewById(R.id.item))
        return next(NightClubDetailAty::class.java)
    }

    @Test
    fun job18_orderSeatOpensTheBookingPage() {
        click(lumen().findViewById(R.id.order_seat))
        next(ClubChooseActivity::class.java)
    }

    /** Lumen's booking page (订座, today): the object its script reaches under the bridge's name. */
    private fun bookingPage(): Any {
        click(lumen().findViewById(R.id.order_seat))
        // Confirms the choose screen with whatever it shows by default, which leads on to the web
        // page.
        click(next(ClubChooseActivity::class.java).findViewById(R.id.confirm))
        val page = next(WebViewActivityIM::class.java)
        // The bridge comes back typed as Any, so post() reaches its method by reflection.
        return Start.bridge(page)
    }

    /** The page's script posting [message] through [bridge] (the script itself can't run here). */
    private fun post(bridge: Any, message: String) {
        // getMethod only finds a public postMessage(String). The message string is passed
        // unchanged, and the wait lets whatever it starts be queued before next() looks.
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message)
        Start.settle(1000)
    }

    @Test
    fun job19_queueTicketShowsAndItsPayToJumpListAndCancel() {
        // the booking page's message after taking a queue ticket
        post(bookingPage(), """{"key":"to_Queue_Desk","value":[{"booking_type":"1","bll_id":"2","info":"Small table"}]}""")
        val line = next(MyLineUpAty::class.java)
        val shown = texts(line)
        assertTrue("$shown", shown.containsAll(listOf("排队中", "A013", "Small table", "Echo Club")))
        // This button changes the screen in place rather than starting a new one. The extra wait
        // lets the bid list load before it is read.
        click(line.findViewById(R.id.pay_for_line))
        Start.settle(1500)
        assertTrue(texts(line).toString(), texts(line).containsAll(listOf("竞价实况", "Bo", "300")))
        // the other user's ticket stays; cancelling mine closes it
        assertTrue(api("POST", "store/getMyOrder").contains("\"is_order\":1"))
        // commitNow swaps in the queue fragment for id 2 synchronously, so its cancel view exists
        // before it is looked up.
        line.supportFragmentManager.beginTransaction().replace(R.id.line_container, MyLineFrag.newInstance("2")).commitNow()
        Start.settle(1500)
        click(line.findViewById(R.id.cancel_for_line))
        // The latest dialog is the confirmation that the cancel tap opened. The !! fails the test
        // if no dialog was shown.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        assertTrue(api("POST", "store/getCommonQueue?id=2").contains("\"queue_status\":2"))
        // my open order now is my bid on desk A2: its bidding page (the user stays signed in)
        MyLineUpAty.toOpenPage(line, 3, "")
        val bid = next(MyLineUpAty::class.java)
        assertTrue(texts(bid).toString(), texts(bid).containsAll(listOf("竞价预订", "A2", "Aria", "3400")))
        // the bid dialog's current top is the highest bid, not the desk's 3000 minimum
        click(bid.findViewById(R.id.my_pay_add_money))
        // Found by the tag the bid screen shows it under. The cast fails if that fragment is not a
        // DialogFragment.
        val dialog = (bid.supportFragmentManager.findFragmentByTag("MyBidSeatFrag") as DialogFragment).requireDialog()
        assertEquals("3400", dialog.findViewById<TextView>(R.id.current_top).text.toString())
    }

    /** Lumen Sunset's page, from Lumen's events. */
    private fun lumenSunset(): NightActionDetail {
        val club = lumen()
        // Scoped to the events section's all button, as in clubList.
        click(club.findViewById<View>(R.id.night_detail_action_text).findViewById(R.id.all))
        val events = next(NightActionListAty::class.java)
        // Opens the first row of the recent events list.
        click(events.supportFragmentManager.fragments.first { it is RecentActionFragment }.requireView().findViewById(R.id.item))
        return next(NightActionDetail::class.java)
    }

    @Test
    fun job20_eventWantToGoAndSave() {
        val event = lumenSunset()
        assertTrue(texts(event).toString(), texts(event).contains("Lumen Sunset"))
        // Want-to-go and favorite are tapped one after the other. The backend check then shows
        // both were stored, not just toggled on screen.
        click(event.findViewById(R.id.action_detail_btn))
        click(event.findViewById(R.id.icon_favorite))
        val stored = api("GET", "api/nightclub/app/nightclub/activity/102")
        assertTrue(stored, stored.contains("\"isWantToGo\":true") && stored.contains("\"isFavorite\":true"))
        // After this one want-to-go, the counter on the page reads 1.
        assertEquals("1", event.findViewById<TextView>(R.id.action_detail_count).text.toString())
    }

    @Test
    fun job25_eventSellsItsOwnTickets() {
        val event = lumenSunset()
        click(event.findViewById(R.id.action_to_buy))
        // The dialog's content is read from its fragment's view, found through the activity's
        // fragment manager rather than ShadowDialog.
        val dialog = event.supportFragmentManager.fragments.first { it is ChooseNightActionDialog }.requireView()
        assertTrue(texts(dialog).toString(), texts(dialog).containsAll(listOf("Sunset session", "Rooftop pass 180元")))
        tap(dialog, "Rooftop pass 180元")
        // Submitting with the ticket selected must start the payment screen, otherwise next()
        // fails.
        click(dialog.findViewById(R.id.music_submit_order))
        next(ToPayAty::class.java)
    }

    @Test
    fun job21_clubLeaderboardShowsItsRows() {
        val main = start()
        main.findViewById<View>(R.id.navigation_night).performClick()
        Start.settle(2000)
        click(main.findViewById(R.id.btn_see_the_full))
        val board = next(ScoreBoardNightAty::class.java)
        val shown = texts(board)
        assertTrue("$shown", shown.containsAll(listOf("Aria", "Bo")))
    }

    @Test
    fun job22_tableOrderConfirmedWithContactAndRemarkThenPay() {
        // the booking page's message with the store order it booked
        post(bookingPage(), """{"key":"to_Booking_Desk","value":[{"booking_type":"1","bll_id":"4","info":"A2"}]}""")
        val pay = next(ToPayAty::class.java)
        assertTrue(texts(pay).toString(), texts(pay).containsAll(listOf("A2", "到店日期：2030-06-01")))
        // setText fills the fields directly, without key events, before confirm reads them.
        pay.findViewById<EditText>(R.id.input_contact_name).setText("Aria Li")
        pay.findViewById<EditText>(R.id.remark).setText("Window side")
        click(pay.findViewById(R.id.confirm))
        val order = api("POST", "store/getStoreOrderInfo?id=4")
        // The telephone is never typed in this test, so finding it in the stored order shows the
        // page supplied it on its own.
        assertTrue(order, order.contains("\"user_name\":\"Aria Li\"") && order.contains("\"telephone\":\"13800000001\""))
    }

    /** The night-group list, from the club tab's groups "全部". */
    private fun nightGroups(main: MainActivity): NightGroupListActivity {
        main.findViewById<View>(R.id.navigation_night).performClick()
        Start.settle(2000)
        click(main.findViewById<View>(R.id.title_group).findViewById(R.id.all))
        return next(NightGroupListActivity::class.java)
    }

    @Test
    fun job30_nightGroupFoundAndAppliedFor() {
        val groups = nightGroups(start())
        // Bo's group starts last (after any group created today)
        groups.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        Start.settle(1000)
        assertTrue(texts(groups).toString(), texts(groups).contains("Lumen rooftop table"))
        // tap() takes the first visible match in layout order, so this relies on the scrolled-to
        // row's button being the first 加入 laid out.
        tap(groups.window.decorView, "加入")
        val dialog = (groups.supportFragmentManager.findFragmentByTag("SETUP_DIALOG") as DialogFragment).requireDialog()
        dialog.findViewById<EditText>(R.id.reason).setText("Two of us")
        click(dialog.findViewById(R.id.confirm))
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("申请已发送"))
        // the detail now shows the request as sent: no leave/chat bar, and the list has no join button for it
        tap(groups.window.decorView, "Lumen rooftop table")
        val detail = next(NightGroupDetailActivity::class.java)
        // Checks for GONE, not INVISIBLE, so the bar takes no space either.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.bottom_layout).visibility)
        val group = api("GET", "api/nightclub/app/nightclub/group/3")
        assertTrue(group, group.contains("\"joinStatus\":0"))
    }

    @Test
    fun job32_hostApprovesAndTheGroupShowsItsMember() {
        val main = start()
        // Aria's own group (Shanghai): its page, then the applications
        NightGroupDetailActivity::class.java.let {
            // Started directly with a Long id extra instead of from a list. next() then builds the
            // screen from this same intent.
            main.startActivity(android.content.Intent(main, it).putExtra("id", 1L))
        }
        val detail = next(NightGroupDetailActivity::class.java)
        assertEquals("解散", detail.findViewById<TextView>(R.id.group_delete).text.toString())
        click(detail.findViewById(R.id.count_all_lab))
        val apply = next(SetUpApplyActivity::class.java)
        assertTrue(texts(apply).toString(), texts(apply).contains("Can I join?"))
        tap(apply.window.decorView, "通过")
        assertEquals("已通过", ShadowToast.getTextOfLatestToast())
        val members = api("GET", "api/nightclub/app/nightclub/group/member/approved/page?groupId=1")
        assertTrue(members, members.contains("Chen"))
        // back on the group's page (it reloads as it shows again): Bo and now Chen
        Robolectric.buildActivity(NightGroupDetailActivity::class.java, detail.intent).setup().visible()
            .get().let { Start.settle(1500); assertEquals("已报名(2)", it.findViewById<TextView>(R.id.count).text.toString()) }
    }

    @Test
    fun job33_festivalGroupListedAndAppliedFor() {
        val main = start()
        main.findViewById<View>(R.id.navigation_music).performClick()
        Start.settle(2000)
        click(main.findViewById<View>(R.id.music_group_text).findViewById(R.id.all))
        val groups = next(MusicGroupListActivity::class.java)
        assertTrue(texts(groups).toString(), texts(groups).contains("Summer Sound crew"))
        tap(groups.window.decorView, "加入")
        // Found by type rather than by tag, taking the first DialogFragment attached.
        val dialog = (groups.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment).requireDialog()
        dialog.findViewById<EditText>(R.id.reason).setText("Day 2 only")
        click(dialog.findViewById(R.id.confirm))
        val group = api("GET", "api/festival/app/festival_group/2")
        assertTrue(group, group.contains("\"joinStatus\":0"))
    }

    @Test
    fun job34_myGroupsShowMineAsOngoing() {
        val main = start()
        // Opens the drawer's night-group entry and expects the my-groups screen to start.
        click(Start.drawer(main).findViewById(R.id.nav_group_night_layout))
        val mine = next(MyGroupActivityIM::class.java)
        assertTrue(texts(mine).toString(), texts(mine).containsAll(listOf("Echo Saturday table", "进行中")))
    }

    /** Taps [text] in the dialog shown last (pickers, list dialogs). */
    private fun tapInDialog(text: String) = tap(ShadowDialog.getLatestDialog().window!!.decorView, text)

    @Test
    fun job31_nightGroupCreated() {
        val groups = nightGroups(start())
        click(groups.findViewById(R.id.add))
        val create = next(CreateNightGroupAty::class.java)
        // the type picker opens with the screen: a type and the rules box
        val type = (create.supportFragmentManager.findFragmentByTag("SETUP_DIALOG") as DialogFragment).requireDialog()
        tap(type.window!!.decorView, "AA组局")
        click(type.findViewById(R.id.checkbox))
        click(type.findViewById(R.id.confirm))
        // Each field opens a picker, and tapInDialog chooses in the dialog shown last. Each click
        // and choice must therefore run as a pair, in this order.
        click(create.findViewById(R.id.store_name)); tapInDialog("Lumen")
        click(create.findViewById(R.id.store_seat)); tapInDialog("未锁卡")
        click(create.findViewById(R.id.set_up_count)); tapInDialog("2~4人")
        click(create.findViewById(R.id.set_up_price)); tapInDialog("¥1~500")
        // Confirms the time picker with its default value.
        click(create.findViewById(R.id.set_up_time)); tapInDialog("确定")
        create.findViewById<EditText>(R.id.set_up_title).setText("Friday at Lumen")
        // the description stays empty
        click(create.findViewById(R.id.set_up_submit))
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // The new title is searched for in the raw page body the backend returns for this query.
        val listed = api("GET", "api/nightclub/app/nightclub/group/page?cityId=510100&groupType=-1&isOrderSeat=-1&memberConsume=-1&memberType=-1")
        assertTrue(listed, listed.contains("Friday at Lumen"))
    }
}
