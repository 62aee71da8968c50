/*
 * Runs the home screen activity. onCreate binds the views, makes the clock report to this host,
 * registers the model for package and locale broadcasts and a minute tick, then starts loading
 * apps. The model answers through the Callbacks methods, which fill the workspace grid and the
 * sorted, clickable app list. Every minute tickReceiver builds one ClockFace and hands it to each
 * registered ClockFaceListener; those listeners also follow resume and pause. onDestroy undoes the
 * registrations.
 */
package com.free.launcher3d;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.launcher.iwidget.IHost;
import com.free.launcher3d.bean.AppInfo;
import com.free.launcher3d.clockview.ClockFace;
import com.free.launcher3d.clockview.ClockViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home screen: the clock, the saved home layout and the list of apps. It drives the app model
 * and hosts the clock plug-in and the clock faces.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks, IHost {

    /**
     * The most recently created Launcher; null until its onCreate runs.
     */
    private static Launcher instance;

    private LauncherModel model;
    private LaunchCounter launchCounter;
    private ClockViewGroup clock;
    private GridLayout workspace;
    private LinearLayout appList;

    /**
     * Copy-on-write, so faces may register or unregister while refresh, onResume or onPause
     * iterate over the list.
     */
    final List<ClockFaceListener> faceListeners = new CopyOnWriteArrayList<>();

    /**
     * ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code, as
     * onCreate does.
     */
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public static Launcher getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.launcher);
        clock = (ClockViewGroup) findViewById(R.id.clock);
        workspace = (GridLayout) findViewById(R.id.workspace);
        // The column count is element 1 of LauncherPrefs.getWorkspaceGrid().
        workspace.setColumnCount(LauncherPrefs.getWorkspaceGrid()[1]);
        appList = (LinearLayout) findViewById(R.id.app_list);
        launchCounter = new LaunchCounter(this);
        // Binds this activity as the clock's host, so the clock's "openClock" event reaches event
        // below.
        clock.event("bindHost", this);

        model = new LauncherModel();
        // Callbacks are set before any broadcast or load can report through them.
        model.setCallbacks(this);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI and match only a filter with this scheme. The
        // locale broadcast has no data, so it needs its own filter without a scheme.
        packageFilter.addDataScheme("package");
        registerReceiver(model, packageFilter);
        registerReceiver(model, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        model.loadAppsAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Faces start showing with the activity and stop again in onPause.
        for (ClockFaceListener listener : faceListeners) {
            listener.onShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ClockFaceListener listener : faceListeners) {
            listener.onHide();
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers are removed first, so no broadcast reaches a model that has already been
        // unbound.
        unregisterReceiver(model);
        unregisterReceiver(tickReceiver);
        model.unbind();
        clock.event("clear");
        super.onDestroy();
    }

    public void register(ClockFaceListener listener) {
        faceListeners.add(listener);
    }

    public void unregister(ClockFaceListener listener) {
        faceListeners.remove(listener);
    }

    /**
     * Gives every clock face the time and date of now.
     */
    public void refresh() {
        // One face is built per refresh and shared by every listener.
        ClockFace face = ClockFace.of(clock);
        for (ClockFaceListener listener : faceListeners) {
            listener.setFace(face);
        }
    }

    @Override
    public void event(Object... params) {
        // Only "openClock" is acted on; other event names are ignored.
        if ("openClock".equals(params[0])) {
            startActivity(new Intent(this, WeatherActivity.class));
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onAppsLoaded(List<AppInfo> apps) {
        // Rebuilds the workspace from scratch, one label per app.
        workspace.removeAllViews();
        for (AppInfo app : apps) {
            // equal columns, as wide as the screen allows
            GridLayout.LayoutParams cell = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // A width of 0 lets the column weight alone set each cell's width, so long names don't
            // widen their column.
            cell.width = 0;
            workspace.addView(label(app.appName), cell);
        }
    }

    @Override
    public void onAllAppsLoaded(List<AppInfo> apps) {
        showApps(apps);
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onAppsAdded(List<AppInfo> apps) {
        showAppListOnUiThread();
    }

    @Override
    public void onAppsRemoved(List<AppInfo> apps) {
        showAppListOnUiThread();
    }

    @Override
    public void onPackagesChanged(List<String> packages, boolean enabled) {
        showAppListOnUiThread();
    }

    @Override
    public void onLocaleChanged() {
        // Reloading makes the labels follow the new language.
        model.loadAppsAsync();
    }

    // The change callbacks arrive on the model's worker thread.
    private void showAppListOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the model's whole current list when run, rather than only the changed apps
                // passed to the callback.
                showApps(model.getAppList());
            }
        });
    }

    private void showApps(List<AppInfo> apps) {
        appList.removeAllViews();
        // A null list leaves the app list empty.
        if (apps == null) {
            return;
        }
        // Sorts a copy, so the caller's list keeps its own order.
        List<AppInfo> sorted = new ArrayList<>(apps);
        Collections.sort(sorted, new LauncherModel.AppNameComparator());
        for (final AppInfo app : sorted) {
            TextView view = label(app.appName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch is counted before the app is started.
                    launchCounter.countLaunch(app.intent);
                    startActivity(app.intent);
                }
            });
            appList.addView(view);
        }
    }

    private TextView label(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(8, 8, 8, 8);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
