/*
 * Sets up the process-wide state that other classes read statically: the instance, the xUtils
 * runtime, DbHolder.db and the ClockAssets service.
 */
package com.free.launcher3d;

import android.app.Application;

import com.free.launcher3d.service.ClockAssets;
import com.free.launcher3d.service.ServiceLocator;
import com.free.launcher3d.utils.DbHolder;

import org.xutils.DbManager;
import org.xutils.x;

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
        // Set first, since AppPaths and ClockElement reach the application through getInstance.
        instance = this;
        // xUtils must be initialised before x.getDb is called.
        x.Ext.init(this);
        // xUtils keeps one DbManager per name and folder: the folder tells this application's apart.
        DbHolder.db = x.getDb(new DbManager.DaoConfig().setDbName("launcher.db")
                .setDbDir(getDatabasePath("launcher.db").getParentFile()));
        // Looked up later by class, through ServiceLocator.get(ClockAssets.class).
        ServiceLocator.register(ClockAssets.class, new ClockAssets());
    }
}
