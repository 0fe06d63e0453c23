/*
 * Walks a seeded user through festival, ticket, holder, order, wallet and VIP screens under
 * Robolectric against one backend that the whole class shares, asserting on screen text, toasts,
 * dialogs, the backend's JSON and its console log. The companion starts the backend once on a free
 * port, and tests run in name order so later jobs see earlier writes. Each test's clock is pushed
 * past where the previous test ended, because static state such as the click guard's last tap
 * outlives a test. Helpers chain as a user would: tap a text or an id, settle the looper, then let
 * next build whatever activity the app started, keeping its intent for result delivery.
 */
package com.alrovio.android.valvavan

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Festivals, tickets, reminders, real name, musicians, holders, orders, wallet and VIP (jobs 23–29, 52–57). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class FestivalJobsTest {
    companion object {
        private lateinit var server: BackendServer
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The seed path is resolved against the working directory; a port of 0 binds any free
            // one.
            server = BackendServer(Paths.get("stubs/server/seed.json"))
            port = server.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            // Runs once, after the last test in name order.
            server.stop()
        }

        /** Where the app's clock stood when the last test ended. */
        private var clockEnd = 0L
    }

    /**
     * The app's clock carries on from the previous test, as it would in one process: the tests share this JVM's
     * statics (BaseClickUtils' last click), and Robolectric starts each test's clock afresh.
     */
    @Before
    fun carryOnTheClock() {
        // Lands the new test's clock at least a second past the previous test's end: if that test
        // ended at 42 000 ms, this one advances by 43 000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockEnd + 1000))
    }

    @After
    fun keepTheClock() {
        // Recorded after every test, passed or failed, so the next test's advance always has a
        // value.
        clockEnd = SystemClock.elapsedRealtime()
    }

    // ------------------------------------------------------------------ how a user moves through the app

    private var lastIntent: Intent? = null

    /** Waits for the screen the app starts and opens it as the system would. */
    private fun next(millis: Long = 10_000): Activity {
        // Returns the first activity started, of any class, unlike a search for one particular
        // screen.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Runs 50 ms of looper time, then sleeps 50 ms of real time, so both posted UI work
            // and backend threads can progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            app.nextStartedActivity?.let { intent ->
                lastIntent = intent
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                val a = Robolectric.buildActivity(cls, intent).setup().visible().get()
                // Builds with the app's intent and lets the new screen load before returning it.
                Start.settle(1500)
                return a
            }
            Thread.sleep(50)
        }
        // Fails when nothing started within the limit, 10 s by default.
        error("no screen was started")
    }

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        // A hidden view hides its whole subtree; empty texts are skipped so lists stay readable in
        // failure messages.
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun findText(v: View, text: String): TextView? {
        if (v.visibility != View.VISIBLE) return null
        // Matching is by substring, so an empty text matches the first visible TextView; tap(view,
        // "") relies on this to tap the view itself or its first text.
        if (v is TextView && v.text.toString().contains(text)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the text as a finger would: the nearest view around it that answers a tap. */
    private fun tap(root: View, text: String) {
        var v: View? = findText(root, text) ?: error("no \"$text\" on screen: ${texts(root)}")
        // Climbs to the nearest ancestor with a click listener, as a finger's tap would reach it.
        while (v != null && !v.hasOnClickListeners()) {
            val parent = v.parent
            // Rows of an AdapterView carry no listeners of their own, so the tap becomes an item
            // click at that row's position.
            if (parent is android.widget.AdapterView<*>) {
                val pos = parent.getPositionForView(v)
                parent.performItemClick(v, pos, parent.getItemIdAtPosition(pos))
                Start.settle(1500)
                return
            }
            v = parent as? View
        }
        // When no ancestor listens, the climb ends at null and the tap fails with the text it
        // tried.
        Start.tap(v ?: error("nothing answers a tap on \"$text\""))
        Start.settle(1500)
    }

    /** The list row that shows [text]. */
    private fun row(root: View, text: String): View {
        // Scrolls only when the text is not already shown, then climbs to the RecyclerView's
        // direct child.
        var v: View = findText(root, text) ?: scrollTo(root, text) ?: error("no \"$text\" on screen: ${texts(root)}")
        while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
        return v
    }

    /** Scrolls the lists on screen, as a finger would, until [text] shows. */
    private fun scrollTo(root: View, text: String): TextView? {
        // Every RecyclerView in the tree is collected, nested ones included, regardless of
        // visibility.
        val lists = mutableListOf<androidx.recyclerview.widget.RecyclerView>()
        fun collect(v: View) {
            if (v is androidx.recyclerview.widget.RecyclerView) lists.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        // Steps one position at a time, settling 100 ms each, so a 20-item list can cost up to 2 s
        // before giving up.
        for (list in lists) for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(i)
            Start.settle(100)
            findText(root, text)?.let { return it }
        }
        return null
    }

    private fun tap(a: Activity, id: Int) {
        Start.tap(a.findViewById<View>(id))
        Start.settle(1500)
    }

    private fun drawer(main: Activity, id: Int) {
        // The drawer entry's screen is not built here; next catches it.
        Start.tap(Start.drawer(main).findViewById<View>(id))
        Start.settle(500)
    }

    /**
     * The non-null assertion fails if the latest dialog has no window.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Null when no toast has shown since the last reset.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** What the backend holds for the logged-in user (read as the app reads it, with its token). */
    private fun api(path: String): JsonObject {
        val c = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        // Uses the token the app saved at login, so the backend answers for the logged-in user.
        c.setRequestProperty("Jwt-Token", SharePreferenceUtil.getToken())
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    private fun festivalTab(user: Int = 0): Activity {
        // User index 0 is the default seed user; job 27 passes 1.
        val main = Start.startApp(port, user)
        tap(main, R.id.navigation_music)
        return main
    }

    private fun festivalDetail(user: Int = 0): Activity {
        val main = festivalTab(user)
        // Taps the "全部" link inside the recommend header, which opens the full festival list.
        tap(main.findViewById<View>(R.id.music_recommend_text), "全部")
        val list = next()
        tap(list.window.decorView, "Summer Sound Festival")
        // The list screen's row opens the festival's detail.
        return next()
    }

    // ------------------------------------------------------------------ jobs

    @Test
    fun job23_festivalTabShowsFestivalsAndMusicians() {
        val main = festivalTab()
        val shown = texts(main.window.decorView)
        assertTrue("$shown", shown.any { it.contains("Summer Sound Festival") })
        // Either musician text counts as the musician section being shown.
        assertTrue("$shown", shown.any { it.contains("DJ") || it.contains("近期有") })
    }

    @Test
    fun job24_openFestivalWantToAndBack() {
        val detail = festivalDetail()
        val want = detail.findViewById<TextView>(R.id.music_text_want_to)
        tap(detail, R.id.music_text_want_to)
        // One tap sets the label to 已想去.
        assertEquals("已想去", want.text.toString())
        Start.settle(1000)
        tap(detail, R.id.music_text_want_to)
        assertEquals("想去", want.text.toString())
        // After a second tap the backend's flag is 0 again, so both taps reached it.
        assertEquals(0, api("/api/festival/app/festival/1").getAsJsonObject("data").get("wantTo").asInt)
    }

    @Test
    fun job25_ticketOrderWithTwoHoldersReachesThePayCall() {
        val detail = festivalDetail()
        tap(detail, R.id.to_buy)
        // The ticket sheet is a dialog, so its texts are looked up in the latest dialog's window.
        tap(dialogRoot(), "Early bird")
        // One tap on the add button; the order is later expected to hold a count of 2.
        Start.tap(dialogRoot().findViewById(R.id.music_add))
        // An empty text taps the submit button through its first TextView.
        tap(dialogRoot().findViewById<View>(R.id.music_submit_order), "")
        val pay = next()
        // no holder chosen yet: the empty field
        tap(pay, R.id.confirm)
        assertEquals("请选择观演人", toast())
        tap(pay, R.id.music_order_viewer)
        val picker = next()
        // Kept now, because the next call to next will overwrite lastIntent.
        val pickerIntent = lastIntent!!
        Start.tap(row(picker.window.decorView, "李雅").findViewById(R.id.audience_select))
        Start.tap(row(picker.window.decorView, "王波").findViewById(R.id.audience_select))
        tap(picker.window.decorView, "确认")
        // Separately built activities do not pass results to each other here, so the picker's
        // result is delivered to the pay screen by hand, with the intent that started the picker.
        shadowOf(pay).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Start.settle(1000)
        Start.tap(pay.findViewById(R.id.music_order_invite))
        tap(pay.window.decorView, "Alipay")
        // The agreement box must be ticked before confirming.
        Start.tap(pay.findViewById(R.id.pay_checkbox)) // the agreement, below the two holders
        tap(pay, R.id.confirm)
        Start.settle(3000)
        // Status 0 lists unpaid orders, where the new order must appear.
        val orders = api("/api/festival/app/festival_order/list?status=0").getAsJsonObject("data").getAsJsonArray("list")
        val order = orders.first { it.asJsonObject.get("title").asString == "Summer Sound Festival" }.asJsonObject
        assertEquals(2, order.get("count").asInt)
        // Holders are stored in the order they were picked.
        assertEquals(listOf("李雅", "王波"), order.getAsJsonArray("viewerList").map { it.asJsonObject.get("viewerName").asString })
        // Ends on the dialog that asks whether payment has been completed.
        assertTrue(texts(dialogRoot()).toString(), texts(dialogRoot()).contains("您是否已完成支付"))
    }

    @Test
    fun job26_remindMeWhenTicketsGoOnSale() {
        val detail = festivalDetail()
        tap(detail, R.id.to_buy)
        tap(dialogRoot(), "Day 2")
        tap(dialogRoot(), "VIP")
        // Captures the backend's request lines printed while the reminder is submitted.
        val log = backendLog { tap(dialogRoot().findViewById<View>(R.id.submit_notice), "") }
        assertEquals("已登记提醒", dialogRoot().findViewById<TextView>(R.id.submit_notice).text.toString())
        // Each request appears in the log as method, path, "->" and status.
        assertTrue(log, log.contains("POST /api/festival/app/ticket_pre_sale_register -> 200"))
    }

    @Test
    fun job27_buyingWithoutRealNameAsksForVerification() {
        // Seed user 1 has no verified real name, so buying is refused.
        val detail = festivalDetail(user = 1)
        tap(detail, R.id.to_buy)
        assertTrue(texts(dialogRoot()).toString(), texts(dialogRoot()).any { it.contains("实名认证") })
        tap(dialogRoot(), "前往认证")
        Start.settle(2000)
        // the verification SDK stand-in answers "not verified"
        assertEquals("您实名认证未通过", toast())
    }

    @Test
    fun job28_musicianAndTheirShows() {
        val main = festivalTab()
        // Taps a musician in the hot list through its "近期有" text.
        tap(main.findViewById<View>(R.id.music_hot_list), "近期有")
        val musician = next()
        val shown = texts(musician.window.decorView)
        assertTrue("$shown", shown.any { it.contains("Summer Sound Festival") })
        tap(musician.window.decorView, "Summer Sound Festival")
        // The show opens a festival screen, checked by its class name's prefix.
        assertTrue(next().javaClass.simpleName.startsWith("MusicFestivals"))
    }

    @Test
    fun job29_addTicketHolder() {
        val main = Start.startApp(port)
        drawer(main, R.id.nav_common_people_layout)
        val list = next()
        assertTrue(texts(list.window.decorView).contains("李雅"))
        tap(list, R.id.add_audience)
        val add = next()
        Start.tap(add.findViewById(R.id.pay_checkbox))
        // The ID number is filled first, so the first confirm is refused for the missing name.
        add.findViewById<EditText>(R.id.id_num_input).setText("110101199003031234")
        tap(add, R.id.confirm)
        assertEquals("请填写正确信息", toast())
        add.findViewById<EditText>(R.id.name_input).setText("张三")
        tap(add, R.id.confirm)
        assertEquals("添加常用观演人成功", toast())
        // The new holder must also be stored by the backend.
        assertTrue(api("/api/festival/app/festival_viewer").getAsJsonArray("data").any { it.asJsonObject.get("username").asString == "张三" })
    }

    /** The drawer's orders, on the 夜店活动 tab: that tab's view. */
    private fun orders(main: Activity): View {
        // Opens the drawer's orders screen.
        drawer(main, R.id.heard_three)
        val orders = next()
        tap(orders.window.decorView, "夜店活动")
        // Robolectric draws no frames, so the pager's smooth scroll to the tab's page moves only when asked, as a frame's draw would
        orders.findViewById<androidx.viewpager.widget.ViewPager>(R.id.list_smart_viewpager).run { computeScroll(); computeScroll() }
        Start.settle(300)
        // Returns the night-order fragment's view, so rows are found only within that tab.
        return orders.supportFragments().first { it is com.alrovio.android.valvavan.activity.mine.NightOrderListFragment }.requireView()
    }

    @Test
    fun job52_orderListTabCancelsAnOrder() {
        val main = Start.startApp(port)
        val page = orders(main)
        // Status 3 lists cancelled orders; that count must grow by one.
        val before = api("/api/festival/app/festival_order/list?status=3").getAsJsonObject("data").getAsJsonArray("list").size()
        // The cancel button is looked up within the order's row, so it cannot hit another order.
        Start.tap(row(page, "Winter Beats").findViewById<View>(R.id.cancel_order))
        Start.settle(1500)
        assertEquals("取消成功", toast())
        assertEquals(before + 1, api("/api/festival/app/festival_order/list?status=3").getAsJsonObject("data").getAsJsonArray("list").size())
        // a cancelled order's page offers no 立即支付
        tap(row(page, "Winter Beats"), "Winter Beats")
        val shown = texts(next().window.decorView)
        assertTrue("$shown", shown.contains("Winter Beats") && !shown.contains("立即支付"))
    }

    @Test
    fun job53_orderDetailAndPayWithWeChat() {
        val main = Start.startApp(port)
        val page = orders(main)
        tap(row(page, "Summer Sound Festival"), "Summer Sound Festival")
        val detail = next()
        val shown = texts(detail.window.decorView)
        assertTrue("$shown", shown.contains("Summer Sound Festival") && shown.contains("待支付"))
        // The list fragment stays alive behind the detail screen, so its row's pay button is still
        // reachable.
        Start.tap(row(page, "Summer Sound Festival").findViewById<View>(R.id.to_buy))
        Start.settle(1500)
        val pay = next()
        tap(pay.window.decorView, "WeChat Pay")
        Start.tap(pay.findViewById(R.id.pay_checkbox))
        // Clears earlier toasts so that the later null check sees only this payment.
        ShadowToast.reset()
        val log = backendLog { tap(pay, R.id.confirm) }
        // The order's pay request must reach the backend.
        assertTrue(log, log.contains("PUT /api/festival/app/festival_order/pay -> 200"))
        // WeChat is not installed here: the prepay request is not sent and no error shows
        assertEquals(null, toast())
    }

    @Test
    fun job54_rechargeReachesThePayPage() {
        val main = Start.startApp(port)
        drawer(main, R.id.heard_four)
        val wallet = next()
        // Picks the recharge amount by its label.
        tap(wallet.window.decorView, "300R币")
        Start.tap(wallet.findViewById(R.id.icon_warning_circle))
        tap(wallet, R.id.charge_btn)
        val pay = next()
        // The pay page shows 30 for the chosen amount.
        assertEquals("30", pay.findViewById<TextView>(R.id.price).text.toString())
    }

    @Test
    fun job55_couponsAndBankCards() {
        val main = Start.startApp(port)
        drawer(main, R.id.nav_my_discount_coupon_layout)
        val wallet = next()
        // The coupon list is inside the wallet's coupon fragment, found by its class name.
        val coupons = wallet.supportFragments().first { it.javaClass.simpleName == "MyCouponFrag" }
            .requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview)
        // one row per coupon the backend holds for this user (one seed card), not 20 blank ones
        assertEquals(1, (0 until coupons.childCount).count { coupons.getChildViewHolder(coupons.getChildAt(it)) is com.alrovio.android.valvavan.adapter.CouponAdapter.ViewHolder })
        tap(wallet.window.decorView, "银行卡")
        // The bank-card tab shows the seed card's bank name.
        assertTrue(texts(wallet.window.decorView).contains("ICBC"))
    }

    /**
     * Every screen here is a FragmentActivity; the cast fails for any other.
     */
    private fun Activity.supportFragments() = (this as FragmentActivity).supportFragmentManager.fragments

    @Test
    fun job56_vipCentre() {
        val main = Start.startApp(port)
        drawer(main, R.id.header_vip_layout)
        val vip = next()
        // The drawer's VIP header must open that screen.
        assertTrue(vip.javaClass.simpleName == "VipCenterAty")
        assertTrue(texts(vip.window.decorView).toString(), texts(vip.window.decorView).isNotEmpty())
        vip.findViewById<com.ogaclejapan.smarttablayout.SmartTabLayout>(R.id.list_smart_layout).getTabAt(2).performClick() // 等级
        Start.settle(1500)
        // The level tab shows the points still needed, taken from the seed data.
        assertTrue(texts(vip.window.decorView).toString(), texts(vip.window.decorView).contains("还差180分可升级"))
    }

    @Test
    fun job57_buyingVipReachesThePayPage() {
        val main = Start.startApp(port)
        // Opens the buy-VIP screen through its own static opener.
        com.alrovio.android.valvavan.activity.settings.ToBeVipAty.open(main)
        val vip = next()
        tap(vip, R.id.right_now_order)
        val pay = next()
        // The order's price must be 30.
        assertEquals("30", pay.findViewById<TextView>(R.id.price).text.toString())
        // paid with WeChat: its SDK is handed the bill's prepay data
        installWeChat()
        tap(pay.window.decorView, "WeChat Pay")
        tap(pay, R.id.confirm)
        // With the WeChat package installed, confirming must start WeChat's activity.
        val wechat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: error("WeChat was not started")
        assertEquals("com.tencent.mm", wechat.component?.packageName)
        // The prepay id comes from the backend's bill, whose ids begin with "prepay-B".
        assertTrue(wechat.extras.toString(), wechat.getStringExtra("_wxapi_payreq_prepayid")!!.startsWith("prepay-B"))
    }

    /** WeChat on the phone as its SDK checks it: signed with WeChat's certificate, naming its pay entry. */
    private fun installWeChat() {
        // Reads the signature the SDK itself expects, by reflection, so the installed package
        // passes its check.
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(android.content.pm.Signature(certificate))
            applicationInfo = android.content.pm.ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                // Names the pay entry class in the package's metadata, where the SDK looks for it.
                metaData = android.os.Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry") }
            }
        })
    }

    private fun backendLog(action: () -> Unit): String {
        val console = System.out
        val log = java.io.ByteArrayOutputStream()
        // Autoflush sends each printed line to the buffer at once, including lines from backend
        // threads.
        System.setOut(java.io.PrintStream(log, true))
        try {
            action()
        } finally {
            // Restored in finally, so a failing action cannot leave System.out pointing at the
            // buffer.
            System.setOut(console)
            // Echoes the captured lines, so they still show in the test output.
            print(log.toString())
        }
        return log.toString()
    }
}
