/*
 * Describes one launcher entry, both as a stored row and as a launchable app. Rows read from the
 * table fill only the @Column fields. Callers therefore run initIntent to rebuild componentName
 * and intent, and initT9Data to fill the sort letter. The ResolveInfo constructor runs initIntent
 * itself.
 */
package com.free.launcher3d.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An app entry, and a row of the launcher's table: an activity (type -200), a folder (-201) or a
 * launcher widget item (-202). The fields marked @Column are the stored columns.
 */
@Table(name = "AppInfo")
public class AppInfo implements Cloneable {

    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "appName")
    public String appName;
    @Column(name = "packageName")
    public String packageName;
    @Column(name = "className")
    public String className;
    @Column(name = "cellX")
    public int cellX;
    @Column(name = "cellY")
    public int cellY;
    @Column(name = "spanX")
    public int spanX;
    @Column(name = "spanY")
    public int spanY;
    @Column(name = "minSpanX")
    public int minSpanX;
    @Column(name = "minSpanY")
    public int minSpanY;
    @Column(name = "screen")
    public int screen;
    @Column(name = "container")
    public int container;
    @Column(name = "type")
    public int type;
    @Column(name = "widgetId")
    public int widgetId;
    @Column(name = "formWhereLoadIcon")
    public int formWhereLoadIcon;
    @Column(name = "customIconName")
    public String customIconName;
    @Column(name = "firstInstallTime")
    public long firstInstallTime;

    /**
     * Not columns, so not stored; both stay null until initIntent has both names.
     */
    public ComponentName componentName;
    public Intent intent;
    /**
     * Null until initT9Data runs.
     */
    private transient String sortLetters;

    public AppInfo() {
    }

    public AppInfo(PackageManager pm, ResolveInfo info) {
        appName = info.loadLabel(pm).toString();
        packageName = info.activityInfo.packageName;
        className = info.activityInfo.name;
        type = -200;
        try {
            // Stays 0 when the package can no longer be found.
            firstInstallTime = pm.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs last, since it needs the names set just above.
        initIntent();
    }

    /**
     * Builds the component and its launch intent from packageName and className, when both are
     * set.
     */
    public void initIntent() {
        // With either name missing, componentName and intent are left as they were.
        if (packageName == null || className == null) {
            return;
        }
        componentName = new ComponentName(packageName, className);
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        // The usual launcher flags: start the app in a new task, or bring its existing task
        // forward, reset if needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /**
     * The sort letter is the name's first letter A-Z, upper-cased, else "#".
     */
    public void initT9Data() {
        // Examples: "  apple" gives "A". "3D Maps" gives "3", which is not A-Z, so "#". "Éclair"
        // gives "É", also "#". A null or blank name gives "#".
        String first = appName == null || appName.trim().isEmpty() ? "#"
                : appName.trim().substring(0, 1).toUpperCase();
        sortLetters = first.matches("[A-Z]") ? first : "#";
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * A shallow copy: the clone shares componentName and intent with the original.
     */
    @Override
    public AppInfo clone() throws CloneNotSupportedException {
        return (AppInfo) super.clone();
    }
}
