/*
 * Looks up an activity's label through PackageManager each time, so names follow installs, updates
 * and the current language.
 */
package com.free.launcher3d.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class LabelResolver {

    /**
     * The activity's label as the package manager gives it now, or null when the activity is gone.
     */
    public static String getActivityLabel(Context context, String packageName, String className) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getActivityInfo(new ComponentName(packageName, className), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package or a removed activity gives null rather than an exception.
            return null;
        }
    }
}
