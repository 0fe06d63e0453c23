/*
 * Runs the SMS login against a MockWebServer, in the same way the staff host switch would point
 * the app at it. After the base URL is set, the application's onCreate is run again so that it
 * reads the setting. Two queued replies answer, in order, the login call and the profile fetch it
 * triggers. The test then checks what was stored and both recorded requests: no token header on
 * the login, and the returned JWT on the profile fetch.
 */
package com.alrovio.android.valvavan.net

import android.os.Looper
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.valvavan.csly.net.BaseApi
import com.valvavan.csly.net.HttpClientLoader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job "log in with an SMS code": UserModel.login against a server the host setting points at; the
 * token it stores is sent on the next call (the profile fetch).
 */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {

    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun loginStoresTheTokenAndTheNextCallSendsIt() {
        server.start()
        // The staff host switch writes the setting and restarts the app, which reads it at start.
        SharePreferenceUtil.baseUrl = server.url("/").toString()
        (RuntimeEnvironment.getApplication() as ValvavanApplication).onCreate()
        assertEquals(server.url("/").toString(), HttpClientLoader.BASE_URL)

        val now = System.currentTimeMillis()
        // MockWebServer answers requests in the order replies are queued: this one answers the
        // login, the next one the profile fetch.
        server.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","timestamp":$now,
            "data":{"jwtToken":"jwt-1","mobile":"13800138000","completeInfoStep":1}}"""))
        server.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","data":{"id":7,"nickname":"Ann"}}"""))

        var code: Int? = null
        // The callback runs on the main looper, so the loop below idles it every 10 ms until a
        // code arrives or 10 s pass.
        UserModel.login("13800138000", "", "123456") { _, c, _ -> code = c }
        val end = now + 10_000
        while (code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(200, code)
        assertEquals("jwt-1", SharePreferenceUtil.token)
        // The id 7 comes from the second reply, so this also shows that the profile fetch ran
        // after the login.
        assertEquals(7L, SharePreferenceUtil.currentUserInfo?.id)
        // Requests are taken in arrival order: the login first, then the profile fetch.
        val login = server.takeRequest()
        assertEquals("/api/basic/app/user/login", login.path)
        assertNull(login.getHeader(BaseApi.KEY_TOKEN))
        // The SMS code travels in the JSON body as smsVerificationCode.
        assertTrue(login.body.readUtf8().contains("\"smsVerificationCode\":\"123456\""))
        val profile = server.takeRequest()
        assertEquals("/api/basic/app/user/current", profile.path)
        assertEquals("jwt-1", profile.getHeader(BaseApi.KEY_TOKEN))
    }
}
