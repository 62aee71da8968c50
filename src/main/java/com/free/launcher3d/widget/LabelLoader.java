/*
 * Lazily created singleton that asks the platform's AppWidgetManager for the installed widget
 * providers and resolves each provider's display label through the package manager.
 */
package com.free.launcher3d.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.List;

/**
 * The installed widget providers and their labels.
 */
public class LabelLoader {

    private static LabelLoader instance;

    private final Context context;

    private LabelLoader(Context context) {
        // Keeps the application context, so the long-lived shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LabelLoader getInstance(Context context) {
        // Only the first caller's context is used; later arguments are ignored.
        if (instance == null) {
            instance = new LabelLoader(context);
        }
        return instance;
    }

    public List<AppWidgetProviderInfo> getAllProviders() {
        return AppWidgetManager.getInstance(context).getInstalledProviders();
    }

    public String getLabel(AppWidgetProviderInfo info) {
        return info.loadLabel(context.getPackageManager());
    }
}
