/*
 * Typed getters and setters for launcher settings, all kept in one SharedPreferences file opened
 * through getPrefs. Most accessors take their Context from LauncherApplication.getInstance(), so
 * they need that instance to exist; the generic getInt2, getBoolean2 and put*2 helpers take an
 * explicit Context instead. Each setter commits at once. Each getter supplies a default that
 * applies until its key is written: 0 for most floats, an empty string for most strings, true for
 * the one-shot flags, and integer resources for grid sizes.
 */
package com.free.launcher3d;

import android.content.Context;
import android.content.SharedPreferences;

public final class LauncherPrefs {

	/**
	 * MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed it.
	 * Every other method goes through here, so changing the file name makes every previously
	 * stored setting unreadable.
	 */
	public static SharedPreferences getPrefs(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("toslauncher_preferences",
				Context.MODE_MULTI_PROCESS);
		return mPrefs;
	}

	/**
	 * Row and column are written by two separate commits, so a reader between them can see the new
	 * row paired with the old column. The keys must match the ones getWorkspaceGrid reads.
	 */
	public static void setWorkspaceGrid(int row, int col) {
		putInt2(LauncherApplication.getInstance(), "WorkSpaceGridRow", row);
		putInt2(LauncherApplication.getInstance(), "WorkSpaceGridCol", col);
	}

	public static float getWorkspaceHPadding() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// The key literal is the only link between this getter and its setter; changing it in one
		// place orphans the stored value.
		return mPrefs.getFloat("WorksaceHPadding", 0f);
	}

	public static void setWorkspaceHPadding(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("WorksaceHPadding", value).commit();
	}

	public static String getLocale() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// An empty string means that no locale has been saved under this key.
		return mPrefs.getString("getLocal", "");
	}

	public static void setLocale(String value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putString("getLocal", value).commit();
	}

	public static String getPanelPosition() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// Only read in this class; it returns an empty string until something writes this key.
		return mPrefs.getString("PanelPostion", "");
	}

	public static String getSettingHidePassword() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getString("SettingHidePswd", "");
	}

	public static void setSettingHidePassword(String value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putString("SettingHidePswd", value).commit();
	}

	public static String getWeatherCityCode() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// Empty until setWeatherCityCode runs; WeatherActivity tests for empty to choose between a
		// city page and its fallbacks.
		return mPrefs.getString("WeatherCityCode", "");
	}

	public static void setWeatherCityCode(String value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putString("WeatherCityCode", value).commit();
	}

	public static String getWeatherLocationCityCode() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// Kept apart from the chosen city code; WeatherActivity uses it only when the chosen code
		// is empty.
		return mPrefs.getString("WeatherLocationCityCode", "");
	}

	public static void setWeatherLocationCityCode(String value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putString("WeatherLocationCityCode", value).commit();
	}

	public static String getWeatherUnits() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// Unlike the other strings this one defaults to "kelvin", and this class has no setter for
		// it.
		return mPrefs.getString("WeatherUnits", "kelvin");
	}

	public static float getDrawerHPadding() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getFloat("DrawerHPadding", 0f);
	}

	public static void setDrawerHPadding(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("DrawerHPadding", value).commit();
	}

	public static float getWorkspaceVPadding() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getFloat("WorksaceVPadding", 0f);
	}

	public static void setWorkspaceVPadding(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("WorksaceVPadding", value).commit();
	}

	public static float getDrawerVPadding() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getFloat("DrawerVPadding", 0f);
	}

	public static float getWorkspaceTextScale() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// A stored 0 looks the same as a value that was never set, since 0 is also the default.
		return mPrefs.getFloat("WorkspaceTextScale", 0f);
	}

	public static float getDrawerTextScale() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getFloat("DrawerTextScale", 0f);
	}

	public static void setDrawerVPadding(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("DrawerVPadding", value).commit();
	}

	public static float getWorkspaceTexPadding() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getFloat("WorksaceTexPadding", 0);
	}

	public static void setWorkspaceTextScale(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("WorkspaceTextScale", value).commit();
	}

	public static void setDrawerTextScale(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("DrawerTextScale", value).commit();
	}

	public static void setWorkspaceTexPadding(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("WorksaceTexPadding", value).commit();
	}

	public static float getDrawerTexPadding() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getFloat("DrawerTexPadding", 0f);
	}

	public static void setDrawerTexPadding(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("DrawerTexPadding", value).commit();
	}

	public static float getWorkspaceIconScale() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		return mPrefs.getFloat("WorksaceIconScale", 0f);
	}

	public static void setWorkspaceIconScale(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("WorksaceIconScale", value).commit();
	}

	public static float getDrawerIconScale() {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		// The only float with a non-zero default: drawer icons read 0.2 until a value is stored.
		return mPrefs.getFloat("DrawerIconScale", 0.2f);
	}

	public static void setDrawerIconScale(float value) {
		SharedPreferences mPrefs = getPrefs(LauncherApplication.getInstance());
		mPrefs.edit().putFloat("DrawerIconScale", value).commit();
	}

	public static int[] getWorkspaceGrid() {
		int[] rst = new int[2];
		// Falls back to R.integer.workspacerow while WorkSpaceGridRow is unset. For example, with
		// nothing stored and that resource at 4, rst[0] is 4; after setWorkspaceGrid(5, 6) it is
		// 5.
		rst[0] = getIntFromResources(LauncherApplication.getInstance(), "WorkSpaceGridRow", R.integer.workspacerow);
		rst[1] = getIntFromResources(LauncherApplication.getInstance(), "WorkSpaceGridCol", R.integer.workspacecol);
		return rst;
	}

	public static void setDrawerGrid(int row, int col) {
		putInt2(LauncherApplication.getInstance(), "DrawerGridRow", row);
		putInt2(LauncherApplication.getInstance(), "DrawerGridCol", col);
	}

	public static int[] getDrawerGrid() {
		int[] rst = new int[2];
		// Same fallback scheme as getWorkspaceGrid, keyed on DrawerGridRow and DrawerGridCol with
		// the drawer resources as defaults.
		rst[0] = getIntFromResources(LauncherApplication.getInstance(), "DrawerGridRow", R.integer.drawerrow);
		rst[1] = getIntFromResources(LauncherApplication.getInstance(), "DrawerGridCol", R.integer.drawercol);
		return rst;
	}

	public static boolean isClassAppNeeded() {
		// The flags default to true so they report as needed on a fresh install; each paired
		// reset, mark or dismiss method writes false.
		return getBoolean2(LauncherApplication.getInstance(), "isNeedClassApp", true);
	}

	public static void resetClassAppNeeded() {
		putBoolean2(LauncherApplication.getInstance(), "isNeedClassApp", false);
	}

	public static boolean isFirstLaunch() {
		return getBoolean2(LauncherApplication.getInstance(), "launcher_isfirst", true);
	}

	public static void markNotFirstLaunch() {
		putBoolean2(LauncherApplication.getInstance(), "launcher_isfirst", false);
	}

	public static boolean isGuide1Needed() {
		// Each guide flag is independent; dismissing Guide1 leaves Guide2 and Guide3 as they were.
		return getBoolean2(LauncherApplication.getInstance(), "Guide1", true);
	}

	public static void dismissGuide1() {
		putBoolean2(LauncherApplication.getInstance(), "Guide1", false);
	}

	public static boolean isGuide2Needed() {
		return getBoolean2(LauncherApplication.getInstance(), "Guide2", true);
	}

	public static void dismissGuide2() {
		putBoolean2(LauncherApplication.getInstance(), "Guide2", false);
	}

	public static boolean isGuide3Needed() {
		return getBoolean2(LauncherApplication.getInstance(), "Guide3", true);
	}

	public static void dismissGuide3() {
		putBoolean2(LauncherApplication.getInstance(), "Guide3", false);
	}

	public static int getInt2(Context context, String name, int defaultValue) {
		SharedPreferences mPrefs = getPrefs(context);
		return mPrefs.getInt(name, defaultValue);
	}

	public static int getIntFromResources(Context context, String name, int resourceId) {
		// The resource is read on every call, even when the key is stored, and serves only as the
		// default passed to getInt.
		return getInt2(context, name, context.getResources().getInteger(resourceId));
	}

	public static boolean getBoolean2(Context context, String name, boolean defaultValue) {
		SharedPreferences mPrefs = getPrefs(context);
		return mPrefs.getBoolean(name, defaultValue);
	}

	public static void putString2(Context context, String name, String value) {
		SharedPreferences mPrefs = getPrefs(context);
		// commit writes synchronously on the calling thread and returns only after the write
		// finishes.
		mPrefs.edit().putString(name, value).commit();
	}

	public static void putInt2(Context context, String name, int value) {
		SharedPreferences mPrefs = getPrefs(context);
		mPrefs.edit().putInt(name, value).commit();
	}

	public static void putBoolean2(Context context, String name, boolean value) {
		SharedPreferences mPrefs = getPrefs(context);
		mPrefs.edit().putBoolean(name, value).commit();
	}
}
