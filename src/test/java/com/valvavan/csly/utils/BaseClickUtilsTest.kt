/*
 * Checks the 500 ms double-tap guard of isFastClick using the main looper's clock, which idleFor
 * moves forward without waiting in real time.
 */
package com.valvavan.csly.utils

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The double-tap guard every click handler starts with. */
@RunWith(RobolectricTestRunner::class)
class BaseClickUtilsTest {

    @Test
    fun aSecondTapWithinHalfASecondIsDropped() {
        val clock = shadowOf(Looper.getMainLooper())
        // The clock is moved forward 1 s first, so the first call cannot fall within 500 ms of an
        // earlier one.
        clock.idleFor(Duration.ofSeconds(1))
        assertFalse(BaseClickUtils.isFastClick())
        clock.idleFor(Duration.ofMillis(200))
        // 200 ms after the last tap, the call is reported as fast.
        assertTrue(BaseClickUtils.isFastClick())
        clock.idleFor(Duration.ofMillis(500))
        // After 500 ms more, the call is no longer fast.
        assertFalse(BaseClickUtils.isFastClick())
    }
}
