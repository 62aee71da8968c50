package com.free.launcher3d;

import android.app.Application;

import com.free.launcher.wallpaperstore.mxdownload.xutils.DbManager;
import com.free.launcher3d.service.ClockAssets;
import com.free.launcher3d.service.ServiceLocator;
import com.free.launcher3d.utils.DbHolder;

/**
 * The application: opens the launcher database and registers the clock assets before any activity
 * starts.
 */
public class LauncherApplication extends Application {

    private static LauncherApplication instance;

    public static LauncherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DbHolder.db = new DbManager(openOrCreateDatabase("launcher.db", MODE_PRIVATE, null));
        ServiceLocator.register(ClockAssets.class, new ClockAssets());
    }
}
