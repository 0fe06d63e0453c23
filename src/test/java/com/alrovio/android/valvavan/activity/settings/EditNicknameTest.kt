/*
 * Drives the nickname edit end to end against a local backend seeded from a JSON file. setUp
 * points the HTTP client at that server and logs in before each test. The test opens the profile
 * screen, taps the nickname, and opens the edit screen with the intent that tap started. It then
 * saves "夜猫子" and hands the edit screen's result back to the profile screen. It waits until the
 * stored user info holds the new nickname, then checks that the profile screen shows it. waitFor
 * runs the main looper between checks so that network callbacks posted to it can run.
 */
package com.alrovio.android.valvavan.activity.settings

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.valvavan.csly.net.HttpClientLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** Job 63: edit my nickname from the profile screen; the backend keeps it and the screen shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ValvavanApplication::class)
class EditNicknameTest {
    /**
     * Each test instance gets its own server built from the seed file; setUp starts it and
     * tearDown stops it.
     */
    private val server = BackendServer(Paths.get("stubs/server/seed.json"))

    @Before
    fun setUp() {
        // The value start(0) returns is used as the port of BASE_URL, so every request the app
        // makes during the test goes to this server.
        HttpClientLoader.BASE_URL = "http://127.0.0.1:${server.start(0)}/"
        var done = false
        // The login callback only sets done, so the login's result is never checked here; the test
        // only needs a session before the profile screen opens.
        UserModel.login("13800000001", "2", "secret1") { _, _, _ -> done = true }
        waitFor { done }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun editNickname() {
        val profile = Robolectric.buildActivity(ModifyProfileAty::class.java).setup().get()
        profile.findViewById<TextView>(R.id.nick_name).performClick()
        // Tapping the nickname starts the edit screen for a result; Robolectric records that start
        // instead of running it, and the recorded intent is used to build the edit screen.
        val started = shadowOf(profile).nextStartedActivityForResult

        val edit = Robolectric.buildActivity(EditNickActivity::class.java, started.intent).setup().get()
        edit.findViewById<EditText>(R.id.input).setText("夜猫子")
        edit.findViewById<TextView>(R.id.tv_right).performClick()
        // The two activities are built on their own, so the edit screen's result intent has to be
        // passed back to the profile screen by hand, paired with the intent the profile screen
        // started.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)

        // Saving the nickname finishes asynchronously, so the stored user info is polled before
        // the on-screen text is read.
        waitFor { SharePreferenceUtil.getCurrentUserInfo()?.nickname == "夜猫子" }
        assertEquals("夜猫子", profile.findViewById<TextView>(R.id.nick_name).text.toString())
    }

    /**
     * Checks cond up to 10 s, idling the main looper and sleeping 20 ms between checks. It returns
     * quietly when time runs out, so the assertion that follows is what reports a timeout.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
