/*
 * Guesses an activity's role by substring: matches lower-cases "package/class" and checks whether
 * any keyword occurs anywhere in it.
 */
package com.free.launcher3d.utils;

import java.util.Locale;

/**
 * Tells the role of an activity from its package and class names.
 */
public class ActivityFilter {

    public static boolean isCamera(String packageName, String className) {
        return matches(packageName, className, "camera");
    }

    public static boolean isPhone(String packageName, String className) {
        // Example: com.android.dialer/com.android.dialer.DialtactsActivity matches "dialer".
        // ".phone" matches a name segment starting with phone, such as com.android.phone.
        return matches(packageName, className, "dialer", "dialtacts", ".phone");
    }

    public static boolean isMail(String packageName, String className) {
        return matches(packageName, className, "mail");
    }

    public static boolean isClockActivity(String packageName, String className) {
        return matches(packageName, className, "clock", "alarm");
    }

    private static boolean matches(String packageName, String className, String... words) {
        // Locale.ROOT keeps lower-casing the same whatever the device locale is; a null name
        // becomes the text "null".
        String name = (packageName + "/" + className).toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (name.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
