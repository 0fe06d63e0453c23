/*
 * Makes Robolectric's lookup of the current application keep answering between tests. Each call
 * asks the activity thread, caches any application it finds in a static field and falls back to
 * that cache when the thread or its application is missing.
 */
package com.alrovio.android.valvavan;

import android.app.ActivityThread;
import android.app.Application;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * Robolectric's ActivityThread shadow, except that currentApplication() does not throw while Robolectric has no
 * activity thread or it has no application yet, between two tests: it answers the last application it saw (null
 * before the first). Threads that the app of the test before left running (location, image loading, network) may
 * still ask then, or post to the main looper a layout of that app's views, which Robolectric runs while it sets up
 * the next test (line breaking reads the application's info). Registered in robolectric.properties.
 */
@Implements(value = ActivityThread.class, isInAndroidSdk = false)
public class NullSafeActivityThreadShadow extends ShadowActivityThread {
    /**
     * Static so that it outlives one test's activity thread, and volatile because the threads that
     * ask run apart from the main thread.
     */
    private static volatile Application last;

    @Implementation
    protected static Application currentApplication() {
        ActivityThread thread = (ActivityThread) currentActivityThread();
        Application app = thread == null ? null : thread.getApplication();
        // Only a non-null application replaces the cache, so a gap between tests never clears it.
        if (app != null) last = app;
        return app != null ? app : last;
    }
}
