// Stand-in for Umeng's device config (com.umeng.socialize.utils, not served): the application context the share SDK
// keeps. Nothing in the app initialises the SDK, so it starts as the running application.
package com.umeng.socialize.utils;

import android.app.ActivityThread;
import android.content.Context;

public class DeviceConfigInternal {
    public static Context context = ActivityThread.currentApplication();
}
