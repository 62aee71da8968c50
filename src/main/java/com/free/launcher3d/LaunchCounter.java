/*
 * Keeps a counter per component: countLaunch reads the current count and writes it back plus one.
 * The key is "LaunchCount_" plus the flattened component, e.g.
 * LaunchCount_com.example/com.example.Main. The intent therefore needs a component, as
 * AppInfo.initIntent sets.
 */
package com.free.launcher3d;

import android.content.Context;
import android.content.Intent;

/**
 * How often each app was started from the launcher, kept in the launcher's preferences.
 */
public class LaunchCounter {

    private final Context context;

    public LaunchCounter(Context context) {
        this.context = context;
    }

    public int getLaunchCount(Intent intent) {
        return LauncherPrefs.getInt2(context, key(intent), 0);
    }

    public void countLaunch(Intent intent) {
        LauncherPrefs.putInt2(context, key(intent), getLaunchCount(intent) + 1);
    }

    private static String key(Intent intent) {
        return "LaunchCount_" + intent.getComponent().flattenToString();
    }
}
