/*
 * Reads the locale from the context's resource configuration, as language_COUNTRY text.
 */
package com.free.launcher3d.utils;

import android.content.Context;

public class SignatureUtils {

    /**
     * The current locale, e.g. "en_US".
     */
    public static String getLocaleString(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }
}
