/*
 * Runs the whole Launcher under Robolectric. It checks first-start seeding of the home layout in
 * the DbHolder table, the order of LauncherModel callbacks and relabelling on a locale change. It
 * also checks app list updates from package broadcasts and launch ranking. Apps are registered
 * through LauncherStart.installApp before the activity starts, and start waits until the
 * asynchronous load shows Notes. shown and row read back the views' text and the saved rows.
 */
package com.free.launcher3d;

import static com.free.launcher3d.LauncherStart.installApp;
import static com.free.launcher3d.LauncherStart.texts;
import static com.free.launcher3d.LauncherStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.free.launcher3d.bean.AppInfo;
import com.free.launcher3d.utils.DbHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static void installApps() {
        // Install times 100, 300 and 200 differ, so any ordering by install time has no ties.
        installApp("com.android.camera2", "com.android.camera.CameraLauncher", "Camera", 100);
        installApp("com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone", 300);
        installApp("com.example.notes", "com.example.notes.Main", "Notes", 200);
    }

    private static Launcher start() throws Exception {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Notes appearing in the app list marks the asynchronous load as done.
        assertTrue(waitUntil(() -> shown(launcher, R.id.app_list).contains("Notes")));
        return launcher;
    }

    private static List<String> shown(Launcher launcher, int id) {
        return texts(launcher.findViewById(id), new ArrayList<String>());
    }

    /**
     * Scans every saved row and returns the first at that screen and cell, or null.
     */
    private static AppInfo row(int screen, int cellX, int cellY) throws Exception {
        for (AppInfo row : DbHolder.db.selector(AppInfo.class).findAll()) {
            if (row.screen == screen && row.cellX == cellX && row.cellY == cellY) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void firstStartSeedsAndShowsTheHomeLayoutOnce() throws Exception {
        installApps();
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = first.get();
        assertTrue(waitUntil(() -> shown(launcher, R.id.app_list).contains("Notes")));

        // five widget items, camera, phone, the browser (no mail app), the drawer, nine folders
        assertEquals(18, DbHolder.db.selector(AppInfo.class).findAll().size());
        // Camera and Phone take cells 0 and 1 of row 5 on screen 0; cell 2 holds the browser's
        // widget id 10020 and cell 3 the drawer.
        assertEquals("Camera", row(0, 0, 5).appName);
        assertEquals(-200, row(0, 0, 5).type);
        assertEquals("Phone", row(0, 1, 5).appName);
        assertEquals(10020, row(0, 2, 5).widgetId);
        assertEquals("All apps", row(0, 3, 5).appName);
        assertEquals(10001, row(0, 0, 0).widgetId);
        assertEquals("Music & video", row(1, 0, 1).appName);
        assertEquals(-201, row(1, 0, 1).type);
        List<String> home = shown(launcher, R.id.workspace);
        assertTrue(home.containsAll(Arrays.asList("Recently installed", "Browser", "Camera", "Social", "Lifestyle")));
        // The app list is alphabetical and includes the launcher's own activity, Launcher 3D.
        assertEquals(Arrays.asList("Camera", "Launcher 3D", "Notes", "Phone"), shown(launcher, R.id.app_list));

        // The second start must find the saved rows and not seed again, so the count stays 18 and
        // the workspace shows one text per row.
        first.pause().stop().destroy();
        Launcher second = start();
        assertEquals(18, DbHolder.db.selector(AppInfo.class).findAll().size());
        assertEquals(18, shown(second, R.id.workspace).size());
    }

    /**
     * A dynamic proxy records each callback's name in call order and its first argument under that
     * name, or null when it has none; a later call of the same method overwrites the argument.
     */
    private static LauncherModel.Callbacks recorder(final List<String> calls, final Map<String, Object> lists) {
        return (LauncherModel.Callbacks) Proxy.newProxyInstance(LauncherTest.class.getClassLoader(),
                new Class<?>[] { LauncherModel.Callbacks.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    lists.put(method.getName(), args == null ? null : args[0]);
                    return null;
                });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadReportsTheSavedLayoutThenEveryAppOrNullWhenNoneIsFound() throws Exception {
        installApps();
        installApp("com.android.email", "com.android.email.activity.Welcome", "Email", 400);
        start();
        // Synchronized because the asynchronous load calls the proxy while waitUntil reads the
        // list on this thread.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        Map<String, Object> lists = new HashMap<>();
        LauncherModel model = new LauncherModel();
        model.setCallbacks(recorder(calls, lists));
        model.loadAppsAsync();
        assertTrue(waitUntil(() -> calls.contains("onLoadFinished")));
        // The saved layout is reported before the full app list.
        assertEquals(Arrays.asList("onLoadStart", "onAppsLoaded", "onAllAppsLoaded", "onLoadFinished"), calls);
        // Five: Camera, Phone, Notes, Email and the launcher itself.
        assertEquals(5, ((List<AppInfo>) lists.get("onAllAppsLoaded")).size());
        boolean mailOnHome = false;
        for (AppInfo row : (List<AppInfo>) lists.get("onAppsLoaded")) {
            assertFalse("Browser".equals(row.appName));
            // With a mail app installed, Email takes cell 2 of row 5 and no Browser row is
            // reported.
            mailOnHome |= "Email".equals(row.appName) && row.cellX == 2 && row.cellY == 5;
        }
        assertTrue(mailOnHome);

        for (String pkg : new String[] { "com.android.camera2", "com.android.dialer", "com.example.notes", "com.android.email" }) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
        }
        // Clearing the launcher's own filter leaves no launchable activity at all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .clearIntentFilterForActivity(new ComponentName(RuntimeEnvironment.getApplication(), Launcher.class));
        calls.clear();
        lists.clear();
        model.loadAppsAsync();
        // Only onLoadStart and onAllAppsLoaded with null arrive, so the wait is on the latter;
        // onLoadFinished never comes here.
        assertTrue(waitUntil(() -> calls.contains("onAllAppsLoaded")));
        assertEquals(Arrays.asList("onLoadStart", "onAllAppsLoaded"), calls);
        assertNull(lists.get("onAllAppsLoaded"));
    }

    @Test
    public void localeChangeRelabelsTheSavedActivityRows() throws Exception {
        installApps();
        final Launcher launcher = start();
        // Re-registering Camera only updates its activity label, as the package exists already.
        installApp("com.android.camera2", "com.android.camera.CameraLauncher", "Appareil photo", 100);
        RuntimeEnvironment.setQualifiers("fr");
        launcher.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(waitUntil(() -> shown(launcher, R.id.workspace).contains("Appareil photo")));
        // Only Camera's row is relabelled, since Phone's label did not change, and the new locale
        // is saved.
        assertEquals("Appareil photo", row(0, 0, 5).appName);
        assertEquals("Phone", row(0, 1, 5).appName);
        assertEquals("fr", LauncherPrefs.getLocale());
    }

    @Test
    public void packageBroadcastsUpdateTheAppList() throws Exception {
        installApps();
        final Launcher launcher = start();
        installApp("com.example.maps", "com.example.maps.Main", "Maps", 500);
        // Each broadcast carries a package: URI naming the changed package.
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        assertTrue(waitUntil(() -> shown(launcher, R.id.app_list).contains("Maps")));

        // A second activity in the same package shows up only after the CHANGED broadcast.
        installApp("com.example.maps", "com.example.maps.Search", "Map search", 500);
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.maps")));
        assertTrue(waitUntil(() -> shown(launcher, R.id.app_list).contains("Map search")));

        shadowOf(launcher.getPackageManager()).removePackage("com.example.maps");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        assertTrue(waitUntil(() -> !shown(launcher, R.id.app_list).contains("Maps")));
        // Removing the package drops both of its activities, leaving the original four.
        assertEquals(Arrays.asList("Camera", "Launcher 3D", "Notes", "Phone"), shown(launcher, R.id.app_list));
    }

    @Test
    public void tappingAnAppStartsItAndRanksItFirstByUsage() throws Exception {
        installApps();
        Launcher launcher = start();
        ViewGroup list = launcher.findViewById(R.id.app_list);
        // In the sorted list Camera, Launcher 3D, Notes, Phone, child 2 is Notes and child 3 is
        // Phone, which is tapped twice.
        list.getChildAt(2).performClick();
        View phone = list.getChildAt(3);
        phone.performClick();
        phone.performClick();
        assertEquals(new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());

        List<AppInfo> apps = launcherApps(launcher);
        // Ranking by launch count: Phone (two taps), Notes (one), Camera (none).
        Collections.sort(apps, LauncherModel.getUsageComparator(new LaunchCounter(launcher)));
        assertEquals("Phone", apps.get(0).appName);
        assertEquals("Notes", apps.get(1).appName);
        assertEquals("Camera", apps.get(2).appName);
    }

    /**
     * Builds an AppInfo for every MAIN/LAUNCHER activity, the launcher's own included, so the list
     * has four entries and only the first three ranks are checked.
     */
    private static List<AppInfo> launcherApps(Launcher launcher) {
        List<AppInfo> apps = new ArrayList<>();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (android.content.pm.ResolveInfo info : launcher.getPackageManager().queryIntentActivities(main, 0)) {
            apps.add(new AppInfo(launcher.getPackageManager(), info));
        }
        return apps;
    }
}
