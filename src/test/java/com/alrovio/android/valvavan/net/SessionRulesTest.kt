/*
 * Checks how the session ends. A stored token is a JSON-serialized TokenWithTimeEntity carrying
 * the time it was last used. Reading it within seven days returns it and stamps it with the
 * current time; reading an older one clears it. A 401, either as the code in a normal response
 * body or as the HTTP status, clears the token and posts one ToLoginEvent. The test counts that
 * event through a subscriber on the default EventBus, registered around each test.
 */
package com.alrovio.android.valvavan.net

import android.content.Context
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import com.valvavan.csly.event.ToLoginEvent
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.TokenWithTimeEntity
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/** The session rules: the token's sliding 7-day life, and a 401 from the server ending the login. */
@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {

    /**
     * Counts the ToLoginEvents posted on the default bus while a test runs.
     */
    class LoginEvents {
        var count = 0

        @Subscribe
        fun on(event: ToLoginEvent) {
            count++
        }
    }

    /**
     * 86,400,000 ms.
     */
    private val day = 24 * 60 * 60 * 1000L
    private val events = LoginEvents()
    /**
     * The raw preferences are read as well, so the tests can see the stored string after
     * SharePreferenceUtil rewrites or removes it.
     */
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences(SharePreferenceUtil.SP_NAME, Context.MODE_PRIVATE)

    /**
     * Stores the token as if it was last used age ms ago; storeToken(6 * day) gives a timestamp
     * six days in the past.
     */
    private fun storeToken(age: Long) = SharePreferenceUtil.setToken(
        Utils.convertObjectToStr(TokenWithTimeEntity("jwt", System.currentTimeMillis() - age)))

    @Before
    fun register() = EventBus.getDefault().register(events)

    @After
    fun unregister() = EventBus.getDefault().unregister(events)

    @Test
    fun tokenLivesSevenDaysFromItsLastRead() {
        storeToken(6 * day)
        // Reading a 6-day-old token still returns it and rewrites the stored timestamp, which the
        // next line checks is within the last minute.
        assertEquals("jwt", SharePreferenceUtil.token)
        val renewed = Utils.convertStrToObject(TokenWithTimeEntity::class.java, prefs.getString("token", "")!!)!!
        assertTrue(System.currentTimeMillis() - renewed.timestamp < 60_000)

        // An 8-day-old token is past the 7-day limit: isLogin reports false and the "token" key is
        // removed.
        storeToken(8 * day)
        assertFalse(SharePreferenceUtil.isLogin())
        assertNull(prefs.getString("token", null))
    }

    @Test
    fun code401InTheBodyLogsOutWithoutCallingBack() {
        storeToken(0)
        var called = false
        // HTTP 200 carrying code 401 in the body: the callback is never run, the token is cleared
        // and one login event is posted.
        BaseResponse.parserResponse(Response.success(BaseResp(401, "expired", "", 0L, false))) { _, _, _ ->
            called = true
        }
        assertFalse(called)
        assertNull(SharePreferenceUtil.token)
        assertEquals(1, events.count)
    }

    @Test
    fun http401LogsOutAndReportsTheServerMessage() {
        storeToken(0)
        val body = ResponseBody.create(MediaType.parse("application/json"), """{"code":401,"message":"login expired"}""")
        var result: Triple<Any?, Int, String>? = null
        // An HTTP 401 with a JSON error body: the callback still runs, with null data, code 401
        // and the body's message.
        BaseResponse.parserResponse(Response.error<BaseResp<String>>(401, body)) { data, code, msg ->
            result = Triple(data, code, msg)
        }
        assertEquals(Triple(null, 401, "login expired"), result)
        assertNull(SharePreferenceUtil.token)
        assertEquals(1, events.count)
    }
}
