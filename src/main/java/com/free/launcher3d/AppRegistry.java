/*
 * Keeps the launcher's in-memory app lists in step with PackageManager's launcher-activity
 * queries. loadApps registers every launcher activity of a package through addApp, which drops
 * duplicates by component. refreshApps reconciles one package after it changes: entries whose
 * activity no longer resolves move to hiddenApps, new activities are added, and entries still
 * present are collected in matchedApps. All four lists are public shared state that callers read
 * directly, and clearAll empties them together.
 */
package com.free.launcher3d;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.free.launcher3d.bean.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppRegistry {
	/**
	 * Primary list of registered apps; addApp admits an entry only if no existing entry has the
	 * same componentName, and the hide and refresh paths remove from it.
	 */
	public ArrayList<AppInfo> apps = new ArrayList<AppInfo>(42);
	public ArrayList<AppInfo> sortedApps = new ArrayList<AppInfo>(42);
	/**
	 * Receives entries that hideApps and refreshApps remove from apps; within this class it only
	 * grows until clearAll.
	 */
	public ArrayList<AppInfo> hiddenApps = new ArrayList<AppInfo>();
	/**
	 * Existing entries that refreshApps found again when it re-queried a package's launcher
	 * activities.
	 */
	public ArrayList<AppInfo> matchedApps = new ArrayList<AppInfo>();


	public void addApp(AppInfo appInfo) {
		ArrayList<AppInfo> list = apps;
		// A second entry with an equal componentName is dropped silently, and initT9Data is not
		// run for it.
		if (!containsComponent(list, appInfo.componentName)) {
			// Two specific package names are never registered.
			if (!"com.phone.launcher.android_live_HD_wallpaper_efficiency_customize_apsu_pro".equals(appInfo.packageName)
					&& !"com.phone.launcher.android_live_HD_wallpaper_efficiency_customize_apsu".equals(appInfo.packageName)) {
				appInfo.initT9Data();
				list.add(appInfo);
				sortedApps.add(appInfo);
			}
		}
	}
	
	public void clearAll() {
		apps.clear();
		sortedApps.clear();
		hiddenApps.clear();
		matchedApps.clear();
	}
	
	public void loadApps(Context context, String packageName) {
		List<ResolveInfo> matches = queryLauncherActivities(context, packageName);
		int count;
		if ((count = matches.size()) > 0) {
			PackageManager pm = context.getPackageManager();
			for (int i = 0; i < count; i++) {
				ResolveInfo info = matches.get(i);
				addApp(new AppInfo(pm, info));
			}
		}
	}

	public void hideApps(String packageName) {
		ArrayList<AppInfo> list = apps;
		// Walks backwards so that list.remove(i) does not shift entries that have not been visited
		// yet. Entries whose intent is still null are kept, because no initIntent is tried here.
		for (int i = list.size() - 1; i >= 0; i--) {
			AppInfo info = list.get(i);
			if (info.intent != null && packageName.equals(info.intent.getComponent().getPackageName())) {
				hiddenApps.add(info);
				list.remove(i);
			}
		}
	}

	public void refreshApps(Context context, String packageName) {
		List<ResolveInfo> matches = queryLauncherActivities(context, packageName);
		int count;
		AppInfo info;
		if ((count = matches.size()) > 0) {
			ArrayList<AppInfo> list = apps;
			ComponentName comp;
			for (int i = list.size() - 1; i >= 0; i--) {
				info = list.get(i);
				if (info.intent == null) {
					// Builds the intent lazily so the package check below can see the entry's
					// component; if it stays null, the entry is left in apps.
					info.initIntent();
				}
				if (info.intent != null) {
					comp = info.intent.getComponent();
					if (packageName.equals(comp.getPackageName())) {
						// Only the class name needs comparing because the query already limited
						// matches to packageName. Example: apps holds p/A and p/C and the query
						// returns A and B. p/C moves to hiddenApps here, then the second loop puts
						// p/A into matchedApps and adds p/B as a new AppInfo.
						if (!containsActivity(matches, comp)) {
							hiddenApps.add(info);
							list.remove(i);
						}
					}
				}
			}
			ResolveInfo match;
			PackageManager pm = context.getPackageManager();
			for (int i = 0; i < count; i++) {
				match = matches.get(i);
				info = findApp(match.activityInfo.applicationInfo.packageName, match.activityInfo.name);
				if (info == null) {
					addApp(new AppInfo(pm, match));
				} else {
					matchedApps.add(info);
				}
			}
		} else {
			// has no Main Activity
			ArrayList<AppInfo> list = apps;
			// The package has no launcher activity left, so every entry of it whose intent can be
			// built moves to hiddenApps.
			for (int i = list.size() - 1; i >= 0; i--) {
				AppInfo info2 = list.get(i);
				if (info2.intent == null) {
					info2.initIntent();
				}
				if (info2.intent != null && packageName.equals(info2.intent.getComponent().getPackageName())) {
					hiddenApps.add(info2);
					list.remove(i);
				}
			}
		}
	}

	private static List<ResolveInfo> queryLauncherActivities(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List<ResolveInfo> queryIntentActivities = pm.queryIntentActivities(intent, 0);
		// Returns an empty list instead of null so callers can call size() directly.
		if (queryIntentActivities == null) {
			return new ArrayList<ResolveInfo>();
		}
		return queryIntentActivities;
	}

	private static boolean containsActivity(List<ResolveInfo> matches, ComponentName component) {
		String className = component.getClassName();
		Iterator<ResolveInfo> it = matches.iterator();
		while (it.hasNext()) {
			ResolveInfo match = it.next();
			if (match.activityInfo.name.equals(className)) {
				return true;
			}
		}
		return false;
	}

	private static boolean containsComponent(ArrayList<AppInfo> apps, ComponentName comp) {
		for (int i = 0, N = apps.size(); i < N; ++i) {
			AppInfo application = apps.get(i);
			if (application.componentName.equals(comp)) {
				return true;
			}
		}
		return false;

	}

	private AppInfo findApp(String packageName, String activity) {
		Iterator<AppInfo> it = apps.iterator();
		while (it.hasNext()) {
			AppInfo info = it.next();
			if (info.intent != null) {
				ComponentName comp = info.intent.getComponent();
				if (packageName.equals(comp.getPackageName()) && activity.equals(comp.getClassName())) {
					return info;
				}
			}
		}
		return null;
	}
}
