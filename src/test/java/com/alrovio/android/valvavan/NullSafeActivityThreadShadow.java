package com.alrovio.android.valvavan;

import android.app.ActivityThread;
import android.app.Application;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * Robolectric's ActivityThread shadow, except that currentApplication() answers null while Robolectric has no
 * activity thread, as the platform's does while no application runs, instead of throwing. Robolectric clears it at
 * the start of each test, while threads that the app of the test before left running (location, image loading,
 * network) may still ask. Registered in robolectric.properties.
 */
@Implements(value = ActivityThread.class, isInAndroidSdk = false)
public class NullSafeActivityThreadShadow extends ShadowActivityThread {
    @Implementation
    protected static Application currentApplication() {
        ActivityThread thread = (ActivityThread) currentActivityThread();
        return thread == null ? null : thread.getApplication();
    }
}
