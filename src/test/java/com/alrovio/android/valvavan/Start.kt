/*
 * Launches the app from its manifest's launcher and follows each screen it starts until
 * MainActivity, logging in through the SMS code flow if the login screen comes up. The companion's
 * helpers are shared by the other tests. startApp drives the launch, tap and touch act as a finger
 * would, and settle advances the main looper alongside real time so backend replies arrive.
 * waitForStart polls for the next started screen. logIn captures standard output to read the code
 * the backend prints. launch prints every screen and saves a screenshot of the main screen.
 */
package com.alrovio.android.valvavan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import backend.BackendServer
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMManager
import com.valvavan.csly.net.HttpClientLoader
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * "Start the app" under Robolectric, against the backend stand-in of stubs/server: launches the LAUNCHER activity
 * of AndroidManifest.xml and follows the screens it starts until MainActivity shows its home tab, printing the
 * text of the visible views of each screen; writes target/screenshots/start.png. On the login screen (no session
 * yet) it does what a user does: asks for an SMS code for the first seed user's mobile and types the code the
 * backend printed.
 * Not matched by Surefire's default includes; run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    /**
     * Prints the visible texts of each screen as startApp reaches it, then saves the main screen's
     * picture.
     */
    @Test
    fun launch() {
        val server = BackendServer(Paths.get("stubs/server/seed.json"))
        val port = server.start(0)
        try {
            val main = startApp(port) { screen -> println("== ${screen.javaClass.name} =="); dump(screen.window.decorView) }
            screenshot(main)
        } finally {
            server.stop()
        }
    }

    private fun screenshot(activity: Activity) {
        val root = activity.window.decorView
        // The bitmap takes the laid-out size of the decor view, so the screen must have been laid
        // out before this.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Real pixels come from the native graphics mode set on the class.
        root.draw(Canvas(bitmap))
        // absoluteFile makes parentFile non-null even for this relative path.
        val png = File("target/screenshots/start.png").absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $png (${root.width}x${root.height})")
    }

    private fun dump(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) {
            // An id that names no resource entry makes the lookup throw; runCatching turns that
            // into a line without an id.
            val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            println("${v.javaClass.simpleName}${id?.let { "#$it" } ?: ""}: ${v.text}")
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i))
    }

    companion object {
        /**
         * The host's part: points the app at the backend on [port] through its host setting, launches the
         * LAUNCHER activity and each activity it starts, until MainActivity; [shown] sees each screen once it
         * settled; logs in as the seed's [user]-th user. Returns the MainActivity.
         */
        fun startApp(port: Int, user: Int = 0, shown: (Activity) -> Unit = {}): Activity {
            val app = RuntimeEnvironment.getApplication()
            // a new process is logged in to no IM user (the IM service keeps its messages, as a server does)
            V2TIMManager.getInstance().logout(null)
            SharePreferenceUtil.baseUrl = "http://127.0.0.1:$port/"
            // read as ValvavanApplication does at start
            HttpClientLoader.BASE_URL = SharePreferenceUtil.baseUrl
            var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no MAIN/LAUNCHER activity in AndroidManifest.xml")
            // Each pass builds the screen the last one started; a screen that starts nothing fails
            // after 10 s with its name.
            while (true) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
                settle(1000)
                shown(activity)
                // Returning here ends the loop; shown has already seen the main screen.
                if (activity is MainActivity) return activity
                // The login screen is filled in before waiting, since it starts the next screen
                // only after logging in.
                if (activity is LoginAty) logIn(activity, user)
                intent = waitForStart(10_000) ?: error("${cls.simpleName} started no screen")
            }
        }

        /**
         * A user's tap on [v]: scrolls it into view as a finger would, then refuses a view a user could not tap (not
         * shown, 0 wide or high, or outside the window), as performClick alone does not.
         */
        fun tap(v: View) {
            // With immediate true, enclosing scroll views jump without animation; the idle lets
            // the new layout take effect before the checks.
            v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            ShadowLooper.idleMainLooper()
            // For messages only: the id's resource name, else the view's text, else its class
            // name.
            val name = runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() ?: (v as? TextView)?.text ?: v.javaClass.simpleName
            check(v.isShown) { "\"$name\" is not shown" }
            check(v.width > 0 && v.height > 0) { "\"$name\" is ${v.width}x${v.height}" }
            val seen = Rect()
            // getGlobalVisibleRect is false when the view is clipped away entirely; intersect also
            // needs some overlap with the root's bounds.
            check(v.getGlobalVisibleRect(seen) && seen.intersect(0, 0, v.rootView.width, v.rootView.height)) { "\"$name\" lies outside the window" }
            v.performClick()
        }

        /** A finger down and up at the middle of [v], scrolled into view, given to its window: what lies on top there gets it. */
        fun touch(v: View) {
            v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            ShadowLooper.idleMainLooper()
            // Coordinates are in the window, as the root view expects them, so hit testing picks
            // whatever view lies on top at that point.
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            val x = at[0] + v.width / 2f
            val y = at[1] + v.height / 2f
            val t = android.os.SystemClock.uptimeMillis()
            v.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
            settle(100)
            // Both events share the down time t; the up comes 100 ms later, after the looper has
            // run that long.
            v.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0))
        }

        /** The web view inside [v] (X5's WebView hands on to the platform's here). */
        fun webView(v: View): android.webkit.WebView {
            // Depth-first; the first platform WebView found wins.
            fun find(v: View): android.webkit.WebView? = v as? android.webkit.WebView
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            return find(v) ?: error("no web view")
        }

        /** The object a page's script on [screen] reaches under the bridge's name. */
        fun bridge(screen: Activity): Any =
            shadowOf(webView(screen.window.decorView)).getJavascriptInterface("WebViewJavascriptBridge.js") ?: error("no bridge")

        /** Opens [main]'s drawer, as its avatar does (OpenDrawer); returns the drawer's header. */
        fun drawer(main: Activity): View {
            (main as MainActivity).drawerLayout.openDrawer(GravityCompat.START, false)
            // Opened without animation, so a short settle is enough before reading the header.
            settle(300)
            return main.findViewById<NavigationView>(R.id.nav_view_ce).getHeaderView(0)
        }

        /** Runs the main looper while real time passes, moving the app's clock along (timers, click debouncing). */
        fun settle(millis: Long) {
            // the app's clock moves [millis] whatever this machine's speed, as a user's would between taps
            repeat((millis / 50).toInt()) {
                val step = System.currentTimeMillis()
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                // Each step also lasts 50 ms of real time, so background threads such as network
                // calls to the backend progress while the looper's clock moves.
                Thread.sleep(maxOf(0, step + 50 - System.currentTimeMillis()))
            }
            // Runs whatever is due once the last step ended.
            ShadowLooper.idleMainLooper()
        }

        /**
         * Polls every 50 ms, idling the looper each time, and returns the first started intent,
         * taking it off the queue; null once millis has passed.
         */
        private fun waitForStart(millis: Long): Intent? {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                app.nextStartedActivity?.let { return it }
                Thread.sleep(50)
            }
            return null
        }

        /**
         * As a user: the first seed user's mobile, "get code", the code the backend printed to its log (the SMS it
         * stands in for), the agreement box, log in.
         */
        private fun logIn(login: Activity, user: Int) {
            // The user list is read from the same seed file the backend was started with, so the
            // mobile number is one the backend knows.
            val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
            val mobile = seed.getAsJsonArray("users")[user].asJsonObject.get("mobile").asString
            println("-- logging in as $mobile with an SMS code")
            login.findViewById<EditText>(R.id.auth_code_phone_input).setText(mobile)
            val console = System.out
            val log = ByteArrayOutputStream()
            // The backend runs in this process and prints the code to standard output, so output
            // is captured here; autoflush makes each line reach the buffer at once.
            System.setOut(PrintStream(log, true))
            val sms = Regex("SMS code for $mobile: (\\d+)")
            try {
                login.findViewById<View>(R.id.count_down).performClick()
                val end = System.currentTimeMillis() + 10_000
                // Waits up to 10 s, settling so the request and its reply can run, until the
                // code's line appears.
                while (sms.find(log.toString()) == null && System.currentTimeMillis() < end) settle(100)
            } finally {
                System.setOut(console)
                // The captured output is echoed after standard output is restored, so nothing
                // printed meanwhile is lost.
                print(log.toString())
            }
            val code = sms.find(log.toString())?.groupValues?.get(1) ?: error("no SMS code in the backend's log")
            login.findViewById<EditText>(R.id.auth_code).setText(code)
            // The agreement box goes through tap, so a box the user could not see fails here
            // instead of logging in.
            tap(login.findViewById(R.id.checkbox))
            settle(1000)
            login.findViewById<View>(R.id.auth_login).performClick()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the launch test outside Surefire and exits 0 only when it passed, printing each
            // failure's trace.
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
