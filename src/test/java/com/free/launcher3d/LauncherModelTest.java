/*
 * Tests LauncherModel's static helpers against Robolectric's package and widget managers and the
 * DbHolder database, along with LauncherPrefs defaults. Rows are AppInfo records whose type and
 * container fields link folder members to folder rows. The app helper builds unsaved rows with T9
 * data so that sort letters exist. names extracts their order after a sort.
 */
package com.free.launcher3d;

import static com.free.launcher3d.LauncherStart.installApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.free.launcher3d.bean.AppInfo;
import com.free.launcher3d.utils.DbHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * initT9Data runs after the name is set, since getSortLetters is checked later, e.g. Z for
     * zebra.
     */
    private static AppInfo app(String name, long installTime) {
        AppInfo app = new AppInfo();
        app.appName = name;
        app.firstInstallTime = installTime;
        app.initT9Data();
        return app;
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.appName);
        }
        return names;
    }

    @Test
    public void widgetsAndShortcutsAreSortedByLabel() {
        for (String label : new String[] { "Weather", "Alarm" }) {
            AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
            widget.provider = new ComponentName("com.example.widgets", "com.example.widgets." + label);
            widget.providerInfo = new ActivityInfo();
            widget.providerInfo.packageName = "com.example.widgets";
            widget.providerInfo.name = widget.provider.getClassName();
            widget.providerInfo.nonLocalizedLabel = label;
            widget.providerInfo.applicationInfo = context.getApplicationInfo();
            shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(widget);
        }
        installApp("com.example.browser", "com.example.browser.Bookmark", " Bookmark ", 0);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.browser", "com.example.browser.Bookmark"),
                new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));

        List<String> labels = new ArrayList<>();
        // Widget providers and CREATE_SHORTCUT activities come back as one mixed list, so each
        // item is labelled according to its own type.
        for (Object item : LauncherModel.loadSortedItems(context)) {
            labels.add(item instanceof AppWidgetProviderInfo
                    ? ((AppWidgetProviderInfo) item).loadLabel(context.getPackageManager())
                    : ((ResolveInfo) item).loadLabel(context.getPackageManager()).toString().trim());
        }
        // ' Bookmark ' lands between Alarm and Weather. A raw compare would put it first, since a
        // space sorts before letters, so labels are compared without surrounding spaces.
        assertEquals(Arrays.asList("Alarm", "Bookmark", "Weather"), labels);
    }

    @Test
    public void layoutRowsAreSavedFoundAndDeleted() throws Exception {
        LauncherModel model = new LauncherModel();
        // Creates and saves a -201 row; the stored container is -100 and cellX takes the middle
        // number, 2.
        AppInfo folder = model.createAppInfo("Bob's tools", "tools,art_and_design", 1, 2, 3);
        AppInfo stored = DbHolder.db.selector(AppInfo.class).where("id", "=", folder.id).findFirst();
        assertEquals("Bob's tools", stored.appName);
        assertEquals("tools,art_and_design", stored.packageName);
        assertEquals(-201, stored.type);
        assertEquals(-100, stored.container);
        assertEquals(2, stored.cellX);

        AppInfo inFolder = app("Notes", 0);
        inFolder.type = -200;
        inFolder.container = folder.id;
        // Saving assigns an id. The second save of the same object updates that row, so the table
        // holds two rows (folder and Notes) and cellX becomes 3.
        LauncherModel.saveAppInfo(inFolder);
        int id = inFolder.id;
        inFolder.cellX = 3;
        LauncherModel.saveAppInfo(inFolder);
        assertEquals(id, inFolder.id);
        assertEquals(2, DbHolder.db.selector(AppInfo.class).findAll().size());
        assertEquals(3, DbHolder.db.selector(AppInfo.class).where("id", "=", id).findFirst().cellX);

        // A container is valid when it names a -201 row; pointing at the -202 row fails and
        // findContainer gives null.
        assertTrue(LauncherModel.isContainerValid(inFolder));
        assertEquals(folder.id, LauncherModel.findContainer(inFolder).id);
        AppInfo notAFolder = app("Widget", 0);
        notAFolder.type = -202;
        LauncherModel.saveAppInfo(notAFolder);
        inFolder.container = notAFolder.id;
        assertFalse(LauncherModel.isContainerValid(inFolder));
        assertNull(LauncherModel.findContainer(inFolder));
        // A -201 row is rejected even when its container is a -201 row, because the checked row
        // must itself be -200.
        folder.container = folder.id;
        assertFalse("only activity rows sit in folders", LauncherModel.isContainerValid(folder));

        LauncherModel.deleteAppInfo(inFolder);
        assertNull(DbHolder.db.selector(AppInfo.class).where("id", "=", id).findFirst());
        // Three rows existed (folder, Notes, Widget), so deleting Notes leaves two.
        assertEquals(2, DbHolder.db.selector(AppInfo.class).findAll().size());
    }

    @Test
    public void orderingsByNameSortLettersAndInstallTime() {
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(app("zebra", 100), app("2048", 300), app("Apple", 200)));
        // By name, digits come before letters: 2048, Apple, zebra; a null argument compares equal
        // instead of throwing.
        Collections.sort(apps, new LauncherModel.AppNameComparator());
        assertEquals(Arrays.asList("2048", "Apple", "zebra"), names(apps));
        assertEquals(0, new LauncherModel.AppNameComparator().compare(null, apps.get(0)));

        assertEquals("Z", apps.get(2).getSortLetters());
        // Letter buckets come first and everything else after: Apple and zebra precede 2048, and
        // any two non-letter names compare equal, as 1942 and 2048 show.
        Collections.sort(apps, LauncherModel.sortLettersComparator);
        assertEquals(Arrays.asList("Apple", "zebra", "2048"), names(apps));
        assertEquals(0, LauncherModel.sortLettersComparator.compare(app("1942", 0), app("2048", 0)));

        // Newest first: 2048 (300), Apple (200), zebra (100); equal times compare equal.
        Collections.sort(apps, LauncherModel.installTimeComparator);
        assertEquals(Arrays.asList("2048", "Apple", "zebra"), names(apps));
        assertEquals(0, LauncherModel.installTimeComparator.compare(app("a", 5), app("b", 5)));
    }

    @Test
    public void isPackageInstalledLooksAtEveryPackage() {
        installApp("com.example.notes", "com.example.notes.Main", "Notes", 0);
        assertTrue(LauncherModel.isPackageInstalled(context, "com.example.notes"));
        assertFalse(LauncherModel.isPackageInstalled(context, "com.example.gone"));
    }

    @Test
    public void settingsKeepSavedValuesAndFallBackToResources() {
        // Defaults come from resources, 6 and 4; putInt2 under WorkSpaceGridRow changes only the
        // first value, 6 to 5.
        assertArrayEquals(new int[] { 6, 4 }, LauncherPrefs.getWorkspaceGrid());
        LauncherPrefs.putInt2(context, "WorkSpaceGridRow", 5);
        assertArrayEquals(new int[] { 5, 4 }, LauncherPrefs.getWorkspaceGrid());
        LauncherPrefs.setDrawerGrid(3, 2);
        assertArrayEquals(new int[] { 3, 2 }, LauncherPrefs.getDrawerGrid());

        // Unset values fall back to a 0.2 scale, kelvin units and zero vertical padding; a delta
        // of 0 needs exact float equality.
        assertEquals(0.2f, LauncherPrefs.getDrawerIconScale(), 0f);
        assertEquals("kelvin", LauncherPrefs.getWeatherUnits());
        LauncherPrefs.setWorkspaceHPadding(1.5f);
        assertEquals(1.5f, LauncherPrefs.getWorkspaceHPadding(), 0f);
        assertEquals(0f, LauncherPrefs.getWorkspaceVPadding(), 0f);

        assertTrue(LauncherPrefs.isFirstLaunch());
        LauncherPrefs.markNotFirstLaunch();
        assertFalse(LauncherPrefs.isFirstLaunch());
        // markNotFirstLaunch clears only the first-launch flag; the guide flag stays set.
        assertTrue(LauncherPrefs.isGuide1Needed());
    }
}
