/*
 * Runs the account jobs end to end under Robolectric: each test starts the app with
 * Start.startApp, taps real views and checks both the screens that open and what a stub backend
 * reports when called over HTTP. One backend is started on a free port before the first test and
 * serves every test in the class. opened() takes the next started intent and builds that screen as
 * the system would. tap() surrounds each tap with settling so the click guard accepts it, and
 * until() polls while the main looper runs. smsCode() reads login codes from the backend's console
 * output. The @Before reset of the static click-guard clock has to run before any tap.
 */
package com.alrovio.android.valvavan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.alrovio.android.valvavan.activity.community.ManualAddressActivity
import com.alrovio.android.valvavan.activity.settings.AboutActivity
import com.alrovio.android.valvavan.activity.settings.AddressListActivity
import com.alrovio.android.valvavan.activity.settings.EditAddressActivity
import com.alrovio.android.valvavan.activity.settings.EditNickActivity
import com.alrovio.android.valvavan.activity.settings.GravitationMainActivity
import com.alrovio.android.valvavan.activity.settings.GravitationRecommendActivity
import com.alrovio.android.valvavan.activity.settings.GravitationTagActivity
import com.alrovio.android.valvavan.activity.settings.ModifyProfileAty
import com.alrovio.android.valvavan.activity.settings.NotifySetActivity
import com.alrovio.android.valvavan.activity.settings.PerfectInfoActivity
import com.alrovio.android.valvavan.activity.settings.SystemSettingsAty
import com.alrovio.android.valvavan.activity.community.MyInfoActivity
import com.alrovio.android.valvavan.activity.community.UserInfoActivity
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.suke.widget.SwitchButton
import com.tencent.imsdk.v2.V2TIMManager
import com.valvavan.csly.event.ToLoginEvent
import com.valvavan.csly.view.BaseBaseActivity
import com.valvavan.csly.utils.BaseClickUtils
import org.greenrobot.eventbus.EventBus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * Jobs 3–8 and 59–63 (log in, passwords, profile set-up, log out, settings, account), each run from the app's
 * start as a user does it. Job 1 (start) and job 2 (SMS login) run in SplashToMainTest: Start.startApp goes from
 * SplashAty through LoginAty's SMS-code login to MainActivity; net/SmsLoginTest checks what that login stores.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * One backend serves every test of the class; port holds the port it bound, and every URL the
     * app and backend() use is built from it.
     */
    companion object {
        private lateinit var server: BackendServer
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun up() {
            server = BackendServer(Paths.get("stubs/server/seed.json"))
            // start(0) asks for any free port and returns the one it bound.
            port = server.start(0)
        }

        @AfterClass
        @JvmStatic
        fun down() = server.stop()
    }

    /**
     * The field is read by reflection with a null receiver, so it has to be a static field of
     * BaseClickUtils, and a rename there makes every test fail here.
     */
    @Before
    fun freshClickGuard() {
        // the app's click guard keeps the last tap's clock in a static; each test's clock starts again
        BaseClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -500L)
    }

    /**
     * Robolectric's shadow of the application records each startActivity call, and
     * nextStartedActivity removes them one at a time; the helpers below use it to learn which
     * screen the app opened.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * cond is checked before any settling, so a condition that is already true returns at once.
     * Otherwise the app runs for 100 ms between checks, and the test fails after 10 seconds of
     * wall-clock time.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            if (System.currentTimeMillis() > end) error("timed out waiting for $what")
            Start.settle(100)
        }
    }

    /** The next screen the app started, built as the system would. */
    private fun opened(): Activity {
        // The intent is kept inside the poll because nextStartedActivity removes it from the
        // queue, so a second read would skip a screen.
        var intent: Intent? = null
        until("a screen to start") { intent = app.nextStartedActivity; intent != null }
        // The class is loaded from the intent's component name, so any screen can be built. An
        // intent with no component fails here. setup().visible() takes the screen to resumed with
        // its window attached, and the 800 ms settle lets its first loads answer.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().visible().get().also { Start.settle(800) }
    }

    /**
     * Reifying T lets the assertion name both the expected and the actual screen. The cast after
     * it cannot fail once the assertion has passed.
     */
    private inline fun <reified T : Activity> openedAs(): T {
        val a = opened()
        assertTrue("opened ${a.javaClass.simpleName}, not ${T::class.java.simpleName}", a is T)
        return a as T
    }

    /**
     * The 600 ms before the tap moves the clock past the previous tap so the click guard accepts
     * this one. The 300 ms after gives its handlers time to start a screen or a request.
     */
    private fun tap(v: View) {
        Start.settle(600) // past the app's fast-click window
        Start.tap(v)
        Start.settle(300)
    }

    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    /**
     * Only setText is called and no key event is sent, so text watchers fire but editor actions do
     * not.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun drawer(main: Activity): View = Start.drawer(main)

    /**
     * After start-up, every intent queued while the app started is drained, so the next opened()
     * sees only screens started by the test's own taps.
     */
    private fun start(): Activity = Start.startApp(port).also { while (app.nextStartedActivity != null) Unit }

    /** The first view under [root] showing [label]. */
    private fun find(root: View, label: String): View? {
        // The search is depth-first with children in index order, so the first match is the
        // earliest in layout order. Hidden views are searched too.
        if (root is TextView && root.text.toString() == label) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), label)?.let { return it }
        return null
    }

    /** Runs [send] and returns the code the backend printed for [mobile] (the SMS it stands in for). */
    private fun smsCode(mobile: String, send: () -> Unit): String {
        // System.out is swapped for a stream that writes into log so the printed code can be
        // matched. The finally block restores the console and echoes what was captured, even if
        // send or the wait throws.
        val console = System.out
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(log, true))
        // mobile goes into the pattern unescaped, which works for digits. For a line "SMS code for
        // 13800000002: 4821", group 1 is "4821".
        val sms = Regex("SMS code for $mobile: (\\d+)")
        try {
            send()
            until("the SMS code") { sms.find(log.toString()) != null }
        } finally {
            System.setOut(console)
            print(log.toString())
        }
        // The match is found again on the full log, because the until lambda keeps no result.
        return sms.find(log.toString())!!.groupValues[1]
    }

    /** What the backend answers [path] (its envelope), with [token] as the app sends it. */
    private fun backend(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
        // The backend is called directly rather than through the app, so the assertions check what
        // the server stored, not what a screen shows.
        val c = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        // A null token sends no header, which is how a logged-out app calls.
        token?.let { c.setRequestProperty("Jwt-Token", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // For status 400 and above, HttpURLConnection throws when inputStream is read, so the
        // error stream is read instead. Either way the body must parse as a JSON object.
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JsonParser.parseString(stream.bufferedReader().readText()).asJsonObject
    }

    /**
     * Returns the envelope's code for a password login sent straight to the backend. Tests expect
     * 200 for a working password and any other code for a replaced one.
     */
    private fun loginCode(mobile: String, secret: String) =
        backend("POST", "/api/basic/app/user/login", """{"mobile":"$mobile","smsVerificationCode":"$secret"}""")
            .get("code").asInt

    /**
     * Reads the profile for whatever token the app holds at that moment, which tells which account
     * the app is logged in as.
     */
    private fun me() = backend("GET", "/api/basic/app/user/current", token = SharePreferenceUtil.token)
        .getAsJsonObject("data")

    /** A logged-out user stays on the main screen: nothing sends them to log in. */
    private fun staysLoggedOut() {
        // Two seconds give a delayed redirect time to start. Every queued start is then drained
        // and only LoginAty is looked for, so other screens opened in the meantime are allowed.
        Start.settle(2000)
        val started = generateSequence { app.nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertFalse("a logged-out user is sent to log in", LoginAty::class.java.name in started)
    }

    /** LoginAty, as the app opens it when a call needs a login (ToLoginEvent). */
    private fun loginScreen(): Activity {
        // Posting ToLoginEvent lets the app open the login screen itself, the same path a call
        // that needs a login takes, without going through the drawer.
        EventBus.getDefault().post(ToLoginEvent())
        return openedAs<LoginAty>()
    }

    /**
     * The test starts logged in as the account whose IM user is im1. It logs out through the
     * settings dialog and checks that the token is gone and that no login screen is forced. It
     * then logs in by password from the drawer. The new profile id 2 and IM user im2 show that
     * both sessions were replaced.
     */
    @Test
    fun job3_passwordLoginSwitchesTheImUser() {
        val main = start()
        assertEquals("im1", V2TIMManager.getInstance().loginUser)
        // log out in the system settings, then log in again from the drawer, as Bo with his password
        drawer(main)
        tap(main, R.id.drawer_setting)
        val settings = openedAs<SystemSettingsAty>()
        tap(settings, R.id.login_out)
        // The confirm button belongs to the dialog of the DialogFragment tagged loginOut, not to
        // the activity's views.
        tap(((settings as FragmentActivity).supportFragmentManager.findFragmentByTag("loginOut") as DialogFragment)
            .requireDialog().findViewById(R.id.tv_login_out))
        val restarted = openedAs<MainActivity>()
        assertNull(SharePreferenceUtil.token)
        staysLoggedOut()
        val loginRow = drawer(restarted).findViewById<View>(R.id.login_in_layout)
        assertEquals(View.VISIBLE, loginRow.visibility)
        tap(loginRow)
        val login = openedAs<LoginAty>()
        tap(login, R.id.pwd_login)
        type(login, R.id.phone_input, "13800000002")
        // A tap with only the number filled checks the empty-password toast before the real login.
        tap(login, R.id.pwd_auth_login) // no password yet
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast())
        type(login, R.id.password, "secret2")
        tap(login, R.id.pwd_auth_login)
        // The login screen finishing marks the end of the login; the profile and IM user are read
        // only after that.
        until("the login") { login.isFinishing }
        assertEquals(2L, me().get("id").asLong)
        assertEquals("im2", V2TIMManager.getInstance().loginUser)
        // Bo is no staff member: his settings hold no staff tools (job 61)
        drawer(restarted)
        tap(restarted, R.id.drawer_setting)
        val his = openedAs<SystemSettingsAty>()
        // Both staff controls must be hidden. isShown also counts hidden parents, so hiding a
        // container is enough.
        assertFalse(his.findViewById<View>(R.id.login_sample_btn).isShown || his.findViewById<View>(R.id.switch_base_url).isShown)
    }

    @Test
    fun job4_thirdPartyLoginEndsAtTheMissingApp() {
        // The third-party login goes no further than a toast, because the test environment has no
        // such client installed.
        start()
        val login = loginScreen()
        tap(login, R.id.iv_wechat)
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun job5_passwordSetAndResetThenUsed() {
        // codeStep goes to password login, then forgot password, then requests and enters the SMS
        // code. Which form follows depends on the number. A new number gets the two-field
        // set-password form, and a known number gets the single-field reset form.
        start()
        /** Password login, forgot password, [mobile]'s SMS code, next. */
        fun codeStep(mobile: String) = loginScreen().also { login ->
            tap(login, R.id.pwd_login)
            tap(login, R.id.forget_pwd)
            type(login, R.id.forgot_phone_input, mobile)
            type(login, R.id.forgot_pwd_auth_code, smsCode(mobile) { tap(login, R.id.forgot_pwd_count_down) })
            tap(login, R.id.next_btn)
        }
        // a new number: SMS login, then the set-password screen
        var login = codeStep("13900000051")
        // With only the first field filled, the error tip view shows the message rather than a
        // toast.
        type(login, R.id.first_content, "night42")
        tap(login, R.id.done_btn) // second field empty
        assertEquals("请输入密码", text(login, R.id.error_tip))
        type(login, R.id.second_content, "night42")
        tap(login, R.id.done_btn)
        openedAs<MainActivity>()
        // The IM user after setting the password has to be the imId the backend reports for the
        // new account.
        assertEquals(me().get("imId").asString, V2TIMManager.getInstance().loginUser)
        // A direct backend login answering 200 with the new password shows that the password was
        // stored.
        assertEquals(200, loginCode("13900000051", "night42"))
        // a known number: SMS login, then the reset screen
        login = codeStep("13800000003")
        type(login, R.id.reset_content, "dawn77")
        // The console is captured around the save so the assertion below can check that the new
        // password never appears in printed output. The finally block restores the console even if
        // no screen opens.
        val console = System.out
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(log, true))
        try {
            tap(login, R.id.save_btn)
            openedAs<MainActivity>()
        } finally {
            System.setOut(console)
        }
        assertFalse("the new password stands in a logged URL", "dawn77" in log.toString())
        assertEquals("im3", V2TIMManager.getInstance().loginUser)
        assertEquals(200, loginCode("13800000003", "dawn77"))
        // The old password must now be refused, so the reset replaced it rather than adding a
        // second one.
        assertNotEquals(200, loginCode("13800000003", "secret3"))
        // Chen's code step backed out of, then an SMS login as Bo: IM is Bo's
        login = codeStep("13800000003")
        // Backing out of the reset form, the forgot step and the password form in that order
        // returns to the SMS login form on the same screen.
        for (back in listOf(R.id.reset_pwd_back, R.id.forgot_pwd_close, R.id.iv_back)) tap(login, back)
        type(login, R.id.auth_code_phone_input, "13800000002")
        type(login, R.id.auth_code, smsCode("13800000002") { tap(login, R.id.count_down) })
        // The checkbox is ticked before the SMS login is tapped.
        tap(login, R.id.checkbox)
        tap(login, R.id.auth_login)
        openedAs<MainActivity>()
        assertEquals("im2", V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun job6_completeProfileWithTheRandomNameAndAvatar() {
        start()
        val perfect = newUser("13900000061")
        // The nickname is filled in asynchronously, so the test waits for it. Either of the two
        // seeded names is accepted.
        until("the random nickname") { text(perfect, R.id.activity_complete_nick).isNotEmpty() }
        val nickname = text(perfect, R.id.activity_complete_nick)
        assertTrue(nickname, nickname in listOf("Velvet Fox", "Neon Crane"))
        // Done with no gender chosen has to give the gender toast and stay on the screen.
        tap(perfect, R.id.activity_complete_done) // no gender yet
        assertEquals("请选择是小哥哥还是小姐姐", ShadowToast.getTextOfLatestToast())
        tap(perfect, R.id.activity_perfect_female)
        tap(perfect, R.id.activity_complete_birthday_layout)
        // The birthday picker's default date is accepted with its confirm button.
        tap(find(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
        tap(perfect, R.id.activity_complete_done)
        openedAs<MainActivity>()
        val saved = me()
        assertEquals(nickname, saved.get("nickname").asString)
        assertTrue(saved.get("headImage").asString.startsWith("http://"))
        // Gender 1 is what the backend stores after the female button was tapped above.
        assertEquals(1, saved.get("gender").asInt)
    }

    /** A new user's first SMS login, which ends on the profile set-up screen. */
    private fun newUser(mobile: String): PerfectInfoActivity {
        val login = loginScreen()
        type(login, R.id.auth_code_phone_input, mobile)
        type(login, R.id.auth_code, smsCode(mobile) { tap(login, R.id.count_down) })
        Start.tap(login.findViewById(R.id.checkbox))
        tap(login, R.id.auth_login)
        // T is inferred from the return type, so the screen that opens must be
        // PerfectInfoActivity.
        return openedAs()
    }

    @Test
    fun job7_interestTagsSavedThenAUserRecommended() {
        // The test logs out, creates a new user, picks a gender, and saves exactly three tags
        // after one tag is refused. It turns recommendations on for any gender with those tags,
        // then finishes the profile. An IM push then shows a recommendation dialog. The test
        // checks that the dialog survives a recreate and opens the recommended user's page.
        val main = start()
        // logged out from the drawer (IM too), so the new user's login logs them in to IM
        tap(drawer(main).findViewById<View>(R.id.login_out_layout))
        tap(find(ShadowDialog.getLatestDialog().window!!.decorView, main.getString(R.string.label_confirm))!!)
        openedAs<MainActivity>()
        val perfect = newUser("13900000071")
        tap(perfect, R.id.activity_perfect_male)
        tap(perfect, R.id.activity_complete_tags_layout)
        val domain = openedAs<GravitationMainActivity>()
        tap(domain, R.id.gravitation_tag_layout)
        val tags = openedAs<GravitationTagActivity>()
        val flow = tags.findViewById<ViewGroup>(R.id.tag_view)
        // The seed has three tags for the male choice tapped above, so all three are needed to
        // pass the minimum.
        assertEquals(3, flow.childCount) // the boys' tags of the seed
        tap(flow.getChildAt(0))
        tap(tags, R.id.gravitation_submit) // one tag only
        assertEquals("最少选择三个标签哦", ShadowToast.getTextOfLatestToast())
        tap(flow.getChildAt(1))
        tap(flow.getChildAt(2))
        tap(tags, R.id.gravitation_submit)
        until("the save") { tags.isFinishing }
        // Tags are saved in the order they were tapped.
        assertEquals(listOf("DJ", "Techno", "House"), me().getAsJsonArray("gravitationTags").map { it.asString })
        // recommendations on, for anyone, with three tags: the recommending system user sends the best match
        tap(domain, R.id.gravitation_recommend_layout)
        val recommend = openedAs<GravitationRecommendActivity>()
        // toggle() flips the switch without a touch event, and the settle lets its listener run.
        recommend.findViewById<SwitchButton>(R.id.recommend_switch_button).toggle() // as a tap on it does
        Start.settle(600)
        tap(recommend, R.id.recommend_gender_no_limit)
        val offered = recommend.findViewById<ViewGroup>(R.id.tag_view)
        // Each tag is found by its text anywhere in a row rather than by position, so the offered
        // order does not matter. first throws if a tag is missing.
        for (tag in listOf("DJ", "Techno", "House")) tap((0 until offered.childCount).map(offered::getChildAt).first { find(it, tag) != null })
        tap(recommend, R.id.gravitation_submit)
        until("the recommendation setting") { recommend.isFinishing }
        // the profile done, the user is on the main screen, logged in to IM
        tap(perfect, R.id.activity_complete_birthday_layout)
        tap(find(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
        tap(perfect, R.id.activity_complete_done)
        openedAs<MainActivity>()
        // Runs the main looper 10 seconds ahead so the IM push scheduled after the setting
        // arrives.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS) // the IM service's next push at the latest
        // a push since the setting brought it to the screen then in front, which need not be the main screen
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.name) != null }
        val shown = dialog.window!!.decorView
        assertEquals(listOf("Chen", "你们有2个相同的标签"), listOf(R.id.name, R.id.distance).map { shown.findViewById<TextView>(it).text.toString() })
        // a turned phone builds the screen that shows the recommendation, and the recommendation, again
        dialog.ownerActivity!!.recreate()
        Start.settle(300)
        val turned = BaseBaseActivity.topActivity!!
        val again = (turned.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog!!.window!!.decorView
        assertEquals("Chen", again.findViewById<TextView>(R.id.name).text.toString())
        tap(again.findViewById<View>(R.id.next))
        // The next button opens the recommended user's page, with the id passed as a string extra.
        assertEquals("3", openedAs<UserInfoActivity>().intent.getStringExtra("extra_user_id"))
    }

    @Test
    fun job8_logoutLeavesImAndStaysOnMain() {
        // Logging out from the drawer clears the token and the IM user. MainActivity restarts and
        // stays open with no login redirect.
        val main = start()
        tap(drawer(main).findViewById<View>(R.id.login_out_layout))
        tap(find(ShadowDialog.getLatestDialog().window!!.decorView, main.getString(R.string.label_confirm))!!)
        val restarted = openedAs<MainActivity>()
        assertNull(SharePreferenceUtil.token)
        assertNull(V2TIMManager.getInstance().loginUser)
        staysLoggedOut()
        assertFalse(restarted.isFinishing)
        // the session expires on the server: the next call that needs it answers 401, which ends IM too
        val again = start()
        // start() logs in again. The session is then ended on the server only, so the app still
        // holds a token the server no longer accepts.
        backend("POST", "/api/basic/app/user/logout", token = SharePreferenceUtil.token)
        tap(drawer(again).findViewById<View>(R.id.nav_shipping_address_layout))
        // The address list opens first; its rejected request then opens LoginAty and logs IM out.
        openedAs<AddressListActivity>()
        openedAs<LoginAty>()
        assertNull(V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun job59_notificationSettingsKeptAfterReload() {
        val main = start()
        drawer(main)
        tap(main, R.id.drawer_setting)
        val settings = openedAs<SystemSettingsAty>()
        // The settings screen shows the logged-in number with its middle digits masked.
        assertEquals("138****0001", text(settings, R.id.phone_num))
        tap(settings, R.id.set_notify_layout)
        var notify = openedAs<NotifySetActivity>()
        assertTrue(notify.findViewById<SwitchCompat>(R.id.sw1).isChecked)
        tap(notify.findViewById<View>(R.id.sw3))
        tap(notify.findViewById<View>(R.id.sw5))
        // Finishing and reopening makes the screen read the settings again. The result must show
        // the two tapped switches off and the other three on.
        notify.finish()
        tap(settings, R.id.set_notify_layout)
        notify = openedAs<NotifySetActivity>()
        assertEquals(listOf(true, true, false, true, false),
            listOf(R.id.sw1, R.id.sw2, R.id.sw3, R.id.sw4, R.id.sw5).map { notify.findViewById<SwitchCompat>(it).isChecked })
    }

    @Test
    fun job60_aboutChecksForUpdates() {
        val main = start()
        tap(drawer(main).findViewById<View>(R.id.nav_about_layout))
        val about = openedAs<AboutActivity>()
        // The version label and the update answer are both checked against fixed texts.
        assertEquals("版本号：1.1.3", text(about, R.id.version))
        tap(about, R.id.check_update)
        until("the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun job61_staffSimulatedLocationResets() {
        val main = start()
        drawer(main)
        tap(main, R.id.drawer_setting)
        val settings = openedAs<SystemSettingsAty>()
        // The base-URL switch row is visible only because the starting account counts as staff;
        // job 3 shows it hidden for another account.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.layout_switch_base_url).visibility)
        assertEquals("切换主机  当前:正式环境", text(settings, R.id.switch_base_url))
        // A stored manual location in the JSON shape the screen reads, so the screen has a point
        // to show and then clear.
        SharePreferenceUtil.manualLocation =
            """{"city":"成都市","cityCode":"510100","lat":30.66,"lng":104.06}""" // a point picked before
        tap(settings, R.id.login_sample_btn)
        val manual = openedAs<ManualAddressActivity>()
        assertEquals("当前位置:成都市 30.66 104.06", text(manual, R.id.current))
        tap(manual, com.valvavan.csly.R.id.tv_right)
        // The right-hand title button clears the stored point; null and empty are treated alike.
        assertEquals("", SharePreferenceUtil.manualLocation ?: "")
    }

    @Test
    fun job62_addAnAddress() {
        val main = start()
        tap(drawer(main).findViewById<View>(R.id.nav_shipping_address_layout))
        val list = openedAs<AddressListActivity>()
        tap(list, R.id.add)
        val edit = openedAs<EditAddressActivity>()
        type(edit, R.id.name_input, "李雅")
        type(edit, R.id.phone_input, "13800000001")
        tap(edit, R.id.area_tip_input)
        // The area picker's confirm accepts its first province, city and area.
        tap(find(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!) // the picker's first province, city, area
        // Save with no street gives the check toast and does not finish the screen.
        tap(edit, R.id.save) // no street yet
        assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast())
        type(edit, R.id.detailed_address_input, "锦江区 1 号")
        tap(edit, R.id.save)
        until("the save") { edit.isFinishing }
        // The new address is expected as the last row of the backend's list.
        val rows = backend("GET", "/api/basic/app/user/address", token = SharePreferenceUtil.token).getAsJsonArray("data")
        assertEquals("锦江区 1 号", rows.last().asJsonObject.get("address").asString)
    }

    @Test
    fun job63_editNickname() {
        val main = start()
        drawer(main)
        tap(main, R.id.drawer_image_heard)
        val mine = openedAs<MyInfoActivity>()
        tap(mine, R.id.my_info_layout)
        val modify = openedAs<ModifyProfileAty>()
        tap(modify, R.id.nick_name)
        // EditNickActivity is started for a result. The test builds it from the queued intent and
        // later hands its result to ModifyProfileAty through the shadow, because Robolectric does
        // not deliver results between activities by itself.
        val started = app.nextStartedActivity
        val edit = Robolectric.buildActivity(EditNickActivity::class.java, started).setup().get()
        type(edit, R.id.input, "Aria Night")
        tap(edit, com.valvavan.csly.R.id.tv_right)
        shadowOf(modify).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // The label updates asynchronously from the returned result, so the test waits before
        // checking the backend.
        until("the save") { text(modify, R.id.nick_name) == "Aria Night" }
        assertEquals("Aria Night", me().get("nickname").asString)
    }
}
