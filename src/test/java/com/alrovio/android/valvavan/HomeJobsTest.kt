/*
 * Runs the home-tab jobs end to end under Robolectric against one stub backend per class. Each
 * test starts the app with Start.startApp, finds views by the text they show, taps them as a user
 * would and checks the screen that opens and what it shows. opened() asserts the class of the next
 * started intent and builds that screen as the system would. tap(root, text) finds a visible
 * TextView with that text and climbs to the nearest clickable view or list row. Start.settle lets
 * the main looper and network answers run between steps.
 */
package com.alrovio.android.valvavan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.page.home.HotGroupsActivity
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.page.home.information.InformationDetailAty
import com.alrovio.android.valvavan.page.home.label.BrandDetailAty
import com.alrovio.android.valvavan.page.home.label.BrandListAty
import com.alrovio.android.valvavan.page.home.strategy.StrategyDetailAty
import com.mibevio.android.intelliep.ui.x5.jfunction.X5JSBaseFunction
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.uikit.base.SelectConversationActivity
import com.valvavan.timsdk.chat.ChatActivityIM
import com.valvavan.timsdk.profile.WebViewActivityIM
import com.youth.banner.Banner
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.valvavan.csly.utils.BaseClickUtils
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Paths

/** Jobs 9–14 and 64–69: home tab, city, news, guides, brands, hot groups, search, H5 pages, share, links. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * One backend serves every test in the class; port is the free port it bound.
     */
    companion object {
        private lateinit var server: BackendServer
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer(Paths.get("stubs/server/seed.json"))
            port = server.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()
    }

    /** The app starts as a new process: its click guard holds no tap of an earlier test's clock. */
    @Before
    fun freshClickGuard() {
        // The field is static and read by reflection with a null receiver, so a rename in
        // BaseClickUtils breaks every test here.
        BaseClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -500L)
    }

    /**
     * The cast is needed because the tests reach the screen's fragments through
     * supportFragmentManager.
     */
    private fun main() = Start.startApp(port) as FragmentActivity

    /** The screen the last tap started, opened as the app would. */
    private fun <T : Activity> opened(cls: Class<T>): T {
        // Fails at once if no screen was started, with no polling. The class check catches a
        // different screen opening. After setup().visible(), 1.5 s of settling lets the screen's
        // loads answer.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: error("no screen started")
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().visible().get().also { Start.settle(1500) }
    }

    /**
     * Only views marked VISIBLE count, and a hidden parent hides its whole subtree. Empty
     * TextViews are skipped, and the results follow depth-first layout order.
     */
    private fun shown(v: View): List<TextView> {
        if (v.visibility != View.VISIBLE) return emptyList()
        val out = mutableListOf<TextView>()
        if (v is TextView && v.text.isNotEmpty()) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) out.addAll(shown(v.getChildAt(i)))
        return out
    }

    private fun texts(v: View) = shown(v).map { it.text.toString() }

    /** Taps the row that shows [text], as a user would (the nearest clickable view or list row around it). */
    private fun tap(root: View, text: String) {
        // Climbs parents until it reaches one with a click listener or one whose parent is an
        // AdapterView. Reaching the root returns null, so the next matching text is tried.
        fun target(t: View): View? {
            var v: View = t
            while (!v.hasOnClickListeners() && v.parent !is AdapterView<*>) v = v.parent as? View ?: return null
            return v
        }
        val v = shown(root).filter { it.text.toString() == text }.firstNotNullOfOrNull { target(it) }
            ?: error("no row showing '$text' to tap in ${texts(root)}")
        // Rows of an AdapterView are item clicks, so they go through performItemClick with their
        // position; any other view gets a plain tap.
        val list = v.parent as? AdapterView<*>
        if (list != null) list.performItemClick(v, list.getPositionForView(v), 0) else Start.tap(v)
        Start.settle(1000)
    }

    private fun tab(main: Activity, item: Int) {
        // Setting selectedItemId fires the navigation listener as a tap would, and the 2 s settle
        // lets the new tab load.
        main.findViewById<BottomNavigationViewEx>(R.id.nav_view).selectedItemId = item
        Start.settle(2000)
    }

    /**
     * single throws unless exactly one fragment is visible.
     */
    private fun visibleFragmentView(main: FragmentActivity) =
        main.supportFragmentManager.fragments.single { it.isVisible }.requireView()

    @Test
    fun job09_homeShowsGroupsAndOpensOne() {
        val main = main()
        val home = visibleFragmentView(main)
        val groups = home.findViewById<View>(R.id.home_group_list)
        assertTrue(texts(groups).toString(), texts(groups).contains("Lumen rooftop table"))
        tap(groups, "Lumen rooftop table")
        opened(NightGroupDetailActivity::class.java)
    }

    @Test
    fun job10_cityPickedOnHomeReloadsTabs() {
        val main = main()
        val home = visibleFragmentView(main)
        // The location label opens the city dialog tagged citySelect. The chosen city must then
        // show on home and on the night tab, and the clubs must list distances in km.
        home.findViewById<View>(R.id.location).performClick()
        Start.settle(1000)
        val dialog = main.supportFragmentManager.findFragmentByTag("citySelect")!!.requireView()
        dialog.findViewById<EditText>(R.id.search_box).setText("北京")
        Start.settle(1000)
        tap(dialog.findViewById(R.id.search_result), "北京")
        assertEquals("北京", home.findViewById<TextView>(R.id.location).text.toString())
        tab(main, R.id.navigation_night)
        val clubs = visibleFragmentView(main)
        assertEquals("北京", clubs.findViewById<TextView>(R.id.location).text.toString())
        assertTrue(texts(clubs).toString(), texts(clubs).any { it.startsWith("距离我：") && it.endsWith("km") })
    }

    /**
     * keyboard picks how the search is sent. After that the pager is moved to tab, and only
     * fragments both visible and user-visible are read, which is the selected page.
     */
    private fun search(screen: SearchActivity, key: String, tab: Int, keyboard: Boolean = false): List<String> {
        val box = screen.findViewById<EditText>(R.id.et_search)
        box.setText(key)
        // the soft keyboard's search key sends its action with no key event
        if (keyboard) box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        else box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        Start.settle(500)
        screen.findViewById<ViewPager>(R.id.search_viewpager).currentItem = tab
        Start.settle(1500)
        val page = screen.supportFragmentManager.fragments.filter { it.isVisible && it.userVisibleHint }
        return page.flatMap { texts(it.requireView()) }
    }

    @Test
    fun job64_searchFromHome() {
        val main = main()
        visibleFragmentView(main).findViewById<View>(R.id.search).performClick()
        val screen = opened(SearchActivity::class.java)
        // where the device is, as the location service stores it
        SharePreferenceUtil.location = """{"city":"成都市","cityCode":"510100","lat":30.66,"lng":104.06}"""
        val console = System.out
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(log, true))
        try {
            assertTrue(search(screen, "Lumen", 0).contains("Lumen"))
        } finally {
            System.setOut(console)
        }
        // The captured request log must hold 30.66 and 104.06 exactly as stored, not rounded to
        // whole degrees.
        assertTrue("clubs are searched from the device's place, not whole degrees", "lat=30.66&lon=104.06" in log.toString())
        assertTrue(search(screen, "Summer", 1, keyboard = true).contains("Summer Sound Festival"))
        // A key that matches nothing must show none of the seeded club names.
        val none = search(screen, "zzz", 0)
        assertFalse(none.toString(), none.any { it.contains("Echo") || it.contains("Lumen") || it.contains("Vault") })
    }

    @Test
    fun job11_readNewsFromHome() {
        val home = visibleFragmentView(main())
        tap(home.findViewById(R.id.home_information_list), "Summer Sound lineup announced")
        val detail = opened(InformationDetailAty::class.java)
        assertTrue(texts(detail.window.decorView).contains("Summer Sound lineup announced"))
    }

    @Test
    fun job12_saveAGuide() {
        val home = visibleFragmentView(main())
        tap(home.findViewById(R.id.home_strategy_list), "First festival checklist")
        // Peeking leaves the intent queued for opened() and keeps it for rebuilding the same
        // screen later.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        val guide = opened(StrategyDetailAty::class.java)
        assertTrue(texts(guide.window.decorView).contains("First festival checklist"))
        guide.findViewById<CheckBox>(R.id.icon_favorite).performClick()
        Start.settle(1500)
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // A fresh screen from the same intent shows the stored state, so a checked favorite means
        // the backend kept it.
        val again = Robolectric.buildActivity(StrategyDetailAty::class.java, intent).setup().visible().get()
        Start.settle(1500)
        assertTrue(again.findViewById<CheckBox>(R.id.icon_favorite).isChecked)
    }

    @Test
    fun job13_followABrand() {
        visibleFragmentView(main()).findViewById<View>(R.id.home_brand_list).performClick()
        val list = opened(BrandListAty::class.java)
        tap(list.window.decorView, "Pulse")
        // Peeked for the same reason as in job 12: the intent is reused to rebuild the brand
        // screen.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        val brand = opened(BrandDetailAty::class.java)
        val follow = brand.findViewById<TextView>(R.id.brand_follow)
        assertEquals("关注", follow.text.toString())
        brand.findViewById<View>(R.id.show_all).performClick() // 查看全部: the brand's introduction page
        // The web view's last loaded URL, read through its shadow, shows which page the button
        // opened.
        assertEquals("https://h5.partyhub.example/brand/1", shadowOf(Start.webView(opened(WebViewActivityIM::class.java).window.decorView)).lastLoadedUrl)
        // Three taps follow, unfollow and follow again, each waiting for the backend, so the label
        // must alternate and end followed.
        for (label in listOf("已关注", "关注", "已关注")) {
            follow.performClick()
            Start.settle(1500)
            assertEquals(label, follow.text.toString())
        }
        val reopened = Robolectric.buildActivity(BrandDetailAty::class.java, intent).setup().visible().get()
        Start.settle(1500)
        assertEquals("已关注", reopened.findViewById<TextView>(R.id.brand_follow).text.toString())
        // a musician's page lists the brand and a tap on it opens it
        MusicianActivity.toOpenNewPage(reopened, 1L)
        tap(opened(MusicianActivity::class.java).findViewById(R.id.music_cian_brand_list), "Pulse")
        assertEquals(BrandDetailAty::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().component!!.className)
    }

    @Test
    fun job14_joinAHotGroup() {
        val home = visibleFragmentView(main())
        tap(home.findViewById(R.id.home_chat_group_text), "更多")
        val hot = opened(HotGroupsActivity::class.java)
        // The group title's parent is its row, which holds that group's start_chat button.
        val row = shown(hot.window.decorView).first { it.text == "Echo Club fans" }.parent as View
        row.findViewById<View>(R.id.start_chat).performClick()
        Start.settle(1000)
        val chat = opened(ChatActivityIM::class.java)
        assertTrue(texts(chat.window.decorView).contains("Echo Club fans"))
    }

    /** The page [banner] shows at [index] of its data, tapped. */
    private fun tapBanner(banner: Banner<*, *>, index: Int) {
        // Data index index sits at pager position index + 1. The page is the view holder at that
        // position in the ViewPager2's inner RecyclerView.
        banner.setCurrentItem(index + 1, false)
        Start.settle(500)
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
        Start.settle(1000)
    }

    @Test
    fun job65_bannerPageOpensTheAppsScreens() {
        val main = main()
        tapBanner(visibleFragmentView(main).findViewById(R.id.home_banner), 1)
        val page = opened(WebViewActivityIM::class.java)
        assertEquals("https://h5.partyhub.example/guide", shadowOf(Start.webView(page.window.decorView)).lastLoadedUrl)
        val script = Start.bridge(page)
        // The bridge method is found by name and called from a plain thread, off the main thread.
        // join waits for the call, and the settle lets any UI work it posted run.
        Thread { script.javaClass.getMethod("openPage", Int::class.java, String::class.java).invoke(script, 6, "2") }
            .apply { start(); join() }
        Start.settle(1000)
        val club = opened(NightClubDetailAty::class.java)
        assertTrue(texts(club.window.decorView).contains("Lumen"))
    }

    @Test
    fun job66_pageErrorShowsAToast() {
        val home = visibleFragmentView(main())
        tap(home.findViewById(R.id.home_information_list), "Summer Sound lineup announced")
        val detail = opened(InformationDetailAty::class.java)
        val script = Start.bridge(detail) as X5JSBaseFunction
        // A back_with_error message posted through the bridge must show its msg as a toast.
        Thread { script.postMessage("""{"key":"back_with_error","value":[{"code":1,"msg":"排号已满"}]}""") }
            .apply { start(); join() }
        Start.settle(500)
        assertEquals("排号已满", ShadowToast.getTextOfLatestToast())
    }

    /** Opens the news detail from [home] and taps share; returns the share sheet's root. */
    private fun shareNews(home: View): View {
        tap(home.findViewById(R.id.home_information_list), "Summer Sound lineup announced")
        val detail = opened(InformationDetailAty::class.java)
        // The share sheet is the latest dialog once the share icon's click has settled.
        detail.findViewById<View>(R.id.icon_share).performClick()
        Start.settle(500)
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun job67_shareToWeChat() {
        tap(shareNews(visibleFragmentView(main())), "微信")
        // Only checks that some toast was shown; its text appears in the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun job68_sendIntoAGroupAndOpenTheCard() {
        val main = main()
        val home = visibleFragmentView(main)
        tap(home.findViewById(R.id.home_chat_group_text), "更多")
        val hot = opened(HotGroupsActivity::class.java)
        // The enter button is kept so the same row can be tapped again later as a member.
        val enter = (shown(hot.window.decorView).first { it.text == "Summer Sound chat" }.parent as View).findViewById<View>(R.id.start_chat)
        enter.performClick()
        Start.settle(1000)
        val joined = opened(ChatActivityIM::class.java)
        joined.findViewById<EditText>(com.valvavan.timsdk.R.id.chat_input).setText("hi all")
        joined.findViewById<View>(com.valvavan.timsdk.R.id.chat_send).performClick()
        Start.settle(500)
        // a member entering again: the chat opens without a title and shows the group's name
        enter.performClick()
        Start.settle(1000)
        assertTrue(texts(opened(ChatActivityIM::class.java).window.decorView).contains("Summer Sound chat"))
        // The news is shared into the group through the share sheet and the conversation picker.
        // The messages tab then opens that chat, whose last line must be the shared title, and
        // tapping it opens the news.
        tap(shareNews(home), "Partyhub")
        val pick = opened(SelectConversationActivity::class.java)
        tap(pick.window.decorView, "Summer Sound chat")
        tab(main, R.id.navigation_message)
        tap(visibleFragmentView(main), "Summer Sound chat")
        val chat = opened(ChatActivityIM::class.java)
        val lines = shown(chat.findViewById(com.valvavan.timsdk.R.id.chat_message_list))
        assertEquals("我: Summer Sound lineup announced", lines.last().text.toString())
        tap(chat.findViewById(com.valvavan.timsdk.R.id.chat_message_list), lines.last().text.toString())
        val news = opened(InformationDetailAty::class.java)
        assertTrue(texts(news.window.decorView).contains("Summer Sound lineup announced"))
    }

    @Test
    fun job69_sharedLinkOpensItsScreen() {
        // The callback runs for screens shown during start-up. On LoginAty, a second instance
        // built from the same intent goes through recreate and destroy, then the first screen's
        // consent dialog is confirmed.
        Start.startApp(port) { screen ->
            if (screen is LoginAty) {
                // a turned phone builds the login screen again, with its consent dialog
                Robolectric.buildActivity(LoginAty::class.java, screen.intent).setup().recreate().pause().stop().destroy()
                val consent = screen.supportFragmentManager.findFragmentByTag("private") as DialogFragment
                consent.dialog!!.findViewById<View>(R.id.confirm).performClick()
                Start.settle(500)
            }
        }
        // A view link sent to SplashAty must open the club screen it names.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.partyhub.example/link?openPage=/nightclub/2&_linkid_=usr151k5cb2n01ch&c=AB12"))
            .setClass(RuntimeEnvironment.getApplication(), SplashAty::class.java)
        Robolectric.buildActivity(SplashAty::class.java, link).setup()
        Start.settle(1000)
        val club = opened(NightClubDetailAty::class.java)
        assertTrue(texts(club.window.decorView).contains("Lumen"))
        // a group chat's link: the main screen joins the group
        val group = Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.partyhub.example/link?openPage=/club-chat/group2&_linkid_=usr151k5cb2n01ch"))
            .setClass(RuntimeEnvironment.getApplication(), SplashAty::class.java)
        Robolectric.buildActivity(SplashAty::class.java, group).setup()
        // The longer settle gives the main screen time to join the linked group.
        Start.settle(3000)
        opened(MainActivity::class.java)
        var joined = listOf<String>()
        // The callback fills joined. onError leaves the list empty, so the assertion fails with
        // the list printed.
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
            override fun onSuccess(groups: List<V2TIMGroupInfo>) { joined = groups.map { it.groupID } }
            override fun onError(code: Int, desc: String?) = Unit
        })
        Start.settle(100)
        assertTrue(joined.toString(), "group2" in joined)
    }
}
