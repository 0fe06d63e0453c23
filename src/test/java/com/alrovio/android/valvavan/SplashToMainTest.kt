/*
 * Starts the app once through Start.startApp against a fresh backend and checks that only the home
 * tab shows. It then rebuilds MainActivity from its own intent and recreates it, checking that the
 * restored screen holds exactly five tabs with home still the only visible one.
 */
package com.alrovio.android.valvavan

import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.alrovio.android.valvavan.page.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class SplashToMainTest {
    @Test
    fun splashLandsOnMainWithHomeTab() {
        // This class starts its own backend per test; the finally below stops it even when an
        // assertion fails.
        val server = BackendServer(Paths.get("stubs/server/seed.json"))
        try {
            val main = Start.startApp(server.start(0)) as FragmentActivity
            val visible = main.supportFragmentManager.fragments.filter { it.isVisible }
            assertTrue("visible tabs: $visible", visible.singleOrNull() is HomeFragment)
            // a turned phone builds the screen again from its saved tabs: still five tabs, one shown
            val turned = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup().recreate()
            Start.settle(1000)
            // Tabs are told apart from other fragments by the container they were added to;
            // exactly five means restoring added none twice and lost none.
            val tabs = turned.get().supportFragmentManager.fragments.filter { it.id == R.id.nav_host_fragment }
            assertEquals("tabs: $tabs", 5, tabs.size)
            assertTrue("tabs: $tabs", tabs.single { it.isVisible } is HomeFragment)
        } finally {
            server.stop()
        }
    }
}
